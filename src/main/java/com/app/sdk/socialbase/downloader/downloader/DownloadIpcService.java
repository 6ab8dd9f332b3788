/*
 * Defines the cross-process contract of the download service as Binder transactions numbered 1 to
 * 50, one for each interface method, and both ends of that contract. A caller in another process
 * gets a Proxy from DownloadIpcStub.asInterface. Each Proxy method builds a parcel with
 * obtain(DESCRIPTOR), writes its arguments in a fixed order, sends them under its code through
 * call, then reads any result from the reply and recycles it. DownloadIpcStub.onTransact checks
 * the interface token and reads the arguments back in the same order. It then calls the method the
 * subclass implements and writes the no-exception header, followed by the result. Codes, argument
 * order and the encoding of each value must match exactly on both sides, or values land in the
 * wrong parameters.
 */
package com.app.sdk.socialbase.downloader.downloader;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.belvivio.fhjl.zalnovel.downloader.aidl.DownloadNotificationListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.ProcessCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.RemoteDownloadListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.UriResolver;
import com.app.sdk.socialbase.downloader.model.DownloadChunk;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;
import com.vendor.sdk.zalnovel.downloader.model.RemoteTask;

import java.util.List;

import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.call;
import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.obtain;
import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.write;

/**
 * Binder interface of the download service: the calls a client in another process makes on the
 * tasks the service runs. DownloadIpcServiceImpl answers them.
 */
public interface DownloadIpcService extends IInterface {

    /**
     * Transaction 1: the task crosses as its binder, not as a copy of its data. A null task is
     * sent as a null binder.
     */
    void addTask(RemoteTask task) throws RemoteException;

    /**
     * Transaction 2: the info travels as a presence flag followed by its parcel body, and the
     * boolean result comes back as 1 or 0.
     */
    boolean insertInfo(DownloadInfo info) throws RemoteException;

    /**
     * Transaction 3, flag-prefixed like insertInfo. No value is returned, but the reply still
     * carries the no-exception header.
     */
    void addChunkToTask(DownloadChunk chunk) throws RemoteException;

    /**
     * Transactions 4 to 7 each carry only the id, as one int.
     */
    void pauseTask(int downloadId) throws RemoteException;

    void resumeTask(int downloadId) throws RemoteException;

    void stopTask(int downloadId) throws RemoteException;

    void deleteTask(int downloadId) throws RemoteException;

    /**
     * Transactions 8 and 9 carry no argument beyond the interface token.
     */
    void pauseAllTasks() throws RemoteException;

    void cancelAllTasks() throws RemoteException;

    boolean isDownloading(int downloadId) throws RemoteException;

    /**
     * Transaction 11: the count comes back as a 64-bit long, so values above the int range are
     * kept whole.
     */
    long getDownloadedBytes(int downloadId) throws RemoteException;

    /**
     * Transaction 12: the int is passed through as is, with no mapping on either side.
     */
    int getTaskStatus(int downloadId) throws RemoteException;

    boolean isTaskFinished(int downloadId) throws RemoteException;

    /**
     * Transaction 14: a missing info travels as a zero flag, and the proxy turns it back into
     * null.
     */
    DownloadInfo getTaskInfo(int downloadId) throws RemoteException;

    /**
     * Transaction 15: a null list is written as count -1 and rebuilt as null, while an empty list
     * stays empty.
     */
    List<DownloadChunk> getTaskChunks(int downloadId) throws RemoteException;

    void setChunks(int downloadId, List<DownloadChunk> chunks) throws RemoteException;

    /**
     * Transaction 17 has the same wire form as setChunks (16). Only the code differs, so the code
     * alone selects which implementation method runs.
     */
    void addChunks(int downloadId, List<DownloadChunk> chunks) throws RemoteException;

    /**
     * Transaction 18: the listener crosses as a binder, so the service receives a reference to the
     * caller's object rather than a copy.
     */
    void registerListener(ProcessCallback listener) throws RemoteException;

    /**
     * Transaction 19: url and path are two strings in that order, and the int result is returned
     * as is.
     */
    int getIdByUrlAndPath(String url, String path) throws RemoteException;

    DownloadInfo getInfoByUrlAndPath(String url, String path) throws RemoteException;

    List<DownloadInfo> getFinishedInfosByUrl(String url) throws RemoteException;

    List<DownloadInfo> getDownloadedInfosByUrl(String url) throws RemoteException;

