package com.zalnovel.downloader;

import com.app.sdk.socialbase.downloader.model.DownloadInfo;
import com.zalnovel.downloader.core.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Example: starts a file server on 127.0.0.1, downloads one file through the DownloadManager
 * facade, and prints what the task's listener was told.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderExample {

    @Test
    public void downloadOneFile() throws Exception {
        TestDownloads.FileServer server = new TestDownloads.FileServer();
        File dir = Files.createTempDirectory("downloader-example").toFile();
        final TestDownloads.Events events = new TestDownloads.Events();
        try {
            String url = server.url("/example.bin");
            // download() returns the task id used below to read the task's state.
            int id = DownloadManager.createTaskBuilder(RuntimeEnvironment.getApplication())
                    .setUrl(url).setSavePath(dir.getPath()).setName("example.bin").setListener(events).download();
            // Waits for either end, so a failed download still prints its status.
            TestDownloads.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return events.saw("complete") || events.saw("error");
                }
            });
            DownloadInfo info = DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getTaskInfo(id);
            System.out.println("downloaded " + url + " -> " + new File(dir, "example.bin")
                    + " (" + new File(dir, "example.bin").length() + " bytes, status " + info.getStatus() + ")");
            System.out.println("listener saw: " + events.seen);
        } finally {
            server.stop();
            new File(dir, "example.bin").delete();
            dir.delete();
        }
    }
}
