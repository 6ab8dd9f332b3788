package com.zalnovel.downloader.core;

import android.os.IBinder;

/**
 * The callback which connect the services and actives.
 */
public interface DownloadServiceConnection {
    /**
     * Gets the binder once the service is connected; detachBinder is called when it goes away.
     */
    void attachBinder(IBinder binder);
    void detachBinder();
}
