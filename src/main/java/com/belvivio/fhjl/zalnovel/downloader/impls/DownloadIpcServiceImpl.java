/*
 * Forwards each call of an IPC download service to one DownloadManagerApi held by the stub. It
 * uses RemoteAdapters to translate between AIDL types and local ones: remote tasks and listeners
 * are wrapped on the way in, and stored task configs and info stores are wrapped on the way out.
 * Every method except setTaskWifiRequired and getTaskFlags first checks that field and, when it is
 * null, does nothing or returns false, 0 or null. Those two go to the object from
 * DownloadTaskRegistry.getInstance() instead. Each IPC method returns whatever its mapped manager
 * call returns, and the notes below name the manager call each one reaches.
 */
package com.belvivio.fhjl.zalnovel.downloader.impls;

import android.app.Notification;
import android.os.RemoteException;

import com.belvivio.fhjl.zalnovel.downloader.aidl.DownloadNotificationListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.ProcessCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.RemoteDownloadListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.UriResolver;
import com.app.sdk.socialbase.downloader.downloader.DownloadIpcService;
import com.zalnovel.downloader.core.DownloadManagerApi;
import com.zalnovel.downloader.core.DownloadTaskRegistry;
import com.belvivio.fhjl.zalnovel.downloader.util.RemoteAdapters;

import java.util.List;

public class DownloadIpcServiceImpl extends DownloadIpcService.DownloadIpcStub {

    private static final String TAG = DownloadIpcServiceImpl.class.getSimpleName();
    /**
     * Built once per stub object with the argument true and never reassigned. Every forwarding
     * method except the two registry calls acts on this instance, so separate stub objects each
     * hold their own manager.
     */
    private final DownloadManagerApi service = new DownloadManagerImpl(true);

    @Override
    public void addTask(com.vendor.sdk.zalnovel.downloader.model.RemoteTask task) throws RemoteException {
        // 解析和更新下载信息
        if (service != null) {
            // Nothing is returned to the remote caller, so it cannot see from the IPC side whether
            // setDownloadConfig accepted the converted task.
            service.setDownloadConfig(RemoteAdapters.fromRemoteTask(task));
        }
    }

    @Override
    public boolean insertInfo(com.app.sdk.socialbase.downloader.model.DownloadInfo info) throws RemoteException {
        if (null != service) {
            // Answers with the manager's isTaskInfoValid for the info. updateInfo calls the same
            // method, so inserting and updating report the same result.
            return service.isTaskInfoValid(info);
        }
        return false;
    }

    @Override
    public void addChunkToTask(com.app.sdk.socialbase.downloader.model.DownloadChunk chunk) throws RemoteException {
        if (service != null) {
            // One chunk at a time goes to insertSegment, while setChunks and addChunks send whole
            // lists for a given id.
            service.insertSegment(chunk);
        }
    }

    @Override
    public void pauseTask(int downloadId) throws RemoteException {
        if (null != service) {
            service.pauseTask(downloadId);
        }
    }

    @Override
    public void resumeTask(int downloadId) throws RemoteException {
        if (null != service) {
            service.resumeTask(downloadId);
        }
    }

    @Override
    public void stopTask(int downloadId) throws RemoteException {
        if (null != service) {
            // Stopping reaches the manager's deleteTask, while the deleteTask IPC method below
            // reaches cancelTask.
            service.deleteTask(downloadId);
        }
    }

    @Override
    public void deleteTask(int downloadId) throws RemoteException {
        if (null != service) {
            service.cancelTask(downloadId);
        }
    }

    @Override
    public void pauseAllTasks() throws RemoteException {
        if (null != service) {
            // pauseAllTasks calls startAll, which pauses every task, and cancelAllTasks calls
            // destroy.
            service.startAll();
        }
    }

    @Override
    public void cancelAllTasks() throws RemoteException {
        if (null != service) {
            service.destroy();
        }
    }

    @Override
    public boolean isDownloading(int downloadId) throws RemoteException {
        if (null != service) {
            // Answers with the manager's isTaskCompleted for the id.
            return service.isTaskCompleted(downloadId);
        }
        return false;
    }

    @Override
    public long getDownloadedBytes(int downloadId) throws RemoteException {
        if (null != service) {
            return service.getTaskDownloadedBytes(downloadId);
        }
        // Zero also covers the case with no manager, so callers cannot tell it apart from a
        // download that has no bytes yet.
        return 0;
    }

    @Override
    public int getTaskStatus(int downloadId) throws RemoteException {
        if (null != service) {
            // Returns the manager's retry count for the id as the status value.
            return service.getTaskRetryCount(downloadId);
        }
        return 0;
    }

    @Override
    public boolean isTaskFinished(int downloadId) throws RemoteException {
        if (null != service) {
            // Answers with the manager's isTaskPaused for the id.
            return service.isTaskPaused(downloadId);
        }
        return false;
    }

