package com.belvivio.fhjl.zalnovel.downloader.aidl;

import com.app.sdk.socialbase.downloader.model.DownloadInfo;

/**
 * In-process counterpart of DownloadNotificationListener: the notification events of a task,
 * whether to notify, and the tag of the notification.
 */
public interface NotificationEventCallback {
    /**
     * Same methods and argument order as DownloadNotificationListener, without RemoteException.
     */
    void onNotification(int type, DownloadInfo info, String title, String desc);

    boolean shouldNotify(boolean isOnlyWifi);

    String getTag();
}
