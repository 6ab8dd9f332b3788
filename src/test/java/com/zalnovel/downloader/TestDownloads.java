package com.zalnovel.downloader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.sdk.socialbase.downloader.model.DownloadInfo;
import com.belvivio.fhjl.zalnovel.downloader.aidl.DownloadListener;
import com.belvivio.fhjl.zalnovel.downloader.exception.DownloadException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Test helpers: a file server on 127.0.0.1 that sends its bytes slowly and honours a Range
 * header (any path but /missing, which is 404), a listener that records what it is told, and a
 * bounded wait.
 */
public class TestDownloads {

    public static class FileServer {
        /**
         * 200 KiB sent as 2 KiB writes with 8 ms sleeps: 100 writes, at least 800 ms, slow enough
         * to pause or cancel mid-way.
         */
        public final byte[] body = new byte[200 * 1024];
        public final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
        private final HttpServer server;
        private final ExecutorService executor = Executors.newCachedThreadPool();

        public FileServer() throws IOException {
            // Fixed seed 7, so the body is the same on every run.
            new Random(7).nextBytes(body);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    String range = ex.getRequestHeaders().getFirst("Range");
                    // Every request's Range is recorded in arrival order, "null" when absent,
                    // including requests for /missing.
                    ranges.add(String.valueOf(range));
                    if (ex.getRequestURI().getPath().equals("/missing")) {
                        ex.sendResponseHeaders(404, -1);
                        ex.close();
                        return;
                    }
                    // Only the start offset is read, the digits before the dash: "bytes=4096-"
                    // gives 4096; any end is ignored.
                    int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
                    // Content length is the bytes left from the offset; 206 answers a ranged
                    // request, 200 a full one.
                    ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
                    OutputStream out = ex.getResponseBody();
                    try {
                        for (int i = from; i < body.length; i += 2048) {
                            out.write(body, i, Math.min(2048, body.length - i));
                            out.flush();
                            Thread.sleep(8);
                        }
                    } catch (IOException | InterruptedException e) {
                        // the client went away (paused or cancelled)
                    }
                    ex.close();
                }
            });
            // A cached pool lets a new request start while an earlier response is still being
            // written.
            server.setExecutor(executor);
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        public void stop() {
            server.stop(0);
            // shutdownNow interrupts handlers still sleeping between writes.
            executor.shutdownNow();
        }
    }

    /**
     * Records "event:id" (with ":code" when an exception comes along) for each call.
     */
    public static class Events implements DownloadListener {
        /**
         * Synchronized because the downloader calls the listener from other threads; saw iterates
         * under the same lock.
         */
        public final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

        private void add(String event, DownloadInfo info, DownloadException e) {
            seen.add(event + ":" + (info != null ? info.getId() : "null") + (e != null ? ":" + e.getErrorCode() : ""));
        }

        public boolean saw(String event) {
            synchronized (seen) {
                for (String s : seen) {
                    // Matches the name followed by the colon, so one event name cannot match a
                    // longer one.
                    if (s.startsWith(event + ":")) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** For await: true once the event was told. */
        public Callable<Boolean> told(final String event) {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return saw(event);
                }
            };
        }

        @Override public void onCancel(DownloadInfo info) { add("cancel", info, null); }
        @Override public void onCancel(DownloadInfo info, DownloadException e) { add("cancel", info, e); }
        @Override public void onComplete(DownloadInfo info) { add("complete", info, null); }
        @Override public void onDelete(DownloadInfo info) { add("delete", info, null); }
        @Override public void onError(DownloadInfo info) { add("error", info, null); }
        @Override public void onPause(DownloadInfo info) { add("pause", info, null); }
        @Override public void onPause(DownloadInfo info, DownloadException e) { add("pause", info, e); }
        @Override public void onProgress(DownloadInfo info) { add("progress", info, null); }
        @Override public void onRetry(DownloadInfo info) { add("retry", info, null); }
        @Override public void onStart(DownloadInfo info) { add("start", info, null); }
        @Override public void onStart(DownloadInfo info, DownloadException e) { add("start", info, e); }
    }

    /**
     * Waits up to 20 s for the condition, running the main looper's posts meanwhile.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 2000 tries 10 ms apart, about 20 s plus the time spent idling.
        for (int i = 0; i < 2000; i++) {
            // Runs callbacks posted to the main looper; without it listener events posted there
            // never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }
}
