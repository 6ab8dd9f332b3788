/*
 * Declares the full set of task operations: state queries, lifecycle commands, listener
 * registration, record lookups and segment persistence. Lifecycle calls such as pause, cancel,
 * retry, restart, resume and delete take the task id. Bulk and lookup calls take urls, paths, tags
 * or names instead. The segment methods repeat DownloadInfoStore's parameter lists, and
 * DownloadManager's wrappers call methods with these same names on DownloadDispatcher.
 */
package com.zalnovel.downloader.core;

import android.app.Notification;

import com.belvivio.fhjl.zalnovel.downloader.aidl.DownloadListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.NotificationEventCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.ProcessListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.UriResolverStub;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;
import com.app.sdk.socialbase.downloader.model.DownloadChunk;
import com.vendor.sdk.zalnovel.downloader.model.DownloadTask;

import java.util.List;

/**
 * Full control surface for tasks. Most methods take the int task id, and getTaskIdByNameAndPath
 * maps a url and path pair to that id.
 */
public interface DownloadManagerApi {
    /**
     * Takes a url and a path, whereas getTaskInfoByNameAndPath below takes a name and a path.
     */
    int getTaskIdByNameAndPath(String url, String path);

    List<DownloadChunk> getTaskSegments(int id);

    DownloadInfo getTaskInfo(int id);

    long getTaskDownloadedBytes(int id);

    boolean isTaskResumable(int id);

    boolean isTaskCompleted(int id);

    boolean isTaskRunning(int id);

    boolean isTaskPaused(int id);

    boolean isTaskSupportRange(int id);

    void removeTaskNotification(int id);

    void pauseTask(int id);

    void cancelTask(int id);

    boolean hasRunningTasks();

    boolean isAllPaused();

    void destroy();

    void retryTask(int id);

    void restartTask(int id);

    void resumeTask(int id);

    void deleteTask(int id);

    int getTaskRetryCount(int id);

    /**
     * Pairs with setTaskConfig below, and DownloadManager exposes it as getTaskProperties.
     */
    NotificationEventCallback getTaskConfig(int id);

    /**
     * DownloadManager exposes this UriResolverStub lookup as getTaskStats.
     */
    UriResolverStub getTaskInfoStore(int id);

    void setNetworkFlags(boolean needed, boolean forced);

    void setGlobalListener(ProcessListener listener);

    void addTaskListener(int id, DownloadListener l);

    void removeTaskListener(int id, DownloadListener l);

    /**
     * Takes a list of url strings rather than int task ids.
     */
    void cancelTasks(List<String> urls);

    boolean isTaskInfoValid(DownloadInfo info);

    boolean removeTaskInfo(DownloadInfo info);

    /**
     * Both this method and removeDownloadConfig take a DownloadTask, the type that
     * DownloadManager.createTaskBuilder returns.
     */
    void setDownloadConfig(DownloadTask config);

    void removeDownloadConfig(DownloadTask config);

    void setTaskConfig(int id, NotificationEventCallback config);

    DownloadInfo getTaskInfoByNameAndPath(String name, String path);

    void clearTaskCache(int id);

    void setTaskEnabled(int id, boolean enabled);

    List<DownloadInfo> getTaskInfosByUrl(String url);

    boolean isServiceRunning();

    void resetTaskProgress(int id);

    List<DownloadInfo> getTaskInfosByPath(String path);

    void startAll();

    void clearAll();

    List<DownloadInfo> getTaskInfosByTag(String tag);

    int getTaskProgressPercent(int id);

    List<DownloadInfo> getTaskInfosByName(String name);

    void insertSegments(int id, List<DownloadChunk> segments);

    void replaceSegments(int id, List<DownloadChunk> segments);

    void updateTaskInfo(DownloadInfo info);

    void insertSegment(DownloadChunk segment);

    void updateSegmentState(int id, int segmentIndex, int progress, int expectedValue);

    void updateSegmentSize(int id, int segmentIndex, long newSize);

    void updateSegmentProgress(int id, int segmentIndex, int parentIndex, long offset);

    /**
     * DownloadManager.removeTaskRecord forwards to this method.
     */
    void markTaskFinished(int id);

    void setTaskThreadCount(int id, int value);

    void setNotification(int id, Notification notification);
}
