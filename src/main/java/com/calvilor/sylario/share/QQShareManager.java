/*
 * Sends any ShareContent to the chat package by package name only, letting that app pick the
 * receiving screen. shareType is ignored, and share_no_qq is shown when the app is missing.
 */
package com.calvilor.sylario.share;

import android.content.Context;

import com.calvilor.sylario.R;

/**
 * 分享到QQ好友
 */
public class QQShareManager implements IShareManager {

    private final Context context;

    public QQShareManager(Context context) {
        this.context = context;
    }

    @Override
    public void share(ShareContent content, int shareType) {
        content.send(context, "com.tencent.mobileqq", null, R.string.share_no_qq);
    }
}
