/*
 * Base for shareable content: subclasses decide only getImagePath. send builds one ACTION_SEND
 * intent from it, carrying either an image stream or a text message joined from title, content and
 * url. Share managers in this package call send with the target package, an optional receiving
 * activity and the message to toast when the target cannot be found.
 */
package com.calvilor.sylario.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * 要分享的内容（标题、描述、链接、本地图片），各平台的 ShareManager 把它交给目标应用
 */
public abstract class ShareContent {

    private final String title;
    private final String content;
    private final String url;

    protected ShareContent(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 要发出去的本地图片，只发文字和链接时为 null
     */
    public abstract String getImagePath();

    /**
     * 用系统分享（ACTION_SEND）把内容交给目标应用，没装这个应用时提示 notInstalled
     *
     * @param className 目标应用里接收分享的界面，为 null 时由目标应用自己选
     */
    void send(Context context, String packageName, String className, int notInstalled) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String imagePath = getImagePath();
        if (imagePath != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // Example: title A, content B and url C give the text "A B C".
            intent.putExtra(Intent.EXTRA_TEXT, title + " " + content + " " + url);
        }
        if (className != null) {
            intent.setClassName(packageName, className);
        } else {
            intent.setPackage(packageName);
        }
        // Starting an activity from a non-activity context needs NEW_TASK; without it
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException covers both an uninstalled target and a target with no
            // matching receiver, and both show the notInstalled message.
            Toast.makeText(context, notInstalled, Toast.LENGTH_SHORT).show();
        }
    }
}
