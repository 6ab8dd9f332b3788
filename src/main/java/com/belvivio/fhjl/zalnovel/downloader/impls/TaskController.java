/*
 * Keeps one Job per task id in a concurrent map and runs each job on a daemon thread from a cached
 * pool. The worker streams the url over HttpURLConnection into the target file as a single chunk.
 * Pause, cancel, delete and restart go through control: for a running job they only set its
 * volatile stop field, which the read loop checks before each read, and finish applies it once the
 * worker leaves the loop. The running flag, guarded by the job's monitor, is set only in submit
 * and cleared only in finish, so a job has at most one worker at a time. Events reach listeners
 * through tell, some on the worker thread and some posted to the main looper.
 */
package com.belvivio.fhjl.zalnovel.downloader.impls;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.sdk.socialbase.downloader.constants.StatusUtils;
import com.app.sdk.socialbase.downloader.model.DownloadChunk;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;
import com.belvivio.fhjl.zalnovel.downloader.aidl.DownloadListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.NotificationEventCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.ProgressListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.UriResolverStub;
import com.belvivio.fhjl.zalnovel.downloader.exception.DownloadException;
import com.vendor.sdk.zalnovel.downloader.model.DownloadTask;
import com.vendor.sdk.zalnovel.downloader.monitor.DownloadErrorReporter;
import com.zalnovel.downloader.core.DownloadCore;
import com.zalnovel.downloader.core.DownloadInfoStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the downloads. Each task streams its url into its file on a worker thread, in one chunk;
 * pause, cancel, delete and restart are asked of a running task through its stop flag, which the
 * worker reads between reads and acts on when it stops. A resumed task asks the server for the
 * bytes after those already in its file.
 */
public class TaskController {
    /**
     * These are the stop actions. PAUSE, CANCEL and DELETE double as event codes in the static
     * tell switch, so their values must stay distinct from the EVENT_ values.
     */
    private static final int RUN = 0;
    private static final int PAUSE = 1;
    private static final int CANCEL = 2;
    private static final int DELETE = 3;
    private static final int RESTART = 4;
    private static final int EVENT_START = 10;
    private static final int EVENT_PROGRESS = 11;
    private static final int EVENT_COMPLETE = 12;
    private static final int EVENT_ERROR = 13;
    /**
     * This is the minimum gap between progress events. Because told starts at 0, the first buffer
     * read always reports.
     */
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final DownloadInfoStore database;
    /**
     * Keyed by the id from DownloadCore.findTaskId. Entries are removed only on DELETE, so paused,
     * cancelled, failed and finished jobs can still be queried.
     */
    private final Map<Integer, Job> jobs = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool gives each submitted job a new or idle thread, so jobs never wait in a queue.
     * Daemon threads do not keep the JVM alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Downloader-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static class Job {
        final DownloadTask task;
        final DownloadInfo info;
        final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
        /**
         * Written by setCallback and read by getCallback, which may run on different threads.
         */
        volatile NotificationEventCallback callback;
        /**
         * Written by control on the caller's thread and read by the worker between reads, hence
         * volatile. RUN means keep going.
         */
        volatile int stop;
        volatile boolean detached;
        /**
         * Read and written only inside synchronized(job). It is true from submit until finish.
         */
        boolean running;
        DownloadException error;
        /**
         * Stays null until a run gets a usable response, which is why resetProgress checks it.
         */
        DownloadChunk chunk;

        Job(DownloadTask task) {
            this.task = task;
            this.info = task.getInfo();
            this.callback = task.getNotificationCallback();
        }

        /**
         * Builds a new File on each call from the info's current path and file name.
         */
        File file() {
            return new File(info.getTargetPath(), info.getFileName());
        }
    }

    public TaskController(DownloadInfoStore database) {
        this.database = database;
    }

    /**
     * Starts the task from its first byte; a task whose id is already running is left alone.
     */
    public void start(DownloadTask task) {
        DownloadInfo info = task.getInfo();
        // The id is recomputed from url and target path, so the same url and folder always map to
        // the same job slot.
        info.setId(DownloadCore.findTaskId(info.getUrl(), info.getTargetPath()));
        Job old = jobs.get(info.getId());
        // A running job with the same id wins and the new task is dropped. An idle one is replaced
        // by a fresh Job, which loses the listeners added to the old one.
        if (old != null && isRunning(info.getId())) {
            return;
        }
        Job job = new Job(task);
        jobs.put(info.getId(), job);
        database.updateInfo(info);
        // With resume set to false, the worker opens the file without append and writes from byte
        // 0.
        submit(job, false);
    }

