package com.zalnovel.downloader.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;

/**
 * The service that hosts the downloads; each lifecycle call goes to the service delegate, and a
 * bind hands out the DownloadIpcService binder.
 */
public class DownloadService extends Service {
    private ServiceDelegate<DownloadService> delegate;

    @Override
    public void onCreate() {
        super.onCreate();
        delegate = DownloadCore.getServiceDelegate();
        // The delegate holds the service only weakly, so it cannot keep a destroyed service from
        // being collected.
        delegate.setServiceReference(new WeakReference<>(this));
        delegate.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        delegate.onStartCommand(intent, flags, startId);
        // The system recreates a sticky service after killing it, and the intent passed then is
        // null, so the delegate must accept a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return delegate.onBind(intent);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        delegate.onTrimMemory(level);
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }
}
