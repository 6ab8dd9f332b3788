/*
 * Checks that UpdateService, given a URL that answers 404, starts no install activity and posts a
 * notification whose text is the failure message. A local HttpServer on a free port answers 404 to
 * every path, and the test calls onHandleIntent directly, so the download runs synchronously on
 * the test thread.
 */
package com.calvilor.sylario.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The update's error path: a download that fails hands nothing to the installer. The download
 * that succeeds is job/UpdateTest, from the banner.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 takes any free port, which is read back when the URL is built; backlog 0 leaves
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stops at once, with no delay for open exchanges.
        server.stop(0);
    }

    @Test
    public void failedDownloadInstallsNothing() {
        Intent intent = new Intent();
        intent.putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.apk");
        intent.putExtra("appName", "game");
        // create() runs the service's onCreate before onHandleIntent is called directly.
        UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().get();
        service.onHandleIntent(intent);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted is taken; this assumes the service posted at least one.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("下载失败", shadowOf(notification).getContentText());
    }
}