    @Override
    public com.app.sdk.socialbase.downloader.model.DownloadInfo getTaskInfo(int downloadId) throws RemoteException {
        if (null != service) {
            return service.getTaskInfo(downloadId);
        }
        return null;
    }

    @Override
    public List<com.app.sdk.socialbase.downloader.model.DownloadChunk> getTaskChunks(int downloadId) throws RemoteException {
        if (null != service) {
            // Returns the manager's list as it comes back. Callers must handle null, which is also
            // returned when no manager is set.
            return service.getTaskSegments(downloadId);
        }
        return null;
    }

    @Override
    public void setChunks(int downloadId, List<com.app.sdk.socialbase.downloader.model.DownloadChunk> chunks) throws RemoteException {
        if (null != service) {
            // The full list for the id goes to replaceSegments, whereas addChunks sends the same
            // kind of list to insertSegments.
            service.replaceSegments(downloadId, chunks);
        }
    }

    @Override
    public void addChunks(int downloadId, List<com.app.sdk.socialbase.downloader.model.DownloadChunk> chunks) throws RemoteException {
        if (null != service) {
            service.insertSegments(downloadId, chunks);
        }
    }

    @Override
    public void registerListener(ProcessCallback listener) throws RemoteException {
        if (null != service) {
            // Every registration wraps the callback anew with fromRemoteIntListener and passes it
            // to setGlobalListener; the stub keeps no reference to it itself.
            service.setGlobalListener(RemoteAdapters.fromRemoteIntListener(listener));
        }
    }

    @Override
    public int getIdByUrlAndPath(String url, String path) throws RemoteException {
        if (null != service) {
            // The url is passed as the name argument of getTaskIdByNameAndPath.
            return service.getTaskIdByNameAndPath(url, path);
        }
        return 0;
    }

    @Override
    public com.app.sdk.socialbase.downloader.model.DownloadInfo getInfoByUrlAndPath(String url, String path) throws RemoteException {
        if (null != service) {
            return service.getTaskInfoByNameAndPath(url, path);
        }
        return null;
    }

    @Override
    public List<com.app.sdk.socialbase.downloader.model.DownloadInfo> getFinishedInfosByUrl(String url) throws RemoteException {
        if (null != service) {
            // Finished infos come from getTaskInfosByUrl, with the url passed through unchanged.
            return service.getTaskInfosByUrl(url);
        }
        return null;
    }

    @Override
    public List<com.app.sdk.socialbase.downloader.model.DownloadInfo> getDownloadedInfosByUrl(String url) throws RemoteException {
        if (null != service) {
            // Downloaded infos come from getTaskInfosByTag, which receives the url as its
            // argument.
            return service.getTaskInfosByTag(url);
        }
        return null;
    }

    @Override
    public List<com.app.sdk.socialbase.downloader.model.DownloadInfo> getRunningInfosByUrl(String url) throws RemoteException {
        if (null != service) {
            // Running infos come from getTaskInfosByPath, which receives the url as its argument.
            return service.getTaskInfosByPath(url);
        }
        return null;
    }

    @Override
    public void setTaskProgressInfo(int id, DownloadNotificationListener progressInfo) throws RemoteException {
        if (null != service) {
            // This call and addTaskProgressInfo both use setTaskConfig, with the same wrapping.
            service.setTaskConfig(id, RemoteAdapters.fromRemoteCallback(progressInfo));
        }
    }

    @Override
    public DownloadNotificationListener getTaskProgressInfo(int id) throws RemoteException {
        if (null != service) {
            // Reads the stored config for the id back and converts it with toRemoteCallback before
            // it is returned across the IPC boundary.
            return RemoteAdapters.toRemoteCallback(service.getTaskConfig(id));
        }
        return null;
    }

    @Override
    public void setTaskWifiRequired(int id, boolean isWifiRequired) throws RemoteException {
        // Skips the manager and writes to the object from DownloadTaskRegistry.getInstance(), so
        // it runs even when service is null. getTaskFlags reads from that same object.
        DownloadTaskRegistry.getInstance().setWifiRequired(id, isWifiRequired);
    }

    @Override
    public int getTaskFlags(int id) throws RemoteException {
        return DownloadTaskRegistry.getInstance().getFlags(id);
    }

    @Override
    public void setNotificationEnabled(boolean isEnabled) throws RemoteException {
        if (null != service) {
            // Passes true as the first flag and the caller's value as the second to
            // setNetworkFlags.
            service.setNetworkFlags(true, isEnabled);
        }
    }

    @Override
    public boolean hasActiveTasks() throws RemoteException {
        if (null != service) {
            // Answers with isServiceRunning, whereas hasRunningTasks further down asks the
            // manager's hasRunningTasks.
            return service.isServiceRunning();
        }
        return false;
    }

