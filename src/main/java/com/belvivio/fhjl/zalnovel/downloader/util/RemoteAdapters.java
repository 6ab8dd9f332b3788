/*
 * Converts download callbacks between their local interfaces and the binder stub types so that a
 * DownloadTask can cross a process boundary as a RemoteTask and be rebuilt on the other side.
 * toRemoteTask exposes a task's info and callbacks through getters that wrap each callback on
 * demand with the matching toRemote* method. fromRemoteTask calls every getter once and passes
 * each result through the matching fromRemote* method into a new DownloadTask. Every adapter
 * returns null for a null input, so an absent callback stays absent in both directions. The
 * fromRemote* wrappers catch RemoteException, print it and return a fixed fallback, while the
 * toRemote* stubs forward calls directly; only the download listener stubs may move delivery to
 * the main thread through the shared static handler.
 */
package com.belvivio.fhjl.zalnovel.downloader.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.belvivio.fhjl.zalnovel.downloader.aidl.BooleanCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.DownloadListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.DownloadNotificationListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.JsonCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.JsonListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.NotificationEventCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.ProcessCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.ProcessListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.ProgressCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.ProgressListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.RemoteBooleanCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.RemoteDownloadListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.RetryCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.RetryDelayCalculator;
import com.belvivio.fhjl.zalnovel.downloader.aidl.UriResolver;
import com.belvivio.fhjl.zalnovel.downloader.aidl.UriResolverStub;
import com.zalnovel.downloader.core.ChunkSizeCalculator;
import com.zalnovel.downloader.core.RangeOffsetCalculator;
import com.belvivio.fhjl.zalnovel.downloader.exception.DownloadException;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;
import com.vendor.sdk.zalnovel.downloader.model.DownloadTask;
import com.vendor.sdk.zalnovel.downloader.model.RemoteTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between local download callbacks and their binder counterparts, in both directions.
 */
public class RemoteAdapters {
    /**
     * Shared by every listener stub built with mainThread set. It is bound to the main looper when
     * the class loads, so posted runnables run on the main thread in the order they were posted,
     * after the stub method has already returned.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null task gives null rather than a stub. Each getter builds a new wrapper around whatever
     * the task returns at the moment of the call, so calling a getter twice yields two distinct
     * stub objects, and a callback replaced on the task shows up on the next call.
     */
    public static RemoteTask toRemoteTask(final DownloadTask task) {
        return task == null ? null : new RemoteTask.RemoteTaskStub() {

            @Override
            public DownloadInfo getInfo() throws RemoteException {
                return task.getInfo();
            }

            @Override
            public RetryCallback getRetryCallback() throws RemoteException {
                // The chunk size calculator travels under the RetryCallback getter; fromRemoteTask
                // pairs getRetryCallback with setChunkSizeCalculator to undo this, so both sides
                // must keep the pairing.
                return toRemoteRetry(task.getChunkSizeCalculator());
            }

            @Override
            public RemoteDownloadListener getListener() throws RemoteException {
                // The main listener and the UI listener get main-thread delivery. The background
                // listener below does not.
                return toRemoteListener(task.getListener(), true);
            }

            @Override
            public RemoteDownloadListener getBackgroundListener() throws RemoteException {
                // With false, background callbacks run inline on the thread that delivers the
                // call, and they finish before the stub method returns.
                return toRemoteListener(task.getBackgroundListener(), false);
            }

            @Override
            public RemoteDownloadListener getUiListener() throws RemoteException {
                return toRemoteListener(task.getUiListener(), true);
            }

            @Override
            public DownloadNotificationListener getNotificationCallback() throws RemoteException {
                return toRemoteCallback(task.getNotificationCallback());
            }

            @Override
            public RemoteBooleanCallback getBooleanCallback() throws RemoteException {
                return toRemoteBoolean(task.getBooleanCallback());
            }

            @Override
            public ProgressCallback getProgressListener() throws RemoteException {
                return toRemoteProgress(task.getProgressListener());
            }

            @Override
            public JsonCallback getJsonListener() throws RemoteException {
                return toRemoteJson(task.getJsonListener());
            }

            @Override
            public RetryDelayCalculator getRetryDelayCalculator() throws RemoteException {
                // The range offset calculator is exposed under the RetryDelayCalculator getter.
                // fromRemoteTask reads it back from getRetryDelayCalculator and stores it with
                // setRangeOffsetCalculator, which mirrors this mapping.
                return toRemoteRange(task.getRangeOffsetCalculator());
            }

            @Override
            public UriResolver getUriResolver() throws RemoteException {
                return toRemoteUriResolver(task.getUriResolver());
            }
        };
    }

