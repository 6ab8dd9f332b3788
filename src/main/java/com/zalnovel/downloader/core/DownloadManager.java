package com.zalnovel.downloader.core;

import android.content.Context;

import com.belvivio.fhjl.zalnovel.downloader.aidl.DownloadListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.NotificationEventCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.UriResolverStub;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;
import com.vendor.sdk.zalnovel.downloader.model.DownloadTask;

import java.util.List;

public class DownloadManager {

    /**
     * Written under the class lock by setConfig and getInstance; volatile lets the unsynchronized
     * null check in getInstance see a fully built object.
     */
    private static volatile DownloadManager instance = null;

    /**
     * Set global configuration
     *
     * @param config
     */
    public static synchronized void setConfig(DownloadConfig config) {
        // A null config is ignored, so any instance already built stays in place.
        if (config == null) {
            return;
        }
        // Replaces any existing instance, so callers that kept the old reference still hold the
        // object built from the earlier config.
        instance = new DownloadManager(config);
    }

    DownloadManager(DownloadConfig config) {
        // The environment is configured before init runs, so init can read it.
        DownloadCore.setConfig(config);
        init();
    }

    private void init() {

    }


    /**
     * Used only by getInstance when no config was set; it clears the environment config.
     */
    private DownloadManager() {
        DownloadCore.setConfig(null);
    }


    /**
     * Double-checked lazy creation. The context is only stored when this call builds the instance;
     * later calls ignore the argument.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    // The context is set before the instance is published, so the environment
                    // holds it by the time another thread sees a non-null instance.
                    DownloadCore.setContext(context);
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Create a task builder
     *
     * @param context
     * @return builder
     */
    public static DownloadTask createTaskBuilder(Context context) {
        // Called only to make sure the environment has a context before a task is built; the
        // returned instance is not used.
        getInstance(context);
        return new DownloadTask();
    }

    /**
     * Pause task
     *
     * @param downloadId
     */
    public void pauseTask(int downloadId) {
        // Every task method below forwards to the shared dispatcher and adds no checks on the id.
        DownloadDispatcher.getInstance().pauseTask(downloadId);
    }

    /**
     * Cancel task
     *
     * @param downloadId
     */
    public void cancelTask(int downloadId) {
        DownloadDispatcher.getInstance().cancelTask(downloadId);
    }

    /**
     * Restart task
     *
     * @param downloadId
     */
    public void restartTask(int downloadId) {
        DownloadDispatcher.getInstance().restartTask(downloadId);
    }

    /**
     * Is task downloading
     *
     * @param downloadId
     * @return is downloading
     */
    public boolean isDownloading(int downloadId) {
        return DownloadDispatcher.getInstance().isTaskRunning(downloadId);
    }

    /**
     * Delete task
     *
     * @param downloadId
     */
    public void deleteTask(int downloadId) {
        DownloadDispatcher.getInstance().deleteTask(downloadId);
    }

    /**
     * Pause all tasks
     */
    public void pauseAll() {
        DownloadDispatcher.getInstance().startAll();
    }

    /**
     * Cancel tasks
     *
     * @param ids list of task ids
     */
    public void cancelTasks(List<String> ids) {
        // The ids are passed as strings, unlike the int ids used elsewhere in this class.
        DownloadDispatcher.getInstance().cancelTasks(ids);
    }

    /**
     * Get task info
     *
     * @param downloadId
     * @return task info
     */
    public DownloadInfo getTaskInfo(int downloadId) {
        return DownloadDispatcher.getInstance().getTaskInfo(downloadId);
    }

    /**
     * Get download info by name and path
     *
     * @param name
     * @param path
     * @return download info
     */
    public DownloadInfo getTaskInfoByNameAndPath(String name, String path) {
        return DownloadDispatcher.getInstance().getTaskInfoByNameAndPath(name, path);
    }

    /**
     * Get task callback
     *
     * @param downloadId
     * @return task callback
     */
    public NotificationEventCallback getTaskProperties(int downloadId) {
        return DownloadDispatcher.getInstance().getTaskConfig(downloadId);
    }

    /**
     * Get download infos by url
     *
     * @param url
     * @return list of download infos
     */
    public List<DownloadInfo> getTaskInfosByUrl(String url) {
        return DownloadDispatcher.getInstance().getTaskInfosByUrl(url);
    }

    /**
     * Remove download info
     *
     * @param downloadId
     */
    public void removeTaskRecord(int downloadId) {
        DownloadDispatcher.getInstance().markTaskFinished(downloadId);
    }

    /**
     * Clear task data
     *
     * @param downloadId
     */
    public void clearTaskData(int downloadId) {
        DownloadDispatcher.getInstance().clearTaskCache(downloadId);
    }

    /**
     * Reset task data
     *
     * @param downloadId
     */
    public void resetTaskData(int downloadId) {
        DownloadDispatcher.getInstance().resetTaskProgress(downloadId);
    }

    /**
     * Add task listener
     *
     * @param downloadId
     * @param listener
     */
    public void addTaskListener(int downloadId, DownloadListener listener) {
        DownloadDispatcher.getInstance().addTaskListener(downloadId, listener);
    }

    /**
     * Delete download info
     *
     * @param info
     * @return is succeed
     */
    public boolean deleteTaskInfo(DownloadInfo info) {
        return DownloadDispatcher.getInstance().removeTaskInfo(info);
    }


    /**
     * Get download infos by tag
     *
     * @param tag
     * @return list of download infos
     */
    public List<DownloadInfo> getTaskInfosByTag(String tag) {
        return DownloadDispatcher.getInstance().getTaskInfosByTag(tag);
    }

    /**
     * Get download infos by name
     *
     * @param name
     * @return list of download infos
     */
    public List<DownloadInfo> getTaskInfosByName(String name) {
        return DownloadDispatcher.getInstance().getTaskInfosByName(name);
    }


    /**
     * Get task stats
     *
     * @param downloadId
     * @return task stats
     */
    public UriResolverStub getTaskStats(int downloadId) {
        return DownloadDispatcher.getInstance().getTaskInfoStore(downloadId);
    }
}
