package com.zalnovel.downloader;

import static com.zalnovel.downloader.TestDownloads.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.sdk.socialbase.downloader.constants.StatusUtils;
import com.app.sdk.socialbase.downloader.model.DownloadChunk;
import com.belvivio.fhjl.zalnovel.downloader.impls.DownloadServiceProxy;
import com.vendor.sdk.zalnovel.downloader.model.DownloadTask;
import com.zalnovel.downloader.core.DownloadManager;
import com.zalnovel.downloader.core.DownloadManagerApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private TestDownloads.FileServer server;
    private final TestDownloads.Events events = new TestDownloads.Events();

    @Before
    public void setUp() throws Exception {
        server = new TestDownloads.FileServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Condition for await; a task unknown to api makes getTaskInfo return null and this throws.
     */
    private static Callable<Boolean> status(final DownloadManagerApi api, final int id, final int status) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return api.getTaskInfo(id).getStatus() == status;
            }
        };
    }

    /**
     * True once some bytes have arrived, so a pause lands mid-download while the slow server is
     * still sending.
     */
    private static Callable<Boolean> started(final DownloadManagerApi api, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return api.getTaskInfo(id).getCurBytes() > 0;
            }
        };
    }

    @Test
    public void managerDownloadsPausesAndResumesWithRange() throws Exception {
        final DownloadManagerApi api = DownloadServiceProxy.getServiceProxy(false);
        String dir = tmp.getRoot().getPath();
        String url = server.url("/f.bin");
        DownloadTask task = new DownloadTask().setUrl(url).setSavePath(dir).setName("f.bin").setBackgroundListener(events);
        api.setDownloadConfig(task);
        // The id looked up with the url and directory must be the one the task was given.
        final int id = api.getTaskIdByNameAndPath(url, dir);
        assertEquals(id, task.getInfo().getId());
        await(started(api, id));
        api.pauseTask(id);
        await(status(api, id, StatusUtils.STATUS_PAUSED));
        File file = new File(dir, "f.bin");
        long part = file.length();
        // Strictly between 0 and the full size: the pause really came mid-stream.
        assertTrue(part > 0 && part < server.body.length);
        assertEquals(part, api.getTaskDownloadedBytes(id));
        assertTrue(api.isTaskPaused(id));

        api.resumeTask(id);
        await(status(api, id, StatusUtils.STATUS_SUCCEEDED));
        // Request 0 had no Range; the resume (request 1) must ask from exactly the bytes already
        // on disk.
        assertEquals("bytes=" + part + "-", server.ranges.get(1));
        assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
        assertTrue(api.isTaskCompleted(id));
        assertEquals(server.body.length, api.getTaskDownloadedBytes(id));
        assertEquals(100, api.getTaskProgressPercent(id));
        List<DownloadChunk> chunks = api.getTaskSegments(id);
        // Single-chunk download, ending at the full length.
        assertEquals(1, chunks.size());
        assertEquals(server.body.length, chunks.get(0).getCurrentOffset());
        assertSame(task.getInfo(), api.getTaskInfoByNameAndPath(url, dir));
        assertEquals(1, api.getTaskInfosByTag(url).size());
        assertEquals(1, api.getTaskInfosByPath(dir).size());
        // Events come in order: start first, complete last.
        assertEquals("start", events.seen.get(0).split(":")[0]);
        assertTrue(events.saw("progress") && events.saw("pause"));
        assertEquals("complete:" + id, events.seen.get(events.seen.size() - 1));
    }

    @Test
    public void managerCancelsRestartsAndDeletes() throws Exception {
        final DownloadManagerApi api = DownloadServiceProxy.getServiceProxy(false);
        String dir = tmp.getRoot().getPath();
        DownloadTask task = new DownloadTask().setUrl(server.url("/g.bin")).setSavePath(dir).setName("g.bin");
        api.setDownloadConfig(task);
        final int id = task.getInfo().getId();
        api.addTaskListener(id, events);
        await(started(api, id));
        api.cancelTask(id);
        await(status(api, id, StatusUtils.STATUS_CANCELED));
        File file = new File(dir, "g.bin");
        // Cancelling removes the partial file.
        assertFalse(file.exists());
        assertTrue(events.saw("cancel"));

        api.restartTask(id);
        await(started(api, id));
        // Restarting a running task must still end in one complete file.
        api.restartTask(id);
        await(status(api, id, StatusUtils.STATUS_SUCCEEDED));
        assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
        // "null" is how the server records a missing Range: the last restart fetched from the
        // start.
        assertEquals("null", server.ranges.get(server.ranges.size() - 1));

        api.deleteTask(id);
        assertFalse(file.exists());
        // After delete the task is gone: no info, no segments, no file.
        assertNull(api.getTaskInfo(id));
        assertNull(api.getTaskSegments(id));
        assertEquals("delete:" + id, events.seen.get(events.seen.size() - 1));
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        final DownloadManagerApi api = DownloadServiceProxy.getServiceProxy(false);
        // /missing is the path the test server answers with 404.
        String url = server.url("/missing");
        DownloadTask task = new DownloadTask().setUrl(url).setSavePath(tmp.getRoot().getPath()).setName("m").setBackgroundListener(events);
        api.setDownloadConfig(task);
        int id = task.getInfo().getId();
        await(status(api, id, StatusUtils.STATUS_FAILED));
        await(events.told("error"));
        // A failed task stays registered under its url.
        assertEquals(1, api.getTaskInfosByUrl(url).size());
        assertFalse(api.isTaskRunning(id));
    }

    @Test
    public void facadeDownloadsThroughItsOwnCalls() throws Exception {
        final DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        String dir = tmp.getRoot().getPath();
        final int id = DownloadManager.createTaskBuilder(RuntimeEnvironment.getApplication())
                .setUrl(server.url("/h.bin")).setSavePath(dir).setName("h.bin").setListener(events).download();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both bytes and the start event are needed before isDownloading is checked.
                return manager.getTaskInfo(id).getCurBytes() > 0 && events.saw("start");
            }
        });
        assertTrue(manager.isDownloading(id));
        manager.pauseTask(id);
        await(events.told("pause"));
        assertFalse(manager.isDownloading(id));
        // Restarting a paused task through the facade runs it to completion.
        manager.restartTask(id);
        await(events.told("complete"));
        assertArrayEquals(server.body, Files.readAllBytes(new File(dir, "h.bin").toPath()));
        assertEquals(server.body.length, manager.getTaskInfo(id).getTotalBytes());
        manager.deleteTask(id);
        assertNull(manager.getTaskInfo(id));
        assertFalse(new File(dir, "h.bin").exists());
    }

    @Test
    public void facadePauseAllHaltsTheRunningDownload() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        int id = DownloadManager.createTaskBuilder(RuntimeEnvironment.getApplication())
                .setUrl(server.url("/p.bin")).setSavePath(tmp.getRoot().getPath()).setName("p.bin").setListener(events).download();
        // Waiting for progress makes sure a download is running when pauseAll is called.
        await(events.told("progress"));
        manager.pauseAll();
        await(events.told("pause"));
        assertEquals(StatusUtils.STATUS_PAUSED, manager.getTaskInfo(id).getStatus());
        // The other proxy sees the same task and its single segment.
        assertEquals(1, DownloadServiceProxy.getServiceProxy(true).getTaskSegments(id).size());
    }
}