    // When mainThread is set, every callback is re-posted to the main looper.
    public static RemoteDownloadListener toRemoteListener(final DownloadListener listener, final boolean mainThread) {
        // All eleven overrides have the same shape. With mainThread true, each one captures its
        // arguments and posts one runnable per event; otherwise it calls the listener inline.
        // After a post, the stub returns before the listener has run, so any exception thrown by
        // the listener surfaces on the main thread and not in this call. Events from one stub keep
        // their relative order because they all go through the one handler.
        return listener == null ? null : new RemoteDownloadListener.Stub() {

            @Override
            public void onStart(final DownloadInfo info) throws RemoteException {
                if (mainThread) {
                    // The parameters are final so that the anonymous runnable can capture them.
                    // The listener sees this info reference only when the main thread processes
                    // the message, not at the moment of the binder call.
                    mainHandler.post(new Runnable() {

                        public void run() {
                            listener.onStart(info);
                        }
                    });
                } else {
                    listener.onStart(info);
                }
            }

            @Override
            public void onPause(final DownloadInfo info) throws RemoteException {
                if (mainThread) {
                    mainHandler.post(new Runnable() {

                        public void run() {
                            listener.onPause(info);
                        }
                    });
                } else {
                    listener.onPause(info);
                }
            }

            @Override
            public void onError(final DownloadInfo info) throws RemoteException {
                if (mainThread) {
                    mainHandler.post(new Runnable() {

                        public void run() {
                            listener.onError(info);
                        }
                    });
                } else {
                    listener.onError(info);
                }
            }

            @Override
            public void onComplete(final DownloadInfo info) throws RemoteException {
                if (mainThread) {
                    mainHandler.post(new Runnable() {

                        public void run() {
                            listener.onComplete(info);
                        }
                    });
                } else {
                    listener.onComplete(info);
                }
            }

            @Override
            public void onCancel(final DownloadInfo info) throws RemoteException {
                if (mainThread) {
                    mainHandler.post(new Runnable() {

                        public void run() {
                            listener.onCancel(info);
                        }
                    });
                } else {
                    listener.onCancel(info);
                }
            }

            // This overload captures the exception together with the info and delivers both in the
            // same runnable, so the pair is never split across two messages.
            @Override
            public void onStart(final DownloadInfo info, final DownloadException exception) throws RemoteException {
                if (mainThread) {
                    mainHandler.post(new Runnable() {

                        public void run() {
                            listener.onStart(info, exception);
                        }
                    });
                } else {
                    listener.onStart(info, exception);
                }
            }

            @Override
            public void onRetry(final DownloadInfo info) throws RemoteException {
                if (mainThread) {
                    mainHandler.post(new Runnable() {

                        public void run() {
                            listener.onRetry(info);
                        }
                    });
                } else {
                    listener.onRetry(info);
                }
            }

            @Override
            public void onProgress(final DownloadInfo info) throws RemoteException {
                if (mainThread) {
                    mainHandler.post(new Runnable() {

                        public void run() {
                            listener.onProgress(info);
                        }
                    });
                } else {
                    listener.onProgress(info);
                }
            }

            @Override
            public void onDelete(final DownloadInfo info) throws RemoteException {
                // Posted in the same way as the other events. A delete queued behind earlier
                // events from this stub is delivered after them.
                if (mainThread) {
                    mainHandler.post(new Runnable() {

                        public void run() {
                            listener.onDelete(info);
                        }
                    });
                } else {
                    listener.onDelete(info);
                }
            }

            @Override
            public void onPause(final DownloadInfo info, final DownloadException exception) throws RemoteException {
                // For the overloads that take an exception, the exception may be null; it is
                // passed through unchanged, whichever path is taken.
                if (mainThread) {
                    mainHandler.post(new Runnable() {

                        public void run() {
                            listener.onPause(info, exception);
                        }
                    });
                } else {
                    listener.onPause(info, exception);
                }
            }

            @Override
            public void onCancel(final DownloadInfo info, final DownloadException exception) throws RemoteException {
                if (mainThread) {
                    mainHandler.post(new Runnable() {

                        public void run() {
                            listener.onCancel(info, exception);
                        }
                    });
                } else {
                    listener.onCancel(info, exception);
                }
            }
        };
    }

