package com.calvilor.sylario.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private static final byte[] APK = new byte[20000];
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/game.apk");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
                OutputStream out = exchange.getResponseBody();
                if (found) {
                    out.write(APK);
                }
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Notification download(String path) {
        Intent intent = new Intent();
        intent.putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        intent.putExtra("appName", "game");
        UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().get();
        service.onHandleIntent(intent);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void downloadedApkGoesToInstaller() throws IOException {
        Notification notification = download("/game.apk");

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(UpdateService.APK_TYPE, install.getType());
        assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertEquals("下载完成，点击安装", shadowOf(notification).getContentText());
    }

    @Test
    public void failedDownloadInstallsNothing() {
        Notification notification = download("/missing.apk");

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("下载失败", shadowOf(notification).getContentText());
    }
}
