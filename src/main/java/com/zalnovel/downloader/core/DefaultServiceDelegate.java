/*
 * Serves the download service. It holds a weak reference to the running service, a connection
 * callback and a binder created lazily. onBind creates the DownloadIpcServiceImpl once and hands
 * it to the connection. onDestroy drops the service and detaches the connection. Registering or
 * unregistering a task forwards it to DownloadCore's task controller, and startForeground acts
 * only while foreground is enabled and a service is alive.
 */
package com.zalnovel.downloader.core;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import com.belvivio.fhjl.zalnovel.downloader.impls.DownloadIpcServiceImpl;
import com.vendor.sdk.zalnovel.downloader.model.DownloadTask;

import java.lang.ref.WeakReference;

/**
 * Runs the DownloadService's side of the downloads: a registered task is started by the task
 * controller, and a bind hands out the DownloadIpcServiceImpl binder.
 */
public class DefaultServiceDelegate implements ServiceDelegate<DownloadService> {
    /**
     * Weak, so the delegate does not keep the service alive. Null before setServiceReference and
     * after onDestroy, when hasService reports false.
     */
    private volatile WeakReference<DownloadService> serviceReference;
    private DownloadServiceConnection binderCallback;
    private volatile boolean foregroundEnabled;
    private IBinder binder;

    @Override
    public void setServiceReference(WeakReference<DownloadService> reference) {
        this.serviceReference = reference;
    }

    @Override
    public void setBinderCallback(DownloadServiceConnection delegateConn) {
        this.binderCallback = delegateConn;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void setForegroundEnabled(boolean isForeground) {
        this.foregroundEnabled = isForeground;
    }

    /**
     * Shows the notification with the service in the foreground, once foreground is enabled and a
     * service is running.
     */
    @Override
    public void startForeground(int downloadId, Notification notification) {
        // The field is read once into a local, so an onDestroy running at the same time cannot
        // null it between the check and the call.
        DownloadService service = serviceReference != null ? serviceReference.get() : null;
        if (foregroundEnabled && service != null) {
            service.startForeground(downloadId, notification);
        }
    }

    @Override
    public void registerListener(DownloadTask mainTask) {
        DownloadCore.getTaskController().start(mainTask);
    }

    @Override
    public void unregisterListener(DownloadTask mainTask) {
        DownloadCore.getTaskController().detach(mainTask);
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public void onDestroy() {
        // After this, startForeground does nothing, but the binder is kept for a later bind.
        serviceReference = null;
        if (binderCallback != null) {
            binderCallback.detachBinder();
        }
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public synchronized IBinder onBind(Intent intent) {
        // The binder is made once and reused by every bind; synchronized keeps two binds from each
        // making one.
        if (binder == null) {
            binder = new DownloadIpcServiceImpl();
        }
        if (binderCallback != null) {
            // The connection is told again on every bind, each time with the same binder.
            binderCallback.attachBinder(binder);
        }
        return binder;
    }

    boolean hasService() {
        // DownloadCore.isServiceRunning reports through this check: a service must have been set
        // and not yet collected.
        return serviceReference != null && serviceReference.get() != null;
    }
}
