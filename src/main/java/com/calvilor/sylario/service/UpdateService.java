/*
 * Downloads the url extra into a cache folder (external storage preferred) as appName.apk while
 * showing percentage progress in a notification, then opens the package installer on it. download
 * streams into a .part file and renames it only after the whole body is read. On IOException the
 * same notification turns into a failure message. On success it becomes tappable and the installer
 * is also started directly. IntentService handles one request at a time on its worker thread.
 */
package com.calvilor.sylario.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.calvilor.sylario.R;
import com.calvilor.sylario.utils.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载应用（extras：url 下载地址，appName 应用名），通知栏显示进度，下完交给系统安装
 */
public class UpdateService extends IntentService {

    private static final String CHANNEL_ID = "update";
    public static final String APK_TYPE = "application/vnd.android.package-archive";

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String appName = intent.getStringExtra("appName");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from API 26; this call runs on each request with the same ID.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.update_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // The notification ID comes from the URL, so repeated downloads of one URL update the same
        // notification. The same ID is reused as the PendingIntent request code.
        int id = url.hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(appName)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        File apk = new File(CacheUtils.getCacheDirectory(this, true, "apk"), appName + ".apk");
        try {
            download(url, apk, manager, id, builder);
        } catch (IOException e) {
            e.printStackTrace();
            // setProgress(0, 0, false) removes the progress bar, and clearing ongoing lets the
            // user dismiss the failure notice.
            manager.notify(id, builder.setOngoing(false).setProgress(0, 0, false)
                    .setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentText(getString(R.string.update_failed)).build());
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), APK_TYPE);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        manager.notify(id, builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentText(getString(R.string.update_done))
                .setContentIntent(PendingIntent.getActivity(this, id, install, PendingIntent.FLAG_UPDATE_CURRENT)).build());
        // The installer is opened right away as well as through the notification tap. NEW_TASK is
        // set because a service has no activity task.
        startActivity(install);
    }

    /**
     * 下载到 file，进度（百分比）变了就更新通知
     */
    private void download(String url, File file, NotificationManager manager, int id, NotificationCompat.Builder builder) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // Bytes go to a sibling .part file so a partial download never sits at the final path.
        File part = new File(file.getPath() + ".part");
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength returns -1 when the server sends no length. total <= 0 then makes
            // the progress bar indeterminate and the text show 0%.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 4,000,000 of 10,000,000 bytes gives 4,000,000 * 100 / 10,000,000 =
                    // 40. done is a long, so the multiply does not overflow for large files. The
                    // notification is rebuilt only when the whole percent changes, so at most
                    // about 101 times.
                    int now = total > 0 ? (int) (done * 100 / total) : 0;
                    if (now != percent) {
                        percent = now;
                        manager.notify(id, builder.setProgress(100, now, total <= 0)
                                .setContentText(getString(R.string.update_downloading, now)).build());
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // After a successful rename the .part file no longer exists, so the delete in finally
            // only removes what a failed or interrupted download left behind.
            if (!part.renameTo(file)) {
                throw new IOException("rename failed: " + file);
            }
        } finally {
            connection.disconnect();
            part.delete();
        }
    }
}
