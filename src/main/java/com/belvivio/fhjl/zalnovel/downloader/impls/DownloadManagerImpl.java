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

/**
 * Facade over the download core: most calls forward to the task controller, the info store or the
 * service delegate. Most controller-backed calls do nothing, or return null, false or 0, when that
 * dependency is null.
 */
public class DownloadManagerImpl implements DownloadManagerApi {
    private final DownloadInfoStore database;
    private final ServiceDelegate serviceHandler;
    private final TaskController taskController;

    public DownloadManagerImpl() {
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

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public boolean removeTaskInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        // Only an info that passes this check is restarted; the check result is returned whether
        // or not a restart happened. A null info returns false without checking.
        boolean isInfoValid = DownloadUtils.isInfoValid(downloadInfo.getRetryCount(), downloadInfo.getFileName(), downloadInfo.getTargetPath());
        if (isInfoValid) {
            restartTask(downloadInfo.getId());
        }
        return isInfoValid;
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void setDownloadConfig(DownloadTask downloadTask) {
        // The field is read once into a local so the null check and the call see the same
        // reference.
        ServiceDelegate serviceDelegate = this.serviceHandler;
        if (serviceDelegate != null) {
            serviceDelegate.registerListener(downloadTask);
        } else if (downloadTask != null) {
            DownloadErrorReporter.report(downloadTask.getUrl(), downloadTask.getInfo(), new DownloadException(1003, "downloadServiceHandler is null"), downloadTask.getInfo() != null ? downloadTask.getInfo().getRetryCount() : 0);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void setNetworkFlags(boolean z, boolean z2) {
        ServiceDelegate serviceDelegate = this.serviceHandler;
        if (serviceDelegate != null) {
            serviceDelegate.setForegroundEnabled(z2);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void clearTaskCache(int i) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.clearCache(i);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public NotificationEventCallback getTaskConfig(int i) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            return taskController.getCallback(i);
        }
        return null;
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void pauseTask(int i) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.pause(i);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void setGlobalListener(ProcessListener listener) {
        DownloadCore.addGlobalListener(listener);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void retryTask(int i) {
        // This sets the logger level to i; no task is retried.
        DownloadLogger.setLevel(i);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public boolean hasRunningTasks() {
        // Reports whether the store holds any records, not whether any task is executing. Unlike
        // the controller-backed calls, there is no null check on the store.
        return this.database.hasRecords();
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void setTaskEnabled(int i, boolean z) {
        DownloadTaskRegistry.getInstance().setEnabled(i, z);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void setTaskThreadCount(int i, int i2) {
        // Only i == 1 fans out: every non-null global listener gets i2 as progress. Any other i
        // does nothing.
        if (DownloadCore.getGlobalListeners() != null && i == 1) {
            for (ProcessListener listener : DownloadCore.getGlobalListeners()) {
                if (listener != null) {
                    listener.onProgress(i2);
                }
            }
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public List<DownloadInfo> getTaskInfosByUrl(String str) {
        DownloadInfoStore downloadInfoStore = this.database;
        if (downloadInfoStore != null) {
            return downloadInfoStore.findByUrl(str);
        }
        return null;
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public long getTaskDownloadedBytes(int i) {
        if (this.database != null) {
            DownloadInfo findLatestInfo = this.database.findLatestInfo(i);
            if (findLatestInfo != null) {
                int segmentCount = findLatestInfo.getSegmentCount();
                if (segmentCount <= 1) {
                    return findLatestInfo.getCurBytes();
                }
                List<DownloadChunk> findSegments = this.database.findSegments(i);
                if (findSegments != null && findSegments.size() == segmentCount) {
                    return DownloadUtils.sumChunkLengths(findSegments);
                }
                return 0L;
            }
            return 0L;
        }
        return 0L;
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public boolean isTaskCompleted(int i) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            return taskController.isCompleted(i);
        }
        return false;
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void startAll() {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.startAll();
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public int getTaskRetryCount(int i) {
        DownloadInfo info;
        TaskController taskController = this.taskController;
        if (taskController != null && (info = taskController.getInfo(i)) != null) {
            return info.getRetryCount();
        }
        return 0;
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public boolean isTaskPaused(int i) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            return taskController.isPaused(i);
        }
        return false;
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public DownloadInfo getTaskInfo(int i) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            return taskController.getInfo(i);
        }
        return null;
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void markTaskFinished(int i) {
        // Removes the stored info for the id; this store call is not guarded against a null store.
        this.database.removeInfo(i);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void updateSegmentSize(int i, int i2, long j) {
        this.database.updateSegmentSize(i, i2, j);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void updateSegmentProgress(int i, int i2, int i3, long j) {
        this.database.updateSegmentProgress(i, i2, i3, j);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void updateSegmentState(int i, int i2, int i3, int i4) {
        this.database.updateSegmentState(i, i2, i3, i4);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void destroy() {
        this.database.clear();
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void replaceSegments(int i, List<DownloadChunk> list) {
        this.database.replaceSegments(i, list);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void removeDownloadConfig(DownloadTask downloadTask) {
        ServiceDelegate serviceDelegate = this.serviceHandler;
        if (serviceDelegate != null) {
            serviceDelegate.unregisterListener(downloadTask);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public boolean isAllPaused() {
        // Always false, whatever the task states are.
        return false;
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public UriResolverStub getTaskInfoStore(int i) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            return taskController.getUriResolver(i);
        }
        return null;
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public boolean isTaskRunning(int i) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            return taskController.isRunning(i);
        }
        return false;
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public int getTaskProgressPercent(int i) {
        return DownloadTaskRegistry.getInstance().getProgressPercent(i);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void insertSegment(DownloadChunk downloadChunk) {
        this.database.insertSegment(downloadChunk);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public boolean isTaskInfoValid(DownloadInfo downloadInfo) {
        return this.database.insertInfo(downloadInfo);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public boolean isTaskResumable(int i) {
        // Answers from the store's completeness check for the id.
        return this.database.isInfoComplete(i);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void clearAll() {
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void resetTaskProgress(int i) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.resetProgress(i);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void removeTaskListener(int i, DownloadListener downloadListener) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.removeListener(i, downloadListener);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public boolean isTaskSupportRange(int i) {
        // Answers from the store's paused flag, not from any range-support data.
        return this.database.isInfoPaused(i);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public boolean isServiceRunning() {
        return DownloadCore.isServiceRunning();
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void resumeTask(int i) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.resume(i);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void deleteTask(int i) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.delete(i);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void cancelTask(int i) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.cancel(i);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void updateTaskInfo(DownloadInfo downloadInfo) {
        this.database.updateInfo(downloadInfo);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public List<DownloadInfo> getTaskInfosByName(String str) {
        DownloadInfoStore downloadInfoStore = this.database;
        if (downloadInfoStore != null) {
            // Matches by URL despite the method name.
            return downloadInfoStore.findAllByUrl(str);
        }
        return null;
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public List<DownloadInfo> getTaskInfosByPath(String str) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            return taskController.findInfosByPath(str);
        }
        return null;
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void removeTaskNotification(int i) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.removeNotification(i);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void restartTask(int i) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.restart(i);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void setTaskConfig(int i, NotificationEventCallback notificationEventCallback) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.setCallback(i, notificationEventCallback);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void setNotification(int i, Notification notification) {
        ServiceDelegate serviceDelegate = this.serviceHandler;
        if (serviceDelegate != null) {
            serviceDelegate.startForeground(i, notification);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void insertSegments(int i, List<DownloadChunk> list) {
        this.database.insertSegments(i, list);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public List<DownloadChunk> getTaskSegments(int i) {
        return this.database.findSegments(i);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void cancelTasks(List<String> list) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.cancelAll(list);
        }
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public DownloadInfo getTaskInfoByNameAndPath(String str, String str2) {
        // The id is resolved from name and path first; an unmatched pair yields whatever the
        // controller returns for that id.
        return getTaskInfo(DownloadCore.findTaskId(str, str2));
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public int getTaskIdByNameAndPath(String str, String str2) {
        return DownloadCore.findTaskId(str, str2);
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public List<DownloadInfo> getTaskInfosByTag(String str) {
        DownloadInfoStore downloadInfoStore = this.database;
        if (downloadInfoStore != null) {
            // Matches by name despite the method name.
            return downloadInfoStore.findAllByName(str);
        }
        return null;
    }

    @Override // com.zalnovel.downloader.core.DownloadManagerApi
    public void addTaskListener(int i, DownloadListener downloadListener) {
        TaskController taskController = this.taskController;
        if (taskController != null) {
            taskController.addListener(i, downloadListener);
        }
    }
}