    public static DownloadNotificationListener toRemoteCallback(final NotificationEventCallback callback) {
        // Plain pass-through with no thread switch, unlike the listener stubs. Every method runs
        // the callback on the thread that delivers the binder call and returns its result
        // unchanged.
        return callback == null ? null : new DownloadNotificationListener.Stub() {

            @Override
            public void onNotification(int type, DownloadInfo info, String title, String desc) throws RemoteException {
                callback.onNotification(type, info, title, desc);
            }

            @Override
            public boolean shouldNotify(boolean isOnlyWifi) throws RemoteException {
                return callback.shouldNotify(isOnlyWifi);
            }

            @Override
            public String getTag() throws RemoteException {
                return callback.getTag();
            }
        };
    }

    public static RetryDelayCalculator toRemoteRange(final RangeOffsetCalculator calculator) {
        // The name changes across the boundary. A remote calculateDelay request is answered by
        // calculateOffset with the same chunk index and retry count, and fromRemoteRange performs
        // the reverse mapping.
        return calculator == null ? null : new RetryDelayCalculator.Stub() {

            @Override
            public long calculateDelay(int chunkIndex, int retryCount) throws RemoteException {
                return calculator.calculateOffset(chunkIndex, retryCount);
            }
        };
    }

    public static UriResolver toRemoteUriResolver(final UriResolverStub resolver) {
        // Returns the resolver's Uri for the given url and name as it is, null included.
        return resolver == null ? null : new UriResolver.Stub() {

            @Override
            public Uri resolve(String url, String name) throws RemoteException {
                return resolver.resolve(url, name);
            }
        };
    }

    public static ProgressCallback toRemoteProgress(final ProgressListener listener) {
        // The state is forwarded unconditionally, including when info is null. The null check
        // lives only in the reverse adapter, fromRemoteProgress.
        return listener == null ? null : new ProgressCallback.Stub() {

            @Override
            public void onState(DownloadInfo info, DownloadException exception, int status) throws RemoteException {
                listener.onState(info, exception, status);
            }
        };
    }

    public static JsonCallback toRemoteJson(final JsonListener listener) {
        return listener == null ? null : new JsonCallback.Stub() {

            @Override
            public void setMonitorInfo(String json) throws RemoteException {
                // Null or empty text is dropped without calling deliver, so the listener only
                // receives a parsed object. Text that is not a valid JSON object throws
                // JSONException, which is printed, and that update is dropped as well.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        listener.deliver(new JSONObject(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public String getMonitorInfo() throws RemoteException {
                // Returns the listener's text unchanged; nothing on this side checks that it
                // parses as JSON.
                return listener.getJson();
            }
        };
    }