    @Override
    public List<com.app.sdk.socialbase.downloader.model.DownloadInfo> getWaitingInfosByUrl(String url) throws RemoteException {
        if (null != service) {
            // Waiting infos come from getTaskInfosByName, which receives the url as its argument.
            return service.getTaskInfosByName(url);
        }
        return null;
    }

    @Override
    public void resetTaskProgress(int id) throws RemoteException {
        if (null != service) {
            service.resetTaskProgress(id);
        }
    }

    @Override
    public void addTaskProgressInfo(int id, DownloadNotificationListener progressInfo) throws RemoteException {
        if (null != service) {
            service.setTaskConfig(id, RemoteAdapters.fromRemoteCallback(progressInfo));
        }
    }

    @Override
    public boolean hasPendingTask(int id) throws RemoteException {
        if (null != service) {
            // Answers with the manager's isTaskRunning for the id.
            return service.isTaskRunning(id);
        }
        return false;
    }

    @Override
    public void resumePendingTask(int id) throws RemoteException {
        if (null != service) {
            // Resuming a pending task reaches the manager's retryTask.
            service.retryTask(id);
        }
    }

    @Override
    public boolean hasRunningTasks() throws RemoteException {
        if (null != service) {
            return service.hasRunningTasks();
        }
        return false;
    }

    @Override
    public void setTaskAlias(int id, int alias) throws RemoteException {
        if (null != service) {
            // The alias value is handed to setTaskThreadCount as the thread count for the id.
            service.setTaskThreadCount(id, alias);
        }
    }

    @Override
    public void updateChunkBytes(int downloadId, int segmentIndex, long bytes) throws RemoteException {
        if (null != service) {
            service.updateSegmentSize(downloadId, segmentIndex, bytes);
        }
    }

    @Override
    public void updateSubChunkBytes(int downloadId, int subIndex, int segmentIndex, long bytes) throws RemoteException {
        if (null != service) {
            // Arguments keep their order: the sub-chunk index comes before the segment index, then
            // the byte count.
            service.updateSegmentProgress(downloadId, subIndex, segmentIndex, bytes);
        }
    }

    @Override
    public boolean updateInfo(com.app.sdk.socialbase.downloader.model.DownloadInfo remoteInfo) throws RemoteException {
        if (null != service) {
            return service.isTaskInfoValid(remoteInfo);
        }
        return false;
    }

    @Override
    public boolean isTaskPending(int id) throws RemoteException {
        if (null != service) {
            // Answers with the manager's isTaskResumable for the id.
            return service.isTaskResumable(id);
        }
        return false;
    }

    @Override
    public void clearTaskCache(int id) throws RemoteException {
        if (null != service) {
            service.clearTaskCache(id);
        }
    }

    @Override
    public void clearTaskState(int id) throws RemoteException {
        if (null != service) {
            // Clearing state reaches the manager's markTaskFinished.
            service.markTaskFinished(id);
        }
    }

    @Override
    public void deleteTasks(List<String> ids) throws RemoteException {
        if (null != service) {
            // Ids arrive as strings and are passed in one list to cancelTasks.
            service.cancelTasks(ids);
        }
    }

    @Override
    public void restartTask(int id) throws RemoteException {
        if (null != service) {
            service.restartTask(id);
        }
    }

    @Override
    public void forceRestartTask(int id) throws RemoteException {
        if (null != service) {
            // A forced restart reaches the manager's removeTaskNotification for the id.
            service.removeTaskNotification(id);
        }
    }

    @Override
    public boolean isTaskWaiting(int id) throws RemoteException {
        if (null != service) {
            // Answers with the manager's isTaskSupportRange for the id.
            return service.isTaskSupportRange(id);
        }
        return false;
    }

    @Override
    public void onSubChunkUpdate(int downloadId, int segmentIndex, int subIndex, int status) throws RemoteException {
        if (null != service) {
            // This IPC method takes the segment index before the sub-chunk index, the reverse of
            // updateSubChunkBytes. Both are passed on in the order received.
            service.updateSegmentState(downloadId, segmentIndex, subIndex, status);
        }
    }

    @Override
    public void updateNotification(int id, Notification notification) throws RemoteException {
        if (null != service) {
            service.setNotification(id, notification);
        }
    }

    @Override
    public void setTaskSetting(int id, RemoteDownloadListener listener) throws RemoteException {
        if (null != service) {
            // Each call wraps the listener with fromRemoteListener and hands it to addTaskListener
            // for the id.
            service.addTaskListener(id, RemoteAdapters.fromRemoteListener(listener));
        }
    }

    @Override
    public UriResolver getTaskError(int id) throws RemoteException {
        if (null != service) {
            // Wraps the manager's info store for the id with toRemoteUriResolver. The UriResolver
            // returned is that adapter's output.
            return RemoteAdapters.toRemoteUriResolver(service.getTaskInfoStore(id));
        }
        return null;
    }

}
