/*
 * Routes download-manager calls to three collaborators that the constructor fetches once from
 * DownloadCore: a TaskController for each task's lifecycle, listeners and callbacks, a
 * DownloadInfoStore for saved info and segment rows, and a ServiceDelegate for service listener
 * registration and foreground notifications. Controller and delegate calls are skipped when that
 * field is null, and getters then return null, false or 0. The one exception is setDownloadConfig,
 * which reports an error instead. Store calls check for null only in the three URL list lookups
 * and the byte count. A few methods go to the DownloadCore or DownloadTaskRegistry singletons
 * rather than to the fields, and the instance holds no state besides the three references.
 */
package com.belvivio.fhjl.zalnovel.downloader.impls;

import android.app.Notification;

import com.belvivio.fhjl.zalnovel.downloader.aidl.DownloadListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.NotificationEventCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.ProcessListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.UriResolverStub;
import com.zalnovel.downloader.core.DownloadCore;
import com.zalnovel.downloader.core.DownloadInfoStore;
import com.zalnovel.downloader.core.DownloadManagerApi;
import com.zalnovel.downloader.core.DownloadTaskRegistry;
import com.zalnovel.downloader.core.ServiceDelegate;
import com.belvivio.fhjl.zalnovel.downloader.exception.DownloadException;
import com.zalnovel.downloader.logger.DownloadLogger;
import com.app.sdk.socialbase.downloader.model.DownloadChunk;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;
import com.vendor.sdk.zalnovel.downloader.model.DownloadTask;
import com.vendor.sdk.zalnovel.downloader.monitor.DownloadErrorReporter;
import com.belvivio.fhjl.zalnovel.downloader.util.DownloadUtils;

import java.util.List;

public class DownloadManagerImpl implements DownloadManagerApi {
    private final DownloadInfoStore database;
    private final ServiceDelegate serviceHandler;
    private final TaskController taskController;

    public DownloadManagerImpl() {
        // The no-argument form selects the local service delegate.
        this(false);
    }

    /**
     * When remote is true the remote service delegate is used; otherwise the local one. The
     * controller and store are the same either way.
     */
    public DownloadManagerImpl(boolean remote) {
        this.taskController = DownloadCore.getTaskController();
        this.database = DownloadCore.getDatabase();
        if (!remote) {
            this.serviceHandler = DownloadCore.getServiceDelegate();
        } else {
            this.serviceHandler = DownloadCore.getRemoteServiceDelegate();
        }
    }