    List<DownloadInfo> getRunningInfosByUrl(String url) throws RemoteException;

    /**
     * Transaction 24: the listener crosses as a binder, and a null listener is sent as a null
     * binder.
     */
    void setTaskProgressInfo(int id, DownloadNotificationListener progressInfo) throws RemoteException;

    /**
     * Transaction 25: the result comes back as a binder, or as a null binder when the service has
     * none.
     */
    DownloadNotificationListener getTaskProgressInfo(int id) throws RemoteException;

    /**
     * Transaction 26: the id, then the flag encoded as the int 1 or 0.
     */
    void setTaskWifiRequired(int id, boolean isWifiRequired) throws RemoteException;

    int getTaskFlags(int id) throws RemoteException;

    void setNotificationEnabled(boolean isEnabled) throws RemoteException;

    boolean hasActiveTasks() throws RemoteException;

    List<DownloadInfo> getWaitingInfosByUrl(String url) throws RemoteException;

    void resetTaskProgress(int id) throws RemoteException;

    void addTaskProgressInfo(int id, DownloadNotificationListener progressInfo) throws RemoteException;

    boolean hasPendingTask(int id) throws RemoteException;

    void resumePendingTask(int id) throws RemoteException;

    boolean hasRunningTasks() throws RemoteException;

    /**
     * Transaction 36: two ints, id then alias. Swapping them on one side would make the service
     * see the alias as the id.
     */
    void setTaskAlias(int id, int alias) throws RemoteException;

    /**
     * Transaction 37: two ints followed by a long.
     */
    void updateChunkBytes(int downloadId, int segmentIndex, long bytes) throws RemoteException;

    /**
     * Transaction 38: three ints and a long, in the parameter order shown here. This differs from
     * onSubChunkUpdate, which takes segmentIndex before subIndex.
     */
    void updateSubChunkBytes(int downloadId, int subIndex, int segmentIndex, long bytes) throws RemoteException;

    boolean updateInfo(DownloadInfo info) throws RemoteException;

    boolean isTaskPending(int id) throws RemoteException;

    void clearTaskCache(int id) throws RemoteException;

    void clearTaskState(int id) throws RemoteException;

    /**
     * Transaction 43: the ids here are a list of strings, unlike the int ids of the other calls.
     */
    void deleteTasks(List<String> ids) throws RemoteException;

    void restartTask(int id) throws RemoteException;

    void forceRestartTask(int id) throws RemoteException;

    boolean isTaskWaiting(int id) throws RemoteException;

    /**
     * Transaction 47: four ints in parameter order.
     */
    void onSubChunkUpdate(int downloadId, int segmentIndex, int subIndex, int status) throws RemoteException;

    /**
     * Transaction 48: the notification is flag-prefixed and rebuilt with Notification.CREATOR.
     */
    void updateNotification(int id, Notification notification) throws RemoteException;

    void setTaskSetting(int id, RemoteDownloadListener listener) throws RemoteException;

    /**
     * Transaction 50: the result crosses as a binder, or a null binder when there is none.
     */
    UriResolver getTaskError(int id) throws RemoteException;

    /**
     * Receiving side; asInterface gives the object itself in its own process and a proxy elsewhere.
     */
    abstract class DownloadIpcStub extends Binder implements DownloadIpcService {
        /**
         * Interface token checked by enforceInterface on every request; it also keys
         * attachInterface and queryLocalInterface. Both processes must use this exact string.
         */
        private static final String DESCRIPTOR = "com.app.sdk.socialbase.downloader.downloader.DownloadIpcService";

        public DownloadIpcStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself and same-process callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static DownloadIpcService asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy wrapped around nothing.
            if (binder == null) {
                return null;
            }
            // The result is non-null only when the binder lives in this process and was registered
            // under the same descriptor. The instanceof check sends any other local object down
            // the Proxy path.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof DownloadIpcService ? (DownloadIpcService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own Binder, so passing it to another process hands over this object.
            return this;
        }

