/*
 * Bundles the settings that the DownloadManager constructor passes to DownloadCore.setConfig.
 * DownloadManager.setConfig ignores a null config; otherwise it replaces the manager singleton
 * with one built around the given config. The context is fixed once the object is constructed,
 * while the notification config can be set later through a chaining setter.
 */
package com.zalnovel.downloader.core;

import android.content.Context;

import com.vendor.sdk.zalnovel.downloader.component.NotificationConfig;
import com.vendor.sdk.zalnovel.downloader.component.StorageConfig;

import java.util.concurrent.ExecutorService;

/**
 * Holds the global settings handed to DownloadCore. Only the context and notification
 * config can be set here; the other fields stay at their defaults, so the getters return null, 0
 * or false.
 */
public class DownloadConfig {

    private NotificationConfig notificationConfig;
    /**
     * Final, and set only by the constructor, which stores whatever it is given without a null
     * check.
     */
    private final Context context;
    private DownloadInfoStore infoStore;
    private FileNameResolver nameResolver;
    private StorageConfig storageConfig;
    private TaskRecordStore taskRecordStore;
    private ExecutorService primaryExecutor;
    private ExecutorService secondaryExecutor;
    private ExecutorService commandExecutor;
    private int threadCount;
    private ChunkSizeCalculator chunkSizer;
    private DownloadCallback responseHandler;
    private int retryCount;
    private boolean enabled;
    private AppInfoProvider appInfo;

    public DownloadConfig(Context context) {
        this.context = context;
    }

    /**
     * Returns this so the call can be chained onto construction, e.g. new
     * DownloadConfig(ctx).setNotificationConfig(cfg); calling it again replaces the earlier value.
     */
    public DownloadConfig setNotificationConfig(NotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
        return this;
    }


    /**
     * This getter is the only one whose value cannot change after construction.
     */
    public Context getContext() {
        return context;
    }

    public DownloadInfoStore getInfoStore() {
        return infoStore;
    }

    public FileNameResolver getNameResolver() {
        return nameResolver;
    }

    public NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public StorageConfig getStorageConfig() {
        return storageConfig;
    }

    public TaskRecordStore getTaskRecordStore() {
        return taskRecordStore;
    }

    public ExecutorService getPrimaryExecutor() {
        return primaryExecutor;
    }

    public ExecutorService getSecondaryExecutor() {
        return secondaryExecutor;
    }

    public ExecutorService getCommandExecutor() {
        return commandExecutor;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public ChunkSizeCalculator getChunkSizer() {
        return chunkSizer;
    }

    public DownloadCallback getResponseHandler() {
        return responseHandler;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AppInfoProvider getAppInfo() {
        return appInfo;
    }

}