    @Override
    public boolean removeTaskInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        // Validity is judged only from the retry count, file name and target path. When valid, the
        // task with this info's id is restarted through restartTask. True is still returned when a
        // null controller makes that restart a no-op.
        boolean isInfoValid = DownloadUtils.isInfoValid(downloadInfo.getRetryCount(), downloadInfo.getFileName(), downloadInfo.getTargetPath());
        if (isInfoValid) {
            restartTask(downloadInfo.getId());
        }
        return isInfoValid;
    }

    @Override
    public void setDownloadConfig(DownloadTask downloadTask) {
        // The field is copied to a local before the null check, the same pattern the controller
        // methods below use.
        ServiceDelegate serviceDelegate = this.serviceHandler;
        if (serviceDelegate != null) {
            serviceDelegate.registerListener(downloadTask);
        } else if (downloadTask != null) {
            // Without a delegate the task is never registered. The failure is reported as error
            // 1003 with the task's URL, its info and the info's retry count, or 0 when the task
            // has no info. A null task with no delegate is dropped without a report.
            DownloadErrorReporter.report(downloadTask.getUrl(), downloadTask.getInfo(), new DownloadException(1003, "downloadServiceHandler is null"), downloadTask.getInfo() != null ? downloadTask.getInfo().getRetryCount() : 0);
        }
    }

    @Override
    public void setNetworkFlags(boolean needed, boolean forced) {
        ServiceDelegate serviceDelegate = this.serviceHandler;
        if (serviceDelegate != null) {
            // Only forced reaches the delegate, as the foreground flag; needed is not read.
            serviceDelegate.setForegroundEnabled(forced);
        }
    }

    @Override
    public void clearTaskCache(int downloadId) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.clearCache(downloadId);
        }
    }

    @Override
    public NotificationEventCallback getTaskConfig(int downloadId) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            return taskController.getCallback(downloadId);
        }
        return null;
    }

    @Override
    public void pauseTask(int downloadId) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.pause(downloadId);
        }
    }

    @Override
    public void setGlobalListener(ProcessListener listener) {
        // The listener is kept globally on DownloadCore, not per task, so it receives the values
        // that setTaskThreadCount fans out for id 1.
        DownloadCore.addGlobalListener(listener);
    }

    @Override
    public void retryTask(int downloadId) {
        // This sets the logger level to downloadId; no task is retried.
        DownloadLogger.setLevel(downloadId);
    }

    @Override
    public boolean hasRunningTasks() {
        // Answered by the store's hasRecords, not by asking the controller about live tasks.
        return this.database.hasRecords();
    }

    @Override
    public void setTaskEnabled(int downloadId, boolean enabled) {
        // Goes to the DownloadTaskRegistry singleton, so it bypasses this instance's controller.
        DownloadTaskRegistry.getInstance().setEnabled(downloadId, enabled);
    }

    @Override
    public void setTaskThreadCount(int downloadId, int value) {
        // Only downloadId == 1 fans out: every non-null global listener gets value as progress.
        // Any other downloadId does nothing.
        if (DownloadCore.getGlobalListeners() != null && downloadId == 1) {
            for (ProcessListener listener : DownloadCore.getGlobalListeners()) {
                if (listener != null) {
                    listener.onProgress(value);
                }
            }
        }
    }

    @Override
    public List<DownloadInfo> getTaskInfosByUrl(String url) {
        // Without a store the result is null rather than an empty list.
        if (this.database != null) {
            return this.database.findByUrl(url);
        }
        return null;
    }

    @Override
    public long getTaskDownloadedBytes(int downloadId) {
        if (this.database != null) {
            // The latest saved info for the id is read first. No store or no info gives 0.
            DownloadInfo findLatestInfo = this.database.findLatestInfo(downloadId);
            if (findLatestInfo != null) {
                int segmentCount = findLatestInfo.getSegmentCount();
                // A segment count of 0 or 1 means a single-part download, so the info's current
                // bytes are the answer.
                if (segmentCount <= 1) {
                    return findLatestInfo.getCurBytes();
                }
                List<DownloadChunk> findSegments = this.database.findSegments(downloadId);
                // Chunk lengths are summed only when every expected segment is stored. For
                // example, a segment count of 3 with only 2 stored chunks returns 0 rather than a
                // partial sum.
                if (findSegments != null && findSegments.size() == segmentCount) {
                    return DownloadUtils.sumChunkLengths(findSegments);
                }
                return 0L;
            }
            return 0L;
        }
        return 0L;
    }

    @Override
    public boolean isTaskCompleted(int downloadId) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            return taskController.isCompleted(downloadId);
        }
        return false;
    }

    @Override
    public void startAll() {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.startAll();
        }
    }

    @Override
    public int getTaskRetryCount(int downloadId) {
        DownloadInfo info;
        TaskController taskController = this.taskController;
        // The info is fetched once and reused. A missing controller or an unknown id both give 0.
        if (taskController != null && (info = taskController.getInfo(downloadId)) != null) {
            return info.getRetryCount();
        }
        return 0;
    }

    @Override
    public boolean isTaskPaused(int downloadId) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            return taskController.isPaused(downloadId);
        }
        return false;
    }

    @Override
    public DownloadInfo getTaskInfo(int downloadId) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            return taskController.getInfo(downloadId);
        }
        return null;
    }

    @Override
    public void markTaskFinished(int downloadId) {
        // Only the saved info row is removed; the controller is not called.
        this.database.removeInfo(downloadId);
    }

    @Override
    public void updateSegmentSize(int downloadId, int segmentIndex, long newSize) {
        this.database.updateSegmentSize(downloadId, segmentIndex, newSize);
    }

    @Override
    public void updateSegmentProgress(int downloadId, int segmentIndex, int parentIndex, long offset) {
        this.database.updateSegmentProgress(downloadId, segmentIndex, parentIndex, offset);
    }

    @Override
    public void updateSegmentState(int downloadId, int segmentIndex, int progress, int expectedValue) {
        this.database.updateSegmentState(downloadId, segmentIndex, progress, expectedValue);
    }

    @Override
    public void destroy() {
        // Clears the whole store for every id; no controller or delegate state is touched.
        this.database.clear();
    }

    @Override
    public void replaceSegments(int downloadId, List<DownloadChunk> segments) {
        // Replaces the id's stored segments, whereas insertSegments and insertSegment add rows.
        this.database.replaceSegments(downloadId, segments);
    }

    @Override
    public void removeDownloadConfig(DownloadTask downloadTask) {
        ServiceDelegate serviceDelegate = this.serviceHandler;
        if (serviceDelegate != null) {
            serviceDelegate.unregisterListener(downloadTask);
        }
    }

    @Override
    public boolean isAllPaused() {
        // Fixed false; no task state is consulted.
        return false;
    }

    @Override
    public UriResolverStub getTaskInfoStore(int downloadId) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            return taskController.getUriResolver(downloadId);
        }
        return null;
    }

    @Override
    public boolean isTaskRunning(int downloadId) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            return taskController.isRunning(downloadId);
        }
        return false;
    }

    @Override
    public int getTaskProgressPercent(int downloadId) {
        // Progress comes from the registry singleton, not from the store's byte counts.
        return DownloadTaskRegistry.getInstance().getProgressPercent(downloadId);
    }

    @Override
    public void insertSegment(DownloadChunk downloadChunk) {
        this.database.insertSegment(downloadChunk);
    }

    @Override
    public boolean isTaskInfoValid(DownloadInfo downloadInfo) {
        // The answer is whatever the store's insertInfo returns for this info.
        return this.database.insertInfo(downloadInfo);
    }

    @Override
    public boolean isTaskResumable(int downloadId) {
        // Decided by the store's isInfoComplete for the id.
        return this.database.isInfoComplete(downloadId);
    }

    @Override
    public void clearAll() {
    }

    @Override
    public void resetTaskProgress(int downloadId) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.resetProgress(downloadId);
        }
    }

    @Override
    public void removeTaskListener(int downloadId, DownloadListener downloadListener) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.removeListener(downloadId, downloadListener);
        }
    }

    @Override
    public boolean isTaskSupportRange(int downloadId) {
        // Decided by the store's isInfoPaused for the id.
        return this.database.isInfoPaused(downloadId);
    }

    @Override
    public boolean isServiceRunning() {
        // Read from DownloadCore, so the answer does not depend on whether the remote or local
        // delegate was chosen.
        return DownloadCore.isServiceRunning();
    }

    @Override
    public void resumeTask(int downloadId) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.resume(downloadId);
        }
    }

    @Override
    public void deleteTask(int downloadId) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.delete(downloadId);
        }
    }

    @Override
    public void cancelTask(int downloadId) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.cancel(downloadId);
        }
    }

    @Override
    public void updateTaskInfo(DownloadInfo downloadInfo) {
        this.database.updateInfo(downloadInfo);
    }

    @Override
    public List<DownloadInfo> getTaskInfosByName(String url) {
        if (this.database != null) {
            // Uses the store's findAllByUrl, while getTaskInfosByUrl uses findByUrl on the same
            // url argument.
            return this.database.findAllByUrl(url);
        }
        return null;
    }

    @Override
    public List<DownloadInfo> getTaskInfosByPath(String path) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            // Path lookups go through the controller, unlike the URL lookups, which query the
            // store.
            return taskController.findInfosByPath(path);
        }
        return null;
    }

    @Override
    public void removeTaskNotification(int downloadId) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.removeNotification(downloadId);
        }
    }

    @Override
    public void restartTask(int downloadId) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.restart(downloadId);
        }
    }

    @Override
    public void setTaskConfig(int downloadId, NotificationEventCallback notificationEventCallback) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.setCallback(downloadId, notificationEventCallback);
        }
    }

    @Override
    public void setNotification(int downloadId, Notification notification) {
        ServiceDelegate serviceDelegate = this.serviceHandler;
        if (serviceDelegate != null) {
            // The notification is handed to the delegate's startForeground under downloadId;
            // without a delegate nothing is shown.
            serviceDelegate.startForeground(downloadId, notification);
        }
    }

    @Override
    public void insertSegments(int downloadId, List<DownloadChunk> segments) {
        this.database.insertSegments(downloadId, segments);
    }

    @Override
    public List<DownloadChunk> getTaskSegments(int downloadId) {
        // The same store call that getTaskDownloadedBytes uses to sum chunk lengths.
        return this.database.findSegments(downloadId);
    }

    @Override
    public void cancelTasks(List<String> urls) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            // The whole URL list goes to the controller in one call.
            taskController.cancelAll(urls);
        }
    }

    @Override
    public DownloadInfo getTaskInfoByNameAndPath(String url, String path) {
        // The id is resolved from url and path first; an unmatched pair yields whatever the
        // controller returns for that id.
        return getTaskInfo(DownloadCore.findTaskId(url, path));
    }

    @Override
    public int getTaskIdByNameAndPath(String url, String path) {
        // Same id lookup as getTaskInfoByNameAndPath, without fetching the info.
        return DownloadCore.findTaskId(url, path);
    }

    @Override
    public List<DownloadInfo> getTaskInfosByTag(String url) {
        if (this.database != null) {
            // Matches the succeeded downloads of the URL, despite the method name.
            return this.database.findAllByName(url);
        }
        return null;
    }

    @Override
    public void addTaskListener(int downloadId, DownloadListener downloadListener) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            // Listeners are kept by the controller per id, and removeTaskListener must pass the
            // same id to detach one.
            taskController.addListener(downloadId, downloadListener);
        }
    }
}