        /**
         * Runs in the receiving process for each incoming call. It returns true for codes 1 to 50
         * after the method has run and the reply is written.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // FIRST_CALL_TRANSACTION is 1, so codes outside 1 to 50 go to Binder's own handling.
            // That includes framework codes such as the interface-descriptor query, which Binder
            // can answer because of attachInterface.
            if (code < FIRST_CALL_TRANSACTION || code > 50) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException unless the parcel carries the token for DESCRIPTOR, so a
            // parcel meant for another interface is never read under these codes.
            data.enforceInterface(DESCRIPTOR);
            // Each case reads arguments in the exact order the matching Proxy method wrote them.
            // Java evaluates call arguments left to right, so several reads inside one argument
            // list run in written order.
            switch (code) {
                case 1:
                    // Only the task's binder is read here. RemoteTaskStub.asInterface turns it
                    // into a RemoteTask for the implementation.
                    addTask(RemoteTask.RemoteTaskStub.asInterface(data.readStrongBinder()));
                    // writeNoException comes before any result, so the reply begins with the
                    // success header. Void methods write nothing after it.
                    reply.writeNoException();
                    return true;
                case 2: {
                    // A zero flag means the sender passed null and no body follows. A nonzero flag
                    // means a DownloadInfo body follows, which its CREATOR rebuilds.
                    boolean result = insertInfo(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // Booleans travel as ints: 1 for true, 0 for false. The proxy treats any
                    // nonzero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 3:
                    addChunkToTask(data.readInt() != 0 ? DownloadChunk.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 4:
                    pauseTask(data.readInt());
                    reply.writeNoException();
                    return true;
                case 5:
                    resumeTask(data.readInt());
                    reply.writeNoException();
                    return true;
                case 6:
                    stopTask(data.readInt());
                    reply.writeNoException();
                    return true;
                case 7:
                    deleteTask(data.readInt());
                    reply.writeNoException();
                    return true;
                case 8:
                    pauseAllTasks();
                    reply.writeNoException();
                    return true;
                case 9:
                    cancelAllTasks();
                    reply.writeNoException();
                    return true;
                case 10: {
                    boolean result = isDownloading(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 11: {
                    long result = getDownloadedBytes(data.readInt());
                    reply.writeNoException();
                    // writeLong pairs with readLong in the proxy. Both ends must use the same
                    // width, or the value and anything after it are misread.
                    reply.writeLong(result);
                    return true;
                }
                case 12: {
                    int result = getTaskStatus(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 13: {
                    boolean result = isTaskFinished(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 14: {
                    DownloadInfo result = getTaskInfo(data.readInt());
                    reply.writeNoException();
                    // write must produce the flag-then-body form that the proxy's getTaskInfo
                    // reads: an int flag, then a body for DownloadInfo.CREATOR.
                    write(reply, result);
                    return true;
                }
                case 15: {
                    List<DownloadChunk> result = getTaskChunks(data.readInt());
                    reply.writeNoException();
                    // writeTypedList writes the count first, or -1 for a null list, then each
                    // element behind its own presence flag. The proxy rebuilds the list with
                    // createTypedArrayList.
                    reply.writeTypedList(result);
                    return true;
                }
                case 16:
                    // The id is read before the list because the proxy writes it first.
                    setChunks(
                            data.readInt(),
                            data.createTypedArrayList(DownloadChunk.CREATOR));
                    reply.writeNoException();
                    return true;
                case 17:
                    // Same wire form as case 16. Only the code decides whether setChunks or
                    // addChunks is called.
                    addChunks(
                            data.readInt(),
                            data.createTypedArrayList(DownloadChunk.CREATOR));
                    reply.writeNoException();
                    return true;
                case 18:
                    registerListener(ProcessCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 19: {
                    // Two strings, url first and path second. A null written with writeString
                    // reads back as null.
                    int result = getIdByUrlAndPath(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 20: {
                    DownloadInfo result = getInfoByUrlAndPath(data.readString(), data.readString());
                    reply.writeNoException();
                    write(reply, result);
                    return true;
                }
                case 21: {
                    List<DownloadInfo> result = getFinishedInfosByUrl(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case 22: {
                    List<DownloadInfo> result = getDownloadedInfosByUrl(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case 23: {
                    List<DownloadInfo> result = getRunningInfosByUrl(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case 24:
                    setTaskProgressInfo(
                            data.readInt(),
                            DownloadNotificationListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 25: {
                    DownloadNotificationListener result = getTaskProgressInfo(data.readInt());
                    reply.writeNoException();
                    // Sends the listener's binder, or a null binder when the result is null,
                    // instead of calling asBinder on null.
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case 26:
                    // The id is read first, then an int that becomes the boolean. For example, a
                    // proxy call with id 5 and true sends 5, 1 and arrives as (5, true).
                    setTaskWifiRequired(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 27: {
                    int result = getTaskFlags(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 28:
                    setNotificationEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 29: {
                    boolean result = hasActiveTasks();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 30: {
                    List<DownloadInfo> result = getWaitingInfosByUrl(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case 31:
                    resetTaskProgress(data.readInt());
                    reply.writeNoException();
                    return true;
                case 32:
                    addTaskProgressInfo(
                            data.readInt(),
                            DownloadNotificationListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 33: {
                    boolean result = hasPendingTask(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 34:
                    resumePendingTask(data.readInt());
                    reply.writeNoException();
                    return true;
                case 35: {
                    boolean result = hasRunningTasks();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 36:
                    setTaskAlias(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 37:
                    // Reads int, int, long in that order. A proxy call with id 7, index 2 and 4096
                    // bytes puts 7, 2, 4096L in the parcel, and they arrive here as those same
                    // three values.
                    updateChunkBytes(
                            data.readInt(),
                            data.readInt(),
                            data.readLong());
                    reply.writeNoException();
                    return true;
                case 38:
                    // Reads into downloadId, subIndex, segmentIndex, bytes, matching both the
                    // interface's parameter order and the proxy's write order.
                    updateSubChunkBytes(
                            data.readInt(),
                            data.readInt(),
                            data.readInt(),
                            data.readLong());
                    reply.writeNoException();
                    return true;
                case 39: {
                    boolean result = updateInfo(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 40: {
                    boolean result = isTaskPending(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 41:
                    clearTaskCache(data.readInt());
                    reply.writeNoException();
                    return true;
                case 42:
                    clearTaskState(data.readInt());
                    reply.writeNoException();
                    return true;
                case 43:
                    // The ids are rebuilt with createStringArrayList. A null list sent by the
                    // proxy comes back as null.
                    deleteTasks(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                case 44:
                    restartTask(data.readInt());
                    reply.writeNoException();
                    return true;
                case 45:
                    forceRestartTask(data.readInt());
                    reply.writeNoException();
                    return true;
                case 46: {
                    boolean result = isTaskWaiting(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 47:
                    // Four ints, read as downloadId, segmentIndex, subIndex and status, in the
                    // proxy's write order.
                    onSubChunkUpdate(
                            data.readInt(),
                            data.readInt(),
                            data.readInt(),
                            data.readInt());
                    reply.writeNoException();
                    return true;
                case 48:
                    // The id comes before the flag, and the notification body follows only when
                    // the flag is nonzero.
                    updateNotification(
                            data.readInt(),
                            data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 49:
                    setTaskSetting(
                            data.readInt(),
                            RemoteDownloadListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 50: {
                    UriResolver result = getTaskError(data.readInt());
                    reply.writeNoException();
                    // Same null handling as case 25: a null result goes back as a null binder.
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation used when the service binder belongs to another process. Each
         * method writes its arguments, sends them through call under its code, reads the result
         * from the reply and recycles the reply.
         */
        private static class Proxy implements DownloadIpcService {
            /**
             * The service's binder; every request from this proxy goes through it.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this proxy on to another process forwards
                // the service itself.
                return remote;
            }

            @Override
            public void addTask(RemoteTask task) throws RemoteException {
                // The request parcel is obtained with DESCRIPTOR, the same token that
                // enforceInterface checks on the receiving side.
                Parcel data = obtain(DESCRIPTOR);
                // A null task is sent as a null binder instead of calling asBinder on null.
                data.writeStrongBinder(task != null ? task.asBinder() : null);
                // Nothing is read from the reply of a void call; it is only recycled so the parcel
                // goes back for reuse.
                call(remote, 1, data).recycle();
            }

            @Override
            public boolean insertInfo(DownloadInfo info) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                // write must emit a presence flag and then the body, because case 2 reads a flag
                // before calling DownloadInfo.CREATOR.
                write(data, info);
                Parcel reply = call(remote, 2, data);
                // Any nonzero int counts as true, mirroring the 1 or 0 the stub writes.
                boolean result = reply.readInt() != 0;
                // The reply is recycled only after the result has been read out of it. Reading
                // after recycle would see a parcel that may already be reused.
                reply.recycle();
                return result;
            }

            @Override
            public void addChunkToTask(DownloadChunk chunk) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                write(data, chunk);
                call(remote, 3, data).recycle();
            }

            @Override
            public void pauseTask(int downloadId) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(downloadId);
                call(remote, 4, data).recycle();
            }

            @Override
            public void resumeTask(int downloadId) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(downloadId);
                call(remote, 5, data).recycle();
            }

            @Override
            public void stopTask(int downloadId) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(downloadId);
                call(remote, 6, data).recycle();
            }

            @Override
            public void deleteTask(int downloadId) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(downloadId);
                call(remote, 7, data).recycle();
            }

            @Override
            public void pauseAllTasks() throws RemoteException {
                // No argument: the request holds only what obtain put in it.
                call(remote, 8, obtain(DESCRIPTOR)).recycle();
            }

            @Override
            public void cancelAllTasks() throws RemoteException {
                call(remote, 9, obtain(DESCRIPTOR)).recycle();
            }

            @Override
            public boolean isDownloading(int downloadId) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(downloadId);
                Parcel reply = call(remote, 10, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public long getDownloadedBytes(int downloadId) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(downloadId);
                Parcel reply = call(remote, 11, data);
                // readLong pairs with the stub's writeLong for code 11.
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            @Override
            public int getTaskStatus(int downloadId) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(downloadId);
                Parcel reply = call(remote, 12, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public boolean isTaskFinished(int downloadId) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(downloadId);
                Parcel reply = call(remote, 13, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public DownloadInfo getTaskInfo(int downloadId) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(downloadId);
                Parcel reply = call(remote, 14, data);
                // A zero flag means the service sent null, so null is returned. Otherwise the body
                // is rebuilt from the reply.
                DownloadInfo result = reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                reply.recycle();
                return result;
            }

            @Override
            public List<DownloadChunk> getTaskChunks(int downloadId) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(downloadId);
                Parcel reply = call(remote, 15, data);
                // createTypedArrayList returns null when the stub wrote a null list (count -1) and
                // an empty list for count 0.
                List<DownloadChunk> result = reply.createTypedArrayList(DownloadChunk.CREATOR);
                reply.recycle();
                return result;
            }

            @Override
            public void setChunks(int downloadId, List<DownloadChunk> chunks) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(downloadId);
                // writeTypedList writes the count and then each chunk; a null list goes as -1.
                data.writeTypedList(chunks);
                call(remote, 16, data).recycle();
            }

            @Override
            public void addChunks(int downloadId, List<DownloadChunk> chunks) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(downloadId);
                data.writeTypedList(chunks);
                call(remote, 17, data).recycle();
            }

            @Override
            public void registerListener(ProcessCallback listener) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                // A null listener is sent as a null binder.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(remote, 18, data).recycle();
            }

            @Override
            public int getIdByUrlAndPath(String url, String path) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                // url is written before path, and case 19 reads them in that order. Swapping these
                // two lines would swap the values the service sees.
                data.writeString(url);
                data.writeString(path);
                Parcel reply = call(remote, 19, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public DownloadInfo getInfoByUrlAndPath(String url, String path) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeString(url);
                data.writeString(path);
                Parcel reply = call(remote, 20, data);
                DownloadInfo result = reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                reply.recycle();
                return result;
            }

            @Override
            public List<DownloadInfo> getFinishedInfosByUrl(String url) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeString(url);
                Parcel reply = call(remote, 21, data);
                List<DownloadInfo> result = reply.createTypedArrayList(DownloadInfo.CREATOR);
                reply.recycle();
                return result;
            }

            @Override
            public List<DownloadInfo> getDownloadedInfosByUrl(String url) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeString(url);
                Parcel reply = call(remote, 22, data);
                List<DownloadInfo> result = reply.createTypedArrayList(DownloadInfo.CREATOR);
                reply.recycle();
                return result;
            }

            @Override
            public List<DownloadInfo> getRunningInfosByUrl(String url) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeString(url);
                Parcel reply = call(remote, 23, data);
                List<DownloadInfo> result = reply.createTypedArrayList(DownloadInfo.CREATOR);
                reply.recycle();
                return result;
            }

            @Override
            public void setTaskProgressInfo(int id, DownloadNotificationListener progressInfo) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                data.writeStrongBinder(progressInfo != null ? progressInfo.asBinder() : null);
                call(remote, 24, data).recycle();
            }

            @Override
            public DownloadNotificationListener getTaskProgressInfo(int id) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                Parcel reply = call(remote, 25, data);
                // The binder in the reply is turned into a listener by
                // DownloadNotificationListener.Stub.asInterface.
                DownloadNotificationListener result = DownloadNotificationListener.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return result;
            }

            @Override
            public void setTaskWifiRequired(int id, boolean isWifiRequired) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                // true is sent as 1 and false as 0; the stub turns any nonzero int back into true.
                data.writeInt(isWifiRequired ? 1 : 0);
                call(remote, 26, data).recycle();
            }

            @Override
            public int getTaskFlags(int id) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                Parcel reply = call(remote, 27, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public void setNotificationEnabled(boolean isEnabled) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(isEnabled ? 1 : 0);
                call(remote, 28, data).recycle();
            }

            @Override
            public boolean hasActiveTasks() throws RemoteException {
                // The request goes straight from obtain to call, since there is nothing to add
                // after the header.
                Parcel reply = call(remote, 29, obtain(DESCRIPTOR));
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public List<DownloadInfo> getWaitingInfosByUrl(String url) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeString(url);
                Parcel reply = call(remote, 30, data);
                List<DownloadInfo> result = reply.createTypedArrayList(DownloadInfo.CREATOR);
                reply.recycle();
                return result;
            }

            @Override
            public void resetTaskProgress(int id) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                call(remote, 31, data).recycle();
            }

            @Override
            public void addTaskProgressInfo(int id, DownloadNotificationListener progressInfo) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                data.writeStrongBinder(progressInfo != null ? progressInfo.asBinder() : null);
                call(remote, 32, data).recycle();
            }

            @Override
            public boolean hasPendingTask(int id) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                Parcel reply = call(remote, 33, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void resumePendingTask(int id) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                call(remote, 34, data).recycle();
            }

            @Override
            public boolean hasRunningTasks() throws RemoteException {
                Parcel reply = call(remote, 35, obtain(DESCRIPTOR));
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void setTaskAlias(int id, int alias) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                // id first, alias second, to match the read order in case 36.
                data.writeInt(alias);
                call(remote, 36, data).recycle();
            }

            @Override
            public void updateChunkBytes(int downloadId, int segmentIndex, long bytes) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(downloadId);
                data.writeInt(segmentIndex);
                // bytes goes as a long after two ints. For example, id 7, index 2 and 4096 bytes
                // become the sequence 7, 2, 4096L.
                data.writeLong(bytes);
                call(remote, 37, data).recycle();
            }

            @Override
            public void updateSubChunkBytes(int downloadId, int subIndex, int segmentIndex, long bytes) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(downloadId);
                // subIndex is written before segmentIndex, and case 38 reads them into the same
                // parameter positions, so the two stay paired.
                data.writeInt(subIndex);
                data.writeInt(segmentIndex);
                data.writeLong(bytes);
                call(remote, 38, data).recycle();
            }

            @Override
            public boolean updateInfo(DownloadInfo info) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                write(data, info);
                Parcel reply = call(remote, 39, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public boolean isTaskPending(int id) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                Parcel reply = call(remote, 40, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void clearTaskCache(int id) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                call(remote, 41, data).recycle();
            }

            @Override
            public void clearTaskState(int id) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                call(remote, 42, data).recycle();
            }

            @Override
            public void deleteTasks(List<String> ids) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                // A null list is written as -1 and read back as null by createStringArrayList.
                data.writeStringList(ids);
                call(remote, 43, data).recycle();
            }

            @Override
            public void restartTask(int id) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                call(remote, 44, data).recycle();
            }

            @Override
            public void forceRestartTask(int id) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                call(remote, 45, data).recycle();
            }

            @Override
            public boolean isTaskWaiting(int id) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                Parcel reply = call(remote, 46, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void onSubChunkUpdate(int downloadId, int segmentIndex, int subIndex, int status) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                // The write order downloadId, segmentIndex, subIndex, status is the order case 47
                // reads.
                data.writeInt(downloadId);
                data.writeInt(segmentIndex);
                data.writeInt(subIndex);
                data.writeInt(status);
                call(remote, 47, data).recycle();
            }

            @Override
            public void updateNotification(int id, Notification notification) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                // write must produce the flag-then-body form that case 48 reads with
                // Notification.CREATOR.
                write(data, notification);
                call(remote, 48, data).recycle();
            }

            @Override
            public void setTaskSetting(int id, RemoteDownloadListener listener) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(remote, 49, data).recycle();
            }

            @Override
            public UriResolver getTaskError(int id) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(id);
                Parcel reply = call(remote, 50, data);
                // The binder in the reply is turned into a UriResolver by
                // UriResolver.Stub.asInterface, the same way getTaskProgressInfo handles its
                // result.
                UriResolver result = UriResolver.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return result;
            }
        }
    }
}