    public static RetryCallback toRemoteRetry(final ChunkSizeCalculator calculator) {
        // The file size arrives as a long and the chunk size goes back as the int that the
        // calculator returns.
        return calculator == null ? null : new RetryCallback.Stub() {

            @Override
            public int calculateChunkSize(long fileSize) throws RemoteException {
                return calculator.calculateChunkSize(fileSize);
            }
        };
    }

    public static RemoteBooleanCallback toRemoteBoolean(final BooleanCallback callback) {
        // The remote check is answered synchronously by the local callback on the calling thread.
        return callback == null ? null : new RemoteBooleanCallback.Stub() {

            @Override
            public boolean check() throws RemoteException {
                return callback.check();
            }
        };
    }

    /**
     * ProcessListener.onProgress is exposed remotely as ProcessCallback.onProcess, carrying the
     * same int.
     */
    public static ProcessCallback toRemoteIntListener(final ProcessListener listener) {
        return listener == null ? null : new ProcessCallback.Stub() {

            @Override
            public void onProcess(int status) {
                // Runs inline with no thread switch, on the thread that delivered onProcess.
                listener.onProgress(status);
            }
        };
    }

    /**
     * Rebuilds a local task from a remote one. Every getter here is a binder call. If any of them
     * throws RemoteException, the partly built task is discarded and null is returned, the same
     * result as for a null input. getInfo runs first, so a failure there happens before any
     * DownloadTask exists.
     */
    public static DownloadTask fromRemoteTask(RemoteTask task) {
        if (task != null) {
            try {
                DownloadTask downloadTask = new DownloadTask(task.getInfo());
                // Each remote getter feeds the setter for the matching local role. The two renamed
                // pairs mirror toRemoteTask: RetryCallback becomes the chunk size calculator, and
                // RetryDelayCalculator becomes the range offset calculator. The chain relies on
                // each setter returning the task.
                downloadTask.setChunkSizeCalculator(fromRemoteRetry(task.getRetryCallback())).setListener(fromRemoteListener(task.getListener())).setBackgroundListener(fromRemoteListener(task.getBackgroundListener())).setUiListener(fromRemoteListener(task.getUiListener())).setNotificationCallback(fromRemoteCallback(task.getNotificationCallback())).setBooleanCallback(fromRemoteBoolean(task.getBooleanCallback())).setProgressListener(fromRemoteProgress(task.getProgressListener())).setJsonListener(fromRemoteJson(task.getJsonListener())).setUriResolver(fromRemoteUriResolver(task.getUriResolver())).setRangeOffsetCalculator(fromRemoteRange(task.getRetryDelayCalculator()));
                return downloadTask;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static NotificationEventCallback fromRemoteCallback(final DownloadNotificationListener callback) {
        // Each method catches RemoteException, prints it and returns a fallback, so a failing
        // remote side looks like a callback that declines: onNotification is lost, shouldNotify
        // gives false and getTag gives null.
        return callback == null ? null : new NotificationEventCallback() {

            @Override
            public void onNotification(int type, DownloadInfo info, String title, String desc) {
                try {
                    callback.onNotification(type, info, title, desc);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldNotify(boolean isOnlyWifi) {
                try {
                    return callback.shouldNotify(isOnlyWifi);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // When the call fails, the answer is false, so a failed call reads as do not
                    // notify.
                    return false;
                }
            }

            @Override
            public String getTag() {
                try {
                    return callback.getTag();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };
    }

    public static ChunkSizeCalculator fromRemoteRetry(final RetryCallback calculator) {
        // A failed call yields 0 instead of throwing, so a caller sees a chunk size of 0 whenever
        // the remote calculator cannot be reached.
        return calculator == null ? null : new ChunkSizeCalculator() {

            public int calculateChunkSize(long fileSize) {
                try {
                    return calculator.calculateChunkSize(fileSize);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        };
    }

    public static ProgressListener fromRemoteProgress(final ProgressCallback listener) {
        return listener == null ? null : new ProgressListener() {

            @Override
            public void onState(DownloadInfo info, DownloadException exception, int status) {
                // Events with a null info are dropped here before any binder call, so the remote
                // callback never receives a null info from this adapter. The exception argument
                // may still be null.
                if (info != null) {
                    try {
                        listener.onState(info, exception, status);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public static JsonListener fromRemoteJson(final JsonCallback listener) {
        return listener == null ? null : new JsonListener() {

            @Override
            public void deliver(JSONObject json) {
                // A null object is skipped. Otherwise the object is sent as its toString text,
                // which the receiving stub from toRemoteJson parses back with new JSONObject.
                if (json != null) {
                    try {
                        listener.setMonitorInfo(json.toString());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public String getJson() {
                try {
                    return listener.getMonitorInfo();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // On failure the result is the empty string rather than null.
                    return "";
                }
            }
        };
    }

    public static ProcessListener fromRemoteIntListener(final ProcessCallback listener) {
        // The reverse of toRemoteIntListener. onProgress becomes a binder onProcess call with the
        // same count, and a failed call is printed and dropped.
        return listener == null ? null : new ProcessListener() {

            @Override
            public void onProgress(int count) {
                try {
                    listener.onProcess(count);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static RangeOffsetCalculator fromRemoteRange(final RetryDelayCalculator calculator) {
        return calculator == null ? null : new RangeOffsetCalculator() {

            public long calculateOffset(int chunkIndex, int retryCount) {
                try {
                    // The remote delay value is returned as the offset for the same chunk index
                    // and retry count. If the call fails, the offset is 0.
                    return calculator.calculateDelay(chunkIndex, retryCount);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        };
    }

    public static BooleanCallback fromRemoteBoolean(final RemoteBooleanCallback callback) {
        return callback == null ? null : new BooleanCallback() {

            @Override
            public boolean check() {
                try {
                    return callback.check();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // If the call fails, the check reports false.
                    return false;
                }
            }
        };
    }

    public static UriResolverStub fromRemoteUriResolver(final UriResolver resolver) {
        return resolver == null ? null : new UriResolverStub() {

            @Override
            public Uri resolve(String url, String name) {
                try {
                    return resolver.resolve(url, name);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // If the call fails, the caller gets null in place of a Uri.
                    return null;
                }
            }
        };
    }

    public static DownloadListener fromRemoteListener(final RemoteDownloadListener listener) {
        // Forwards each of the eleven events, with the same arguments, as a binder call on the
        // current thread. No main-thread posting happens here; the choice of thread is left to the
        // receiving stub, as in toRemoteListener. A RemoteException is printed and that event is
        // lost, with no retry.
        return listener == null ? null : new DownloadListener() {

            @Override
            public void onStart(DownloadInfo info) {
                try {
                    listener.onStart(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause(DownloadInfo info) {
                try {
                    listener.onPause(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(DownloadInfo info) {
                try {
                    listener.onError(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(DownloadInfo info) {
                try {
                    listener.onComplete(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(DownloadInfo info) {
                try {
                    listener.onCancel(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(DownloadInfo info, DownloadException exception) {
                try {
                    // The exception goes across together with the info in a single call.
                    listener.onStart(info, exception);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(DownloadInfo info) {
                try {
                    listener.onRetry(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(DownloadInfo info) {
                try {
                    listener.onProgress(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDelete(DownloadInfo info) {
                try {
                    // Forwarded like the other events; a failed delete notification is not
                    // reported to the caller.
                    listener.onDelete(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause(DownloadInfo info, DownloadException exception) {
                try {
                    listener.onPause(info, exception);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(DownloadInfo info, DownloadException exception) {
                try {
                    // The last overload. Like the others, it swallows RemoteException after
                    // printing it, so the caller never learns whether delivery failed.
                    listener.onCancel(info, exception);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
