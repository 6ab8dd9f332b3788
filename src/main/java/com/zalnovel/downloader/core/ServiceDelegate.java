/*
 * Declares a delegate that mirrors Android Service lifecycle callbacks for a DownloadService
 * subtype. It receives the service only through a WeakReference, so the delegate does not keep the
 * service reachable. Binder attach and detach events go to a DownloadServiceConnection.
 */
package com.zalnovel.downloader.core;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import com.vendor.sdk.zalnovel.downloader.model.DownloadTask;

import java.lang.ref.WeakReference;

public interface ServiceDelegate<T extends DownloadService> {

    void setServiceReference(WeakReference<T> serviceReferaence);

    void setBinderCallback(DownloadServiceConnection delegateConn);

    void onCreate();

    void setForegroundEnabled(boolean isForeground);

    void startForeground(int downloadId, Notification notification);

    void registerListener(DownloadTask mainTask);

    void unregisterListener(DownloadTask mainTask);

    void onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();

    void onTrimMemory(int level);

    IBinder onBind(Intent intent);
}