    public void pause(int id) {
        control(id, PAUSE);
    }

    public void cancel(int id) {
        control(id, CANCEL);
    }

    public void delete(int id) {
        control(id, DELETE);
    }

    public void restart(int id) {
        control(id, RESTART);
    }

    /**
     * Goes on from the bytes already written, unless the task is running or done.
     */
    public void resume(int id) {
        Job job = jobs.get(id);
        // A missing or succeeded job is ignored here. A running one is ignored by submit itself.
        if (job != null && job.info.getStatus() != StatusUtils.STATUS_SUCCEEDED) {
            submit(job, true);
        }
    }

    /**
     * Pauses every task. The manager's startAll comes here; the binder's pauseAllTasks and the
     * DownloadManager facade's pauseAll call it.
     */
    public void startAll() {
        // Iterating the keySet of a ConcurrentHashMap does not throw when jobs are added or
        // removed during the loop.
        for (Integer id : jobs.keySet()) {
            pause(id);
        }
    }

    public void cancelAll(List<String> urls) {
        for (Job job : jobs.values()) {
            // A null list cancels nothing. Matching is by exact url string, and every job with
            // that url is cancelled.
            if (urls != null && urls.contains(job.info.getUrl())) {
                cancel(job.info.getId());
            }
        }
    }

    /**
     * The task's listeners are told nothing more.
     */
    public void detach(DownloadTask task) {
        for (Job job : jobs.values()) {
            if (job.task == task) {
                // Only the flag is set. The job keeps downloading, and tell returns early for it
                // from now on.
                job.detached = true;
            }
        }
    }

    public DownloadInfo getInfo(int id) {
        Job job = jobs.get(id);
        // Falls back to the store for an id with no job in memory, such as one removed by DELETE.
        return job != null ? job.info : database.findLatestInfo(id);
    }

    /**
     * Takes the controller's lock and then the job's lock; only the job lock is what guards
     * running.
     */
    public synchronized boolean isRunning(int id) {
        Job job = jobs.get(id);
        if (job == null) {
            return false;
        }
        synchronized (job) {
            return job.running;
        }
    }

    public boolean isCompleted(int id) {
        DownloadInfo info = getInfo(id);
        return info != null && info.getStatus() == StatusUtils.STATUS_SUCCEEDED;
    }

    public boolean isPaused(int id) {
        DownloadInfo info = getInfo(id);
        return info != null && info.getStatus() == StatusUtils.STATUS_PAUSED;
    }

    public List<DownloadInfo> findInfosByPath(String path) {
        List<DownloadInfo> infos = new ArrayList<>();
        for (Job job : jobs.values()) {
            if (TextUtils.equals(path, job.info.getTargetPath())) {
                infos.add(job.info);
            }
        }
        return infos;
    }

    public void addListener(int id, DownloadListener listener) {
        Job job = jobs.get(id);
        if (job != null && listener != null) {
            job.listeners.add(listener);
        }
    }

    public void removeListener(int id, DownloadListener listener) {
        Job job = jobs.get(id);
        if (job != null) {
            job.listeners.remove(listener);
        }
    }

    public NotificationEventCallback getCallback(int id) {
        Job job = jobs.get(id);
        return job != null ? job.callback : null;
    }

    public void setCallback(int id, NotificationEventCallback callback) {
        Job job = jobs.get(id);
        if (job != null) {
            job.callback = callback;
        }
    }

    public UriResolverStub getUriResolver(int id) {
        Job job = jobs.get(id);
        return job != null ? job.task.getUriResolver() : null;
    }

    /**
     * Deletes the file of a task that is not running, so it starts again from the first byte.
     */
    public void clearCache(int id) {
        Job job = jobs.get(id);
        // Skipped while running, since the worker holds the file open and keeps updating the
        // offsets itself.
        if (job != null && !isRunning(id)) {
            job.file().delete();
            resetProgress(id);
        }
    }

