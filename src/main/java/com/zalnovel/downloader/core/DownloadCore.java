package com.zalnovel.downloader.core;

import android.content.Context;
import android.text.TextUtils;

import com.belvivio.fhjl.zalnovel.downloader.aidl.ProcessListener;
import com.belvivio.fhjl.zalnovel.downloader.impls.TaskCacheImpl;
import com.belvivio.fhjl.zalnovel.downloader.impls.TaskController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the downloader's environment (config and context) and its shared parts: the info store,
 * the task controller, the service delegate and the global listeners.
 */
public class DownloadCore {
    private static volatile DownloadConfig config;
    private static volatile Context context;
    /**
     * Created once with the class and shared by all callers; the controller works on this same
     * store.
     */
    private static final DownloadInfoStore database = new TaskCacheImpl();
    private static final TaskController taskController = new TaskController(database);
    private static final DefaultServiceDelegate serviceDelegate = new DefaultServiceDelegate();
    /**
     * Copy on write, so the list can be iterated while listeners are added; nulls are never
     * stored.
     */
    private static final List<ProcessListener> globalListeners = new CopyOnWriteArrayList<>();

    /**
     * A null config clears the one set before; the context stays.
     */
    public static void setConfig(DownloadConfig downloadConfig) {
        config = downloadConfig;
        if (downloadConfig != null) {
            setContext(downloadConfig.getContext());
        }
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            // Keeps the application context where there is one, so no activity is held; a null ctx
            // changes nothing.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static DownloadInfoStore getDatabase() {
        return database;
    }

    public static TaskController getTaskController() {
        return taskController;
    }

    public static ServiceDelegate<DownloadService> getServiceDelegate() {
        return serviceDelegate;
    }

    /**
     * In one process the remote side runs its tasks through the same delegate.
     */
    public static ServiceDelegate<DownloadService> getRemoteServiceDelegate() {
        return serviceDelegate;
    }

    public static boolean isServiceRunning() {
        return serviceDelegate.hasService();
    }

    public static void addGlobalListener(ProcessListener listener) {
        if (listener != null) {
            globalListeners.add(listener);
        }
    }

    public static List<ProcessListener> getGlobalListeners() {
        return globalListeners;
    }

    /**
     * A task's id follows from its url and save folder, so the same pair always gives the same id;
     * an empty url gives 0.
     */
    public static int findTaskId(String url, String path) {
        // The "|" keeps "ab"+"c" and "a"+"bc" apart; url "a" with path "b" hashes "a|b" to 97159.
        return TextUtils.isEmpty(url) ? 0 : (url + "|" + path).hashCode();
    }
}
