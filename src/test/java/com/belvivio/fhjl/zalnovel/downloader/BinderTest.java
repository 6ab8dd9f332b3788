/*
 * Drives the downloader's IPC layer through real Binder proxies under Robolectric, so each call
 * marshals its arguments and results through a Parcel. The remote helper makes asInterface skip
 * the in-process shortcut and build the proxy. The first test binds DownloadService and works its
 * store calls (infos, chunks, flags), then a whole download from a local file server with pause
 * and resume. The second wraps every listener and callback type with RemoteAdapters in both
 * directions and checks what reaches the far side, including null arguments.
 */
package com.belvivio.fhjl.zalnovel.downloader;

import static com.zalnovel.downloader.TestDownloads.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.app.sdk.socialbase.downloader.constants.StatusUtils;
import com.app.sdk.socialbase.downloader.downloader.DownloadIpcService;
import com.app.sdk.socialbase.downloader.model.DownloadChunk;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;
import com.belvivio.fhjl.zalnovel.downloader.aidl.DownloadListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.DownloadNotificationListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.JsonCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.JsonListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.NotificationEventCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.ProgressCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.ProgressListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.RemoteDownloadListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.RetryCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.UriResolver;
import com.belvivio.fhjl.zalnovel.downloader.aidl.UriResolverStub;
import com.belvivio.fhjl.zalnovel.downloader.exception.DownloadException;
import com.belvivio.fhjl.zalnovel.downloader.util.RemoteAdapters;
import com.vendor.sdk.zalnovel.downloader.model.DownloadTask;
import com.zalnovel.downloader.TestDownloads;
import com.zalnovel.downloader.core.ChunkSizeCalculator;
import com.zalnovel.downloader.core.DownloadCore;
import com.zalnovel.downloader.core.DownloadService;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinderTest {
    /**
     * A fresh directory for each test, used as the download's save path; JUnit removes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Hides the stub from queryLocalInterface, so asInterface wraps it in its proxy and every call
     * goes through a Parcel.
     */
    private static IBinder remote(IInterface stub) throws RemoteException {
        // Each stub passed in is itself a Binder, so asBinder returns the object whose local
        // interface is replaced next.
        Binder binder = (Binder) stub.asBinder();
        // A null owner makes queryLocalInterface return null, so asInterface falls back to its
        // proxy; keeping the descriptor lets the stub's descriptor check on each incoming
        // transaction still pass.
        binder.attachInterface(null, binder.getInterfaceDescriptor());
        return binder;
    }

    private static DownloadInfo info(int id, String url, int status) {
        DownloadInfo info = new DownloadInfo();
        info.setId(id);
        info.setUrl(url);
        info.setStatus(status);
        // A length above the int range (over 2147483647), so reading it back through the proxy
        // shows the long is not truncated on the way.
        info.setTotalBytes(1234567890123L);
        return info;
    }

    @Test
    public void ipcServiceAnswersThroughItsProxy() throws Exception {
        // create() runs onCreate, which wires up the service delegate; onBind then returns the
        // delegate's binder.
        IBinder bound = Robolectric.buildService(DownloadService.class).create().get().onBind(null);
        DownloadIpcService ipc = DownloadIpcService.DownloadIpcStub.asInterface(remote((IInterface) bound));
        assertNotSame(bound, ipc);
        assertTrue(DownloadCore.isServiceRunning());

        // The first insert of id 42 is expected to return false; the task cache test shows true
        // only for a repeat of the same id.
        assertFalse(ipc.insertInfo(info(42, "http://h/a", StatusUtils.STATUS_SUCCEEDED)));
        assertEquals(1234567890123L, ipc.getTaskInfo(42).getTotalBytes());
        assertEquals(1, ipc.getDownloadedInfosByUrl("http://h/a").size());
        // A parent chunk with one child: after addChunks the task lists two chunks, parent first,
        // and the child's offset set by updateSubChunkBytes(42, 1, 0, 77) reads back as 77 at
        // index 1.
        DownloadChunk chunk = new DownloadChunk(42, 0, 0, 99);
        chunk.setChildren(Arrays.asList(new DownloadChunk(42, 1, 50, 99)));
        ipc.addChunks(42, Arrays.asList(chunk));
        ipc.updateSubChunkBytes(42, 1, 0, 77);
        List<DownloadChunk> chunks = ipc.getTaskChunks(42);
        assertEquals(2, chunks.size());
        assertEquals(77, chunks.get(1).getCurrentOffset());
        // setChunks replaces the stored list rather than adding to it, leaving only the single
        // chunk passed.
        ipc.setChunks(42, Arrays.asList(new DownloadChunk(42, 0, 0, 99)));
        assertEquals(1, ipc.getTaskChunks(42).size());
        // The id computed over the proxy must match the one computed in process for the same URL
        // and path.
        assertEquals(DownloadCore.findTaskId("http://h/a", "/p"), ipc.getIdByUrlAndPath("http://h/a", "/p"));
        // Only the Wi-Fi-required bit is set and the enabled bit is not, so the flags read 2.
        ipc.setTaskWifiRequired(42, true);
        assertEquals(2, ipc.getTaskFlags(42));

        // Serves the file for the download; it is stopped in finally so it shuts down even when an
        // assertion fails.
        TestDownloads.FileServer server = new TestDownloads.FileServer();
        try {
            final TestDownloads.Events events = new TestDownloads.Events();
            DownloadTask task = new DownloadTask().setUrl(server.url("/i.bin")).setSavePath(tmp.getRoot().getPath())
                    .setName("i.bin").setBackgroundListener(events);
            ipc.addTask(RemoteAdapters.toRemoteTask(task));
            // addTask returns no id, so it is derived from the task's URL and save path in the
            // same way as the lookup above.
            final int id = DownloadCore.findTaskId(task.getUrl(), tmp.getRoot().getPath());
            // Waiting for progress first makes the pause hit a running download instead of one
            // still pending.
            await(events.told("progress"));
            // pause-all halts the running download; it goes on when resumed
            ipc.pauseAllTasks();
            await(events.told("pause"));
            ipc.resumeTask(id);
            await(events.told("complete"));
            // After completion the task is still expected to be reported as downloading, with
            // downloaded bytes equal to the served body and the saved file identical byte for
            // byte.
            assertTrue(ipc.isDownloading(id));
            assertEquals(server.body.length, ipc.getDownloadedBytes(id));
            assertArrayEquals(server.body, Files.readAllBytes(new File(tmp.getRoot(), "i.bin").toPath()));
            ipc.deleteTask(id);
            // A deleted task keeps its info, now read back with the canceled status.
            assertEquals(StatusUtils.STATUS_CANCELED, ipc.getTaskInfo(id).getStatus());
        } finally {
            server.stop();
        }
    }

    @Test
    public void listenerAndCallbacksCrossAParcelBothWays() throws Exception {
        TestDownloads.Events events = new TestDownloads.Events();
        // Events is turned into a stub and back into a local listener, so each call below crosses
        // one Parcel before Events records it.
        RemoteDownloadListener stub = RemoteAdapters.toRemoteListener(events, false);
        DownloadListener local = RemoteAdapters.fromRemoteListener(RemoteDownloadListener.Stub.asInterface(remote(stub)));
        DownloadInfo info = info(5, "u", StatusUtils.STATUS_PENDING);
        local.onStart(info);
        local.onStart(info, new DownloadException(7, "x"));
        local.onPause(null);
        local.onPause(info, null);
        local.onCancel(info, new DownloadException(9, "y"));
        local.onComplete(info);
        local.onDelete(info);
        local.onError(info);
        local.onProgress(info);
        local.onRetry(info);
        local.onCancel(info);
        // Each record is the event name and task id, plus the exception's code when one is passed;
        // a null info arrives as null and a null exception adds nothing.
        assertEquals(Arrays.asList("start:5", "start:5:7", "pause:null", "pause:5", "cancel:5:9", "complete:5",
                "delete:5", "error:5", "progress:5", "retry:5", "cancel:5"), events.seen);

        final List<String> got = new ArrayList<>();
        JsonCallback json = RemoteAdapters.toRemoteJson(new JsonListener() {
            @Override
            public void deliver(JSONObject object) {
                got.add(object.optString("k"));
            }

            @Override
            public String getJson() {
                return "{\"v\":1}";
            }
        });
        JsonListener jsonBack = RemoteAdapters.fromRemoteJson(JsonCallback.Stub.asInterface(remote(json)));
        jsonBack.deliver(new JSONObject("{\"k\":\"v\"}"));
        // Text that is not JSON, sent straight to the proxy, adds nothing to got, which still
        // holds only the delivered value.
        JsonCallback.Stub.asInterface(remote(json)).setMonitorInfo("not json");
        assertEquals(Arrays.asList("v"), got);
        assertEquals("{\"v\":1}", jsonBack.getJson());

        NotificationEventCallback notification = RemoteAdapters.fromRemoteCallback(
                DownloadNotificationListener.Stub.asInterface(remote(
                        RemoteAdapters.toRemoteCallback(new NotificationEventCallback() {
                            @Override
                            public void onNotification(int type, DownloadInfo i, String title, String desc) {
                                got.add(type + i.getUrl() + title + desc);
                            }

                            @Override
                            public boolean shouldNotify(boolean isOnlyWifi) {
                                return !isOnlyWifi;
                            }

                            @Override
                            public String getTag() {
                                return "tag";
                            }
                        }))));
        notification.onNotification(3, info, "t", "d");
        // got already holds the JSON value at index 0; this entry is 3 + "u" + "t" + "d".
        assertEquals("3utd", got.get(1));
        assertTrue(notification.shouldNotify(false));
        assertEquals("tag", notification.getTag());

        UriResolverStub resolver = RemoteAdapters.fromRemoteUriResolver(UriResolver.Stub
                .asInterface(remote(RemoteAdapters.toRemoteUriResolver(new UriResolverStub() {
                    @Override
                    public Uri resolve(String url, String name) {
                        return Uri.parse(url + "/" + name);
                    }
                }))));
        assertEquals(Uri.parse("http://h/x"), resolver.resolve("http://h", "x"));

        ChunkSizeCalculator sizes = RemoteAdapters.fromRemoteRetry(RetryCallback.Stub
                .asInterface(remote(RemoteAdapters.toRemoteRetry(new ChunkSizeCalculator() {
                    @Override
                    public int calculateChunkSize(long fileLength) {
                        return (int) (fileLength / 1000);
                    }
                }))));
        // 5000000 / 1000 gives 5000, after the size travels back through the proxy.
        assertEquals(5000, sizes.calculateChunkSize(5000000L));

        final List<Object> states = new ArrayList<>();
        ProgressListener progress = RemoteAdapters.fromRemoteProgress(ProgressCallback.Stub
                .asInterface(remote(RemoteAdapters.toRemoteProgress(new ProgressListener() {
                    @Override
                    public void onState(DownloadInfo i, DownloadException e, int status) {
                        states.add(i.getId() + ":" + e.getMessage() + ":" + status);
                    }
                }))));
        progress.onState(null, null, 1);
        progress.onState(info, new DownloadException(1, "m"), -1);
        // Only one state is recorded, so the call with null info and exception never reaches the
        // listener, whose body dereferences both.
        assertEquals(Arrays.<Object>asList("5:m:-1"), states);
    }
}