    public void resetProgress(int id) {
        Job job = jobs.get(id);
        if (job != null) {
            job.info.setCurBytes(0, false);
            if (job.chunk != null) {
                // Rewinds the chunk to its start offset, so the chunk reports no bytes done.
                job.chunk.setCurrentOffset(job.chunk.getStartOffset());
            }
        }
    }

    public void removeNotification(int id) {
        Context context = DownloadCore.getContext();
        // Does nothing while DownloadCore has no context. The task id is used as the notification
        // id.
        if (context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        }
    }

    /**
     * A running task is asked to stop through its flag; one that is not running stops here.
     */
    private void control(int id, int action) {
        Job job = jobs.get(id);
        if (job == null) {
            return;
        }
        // The check and the write happen under the job lock, so they cannot interleave with finish
        // clearing running. Otherwise an action could be set after the worker's last check and
        // never applied.
        synchronized (job) {
            if (job.running) {
                job.stop = action;
                return;
            }
        }
        // For an idle job, RESTART reruns from byte 0, PAUSE changes nothing, and CANCEL and
        // DELETE are applied right away. For example, pausing a failed job leaves it FAILED.
        if (action == RESTART) {
            submit(job, false);
        } else if (action != PAUSE) {
            stopped(job, action);
        }
    }

    private void submit(final Job job, final boolean resume) {
        // Claims the job under its lock, so two submits cannot both start a worker. Stop is reset
        // to RUN so an action left from the last run is not applied again.
        synchronized (job) {
            if (job.running) {
                return;
            }
            job.running = true;
            job.stop = RUN;
        }
        // Set before the worker starts, so a status query right after submit sees PENDING.
        job.info.setStatus(StatusUtils.STATUS_PENDING);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                work(job, resume);
            }
        });
    }

    private void work(Job job, boolean resume) {
        DownloadInfo info = job.info;
        File file = job.file();
        // Clears any error from the previous run, because finish decides between failure and
        // success by reading this field.
        job.error = null;
        info.setDownloading(true);
        info.setStatus(StatusUtils.STATUS_START);
        tell(job, EVENT_START);
        HttpURLConnection conn = null;
        try {
            // Only a resume continues an existing file, and the file's length is the first byte to
            // ask for. For example, a 3000-byte file sends "Range: bytes=3000-".
            long offset = resume && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            // A 200 means the server sent the whole file, either ignoring the Range header or
            // because none was sent, so the offset drops to 0 and the file is truncated below. A
            // 206 is accepted only when a range was asked for; any other code becomes a
            // DownloadException carrying the HTTP code.
            if (code == HttpURLConnection.HTTP_OK) {
                offset = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL || offset == 0) {
                throw new DownloadException(code, "HTTP " + code + " " + conn.getResponseMessage());
            }
            String length = conn.getHeaderField("Content-Length");
            // Content-Length counts only the bytes being sent, so the offset is added back: 3000
            // bytes on disk plus 5000 sent gives 8000. Without the header the total is -1, and a
            // non-numeric header throws a NumberFormatException, caught below as code 1000.
            long total = length != null ? offset + Long.parseLong(length) : -1;
            info.setTotalBytes(total);
            info.setCurBytes(offset, false);
            info.setChunkCount(1);
            // Creates one chunk spanning the whole file, with end offset total - 1, and stores it
            // through insertSegments with its starting offset.
            job.chunk = new DownloadChunk(info.getId(), 0, 0, total - 1);
            job.chunk.setCurrentOffset(offset);
            database.insertSegments(info.getId(), Collections.singletonList(job.chunk));
            info.setStatus(StatusUtils.STATUS_CONNECTED);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            // Appends when continuing from a non-zero offset, and truncates the file when starting
            // from 0.
            OutputStream out = new FileOutputStream(file, offset > 0);
            try {
                byte[] buffer = new byte[8192];
                long told = 0;
                int n;
                // Stop is checked before each read, so a pause or cancel takes effect after at
                // most one more buffer of up to 8192 bytes. A stop leaves the loop before the end
                // of the stream is reached.
                while (job.stop == RUN && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    offset += n;
                    info.setCurBytes(offset, false);
                    job.chunk.setCurrentOffset(offset);
                    info.setStatus(StatusUtils.STATUS_RUNNING);
                    if (System.currentTimeMillis() - told >= PROGRESS_INTERVAL_MS) {
                        told = System.currentTimeMillis();
                        tell(job, EVENT_PROGRESS);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // The stream ended with no stop request. The real byte count becomes the total, which
            // also covers a missing Content-Length.
            if (job.stop == RUN) {
                info.setTotalBytes(offset);
                info.setStatus(StatusUtils.STATUS_SUCCEEDED);
            }
        } catch (DownloadException e) {
            job.error = e;
        } catch (IOException | RuntimeException e) {
            // Network, file and parsing failures all get code 1000, with the exception's text as
            // the message.
            job.error = new DownloadException(1000, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Runs on the worker thread after the connection has been disconnected.
        finish(job);
    }

    private void finish(final Job job) {
        int stop;
        synchronized (job) {
            // Reading stop and clearing running under one lock pairs with control. An action set
            // before this point is seen here; one set after it finds running false and is handled
            // by control itself.
            stop = job.stop;
            job.running = false;
        }
        DownloadInfo info = job.info;
        info.setDownloading(false);
        // A stop request takes precedence over an error, so a cancel during a failing read is
        // still reported as a cancel.
        if (stop == RESTART) {
            submit(job, false);
        } else if (stop != RUN) {
            stopped(job, stop);
        } else if (job.error != null) {
            info.setStatus(StatusUtils.STATUS_FAILED);
            // Reports the info's current retry count; nothing in this class changes that count.
            DownloadErrorReporter.report(info.getUrl(), info, job.error, info.getRetryCount());
            tell(job, EVENT_ERROR);
        } else {
            tell(job, EVENT_COMPLETE);
        }
    }

    private void stopped(Job job, int action) {
        DownloadInfo info = job.info;
        if (action == PAUSE) {
            // Pause keeps the file and its byte count so a later resume can continue from them.
            info.setStatus(StatusUtils.STATUS_PAUSED);
        } else if (action == CANCEL) {
            // Cancel deletes the file and zeroes the count but keeps the job, so start, restart or
            // resume can reuse the id.
            job.file().delete();
            info.setCurBytes(0, false);
            info.setStatus(StatusUtils.STATUS_CANCELED);
        } else {
            // The remaining action is DELETE: the job leaves the map, after which getInfo falls
            // back to the store.
            jobs.remove(info.getId());
            database.isInfoPaused(info.getId());
            job.file().delete();
        }
        // The action code is passed on as the event code.
        tell(job, action);
    }

    /**
     * The background listener and the added listeners are told on the worker thread, the listener
     * and the UI listener on the main thread.
     */
    private void tell(final Job job, final int event) {
        if (job.detached) {
            return;
        }
        DownloadTask task = job.task;
        ProgressListener progressListener = task.getProgressListener();
        // The progress listener hears every state change except progress ticks. The error passed
        // with it is null unless the run failed.
        if (progressListener != null && event != EVENT_PROGRESS) {
            progressListener.onState(job.info, job.error, job.info.getStatus());
        }
        tell(task.getBackgroundListener(), job.info, event);
        for (DownloadListener listener : job.listeners) {
            tell(listener, job.info, event);
        }
        final DownloadListener listener = task.getListener();
        final DownloadListener uiListener = task.getUiListener();
        if (listener != null || uiListener != null) {
            // Posted once per event carrying both listeners. The info object is shared, so by the
            // time this runs the worker may already have changed it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tell(listener, job.info, event);
                    tell(uiListener, job.info, event);
                }
            });
        }
    }

    private static void tell(DownloadListener listener, DownloadInfo info, int event) {
        if (listener == null) {
            return;
        }
        // Codes without a case here, such as RUN or RESTART, fall to default and notify nothing.
        switch (event) {
            case EVENT_START:
                listener.onStart(info);
                break;
            case EVENT_PROGRESS:
                listener.onProgress(info);
                break;
            case EVENT_COMPLETE:
                listener.onComplete(info);
                break;
            case EVENT_ERROR:
                listener.onError(info);
                break;
            case PAUSE:
                listener.onPause(info);
                break;
            case CANCEL:
                listener.onCancel(info);
                break;
            case DELETE:
                listener.onDelete(info);
                break;
            default:
                break;
        }
    }
}
