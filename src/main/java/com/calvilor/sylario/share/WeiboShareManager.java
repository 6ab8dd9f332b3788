/*
 * Hands any ShareContent to a fixed package through ShareContent.send, leaving the receiving
 * screen to that app. shareType is ignored, and share_no_weibo is shown when the app is missing.
 */
package com.calvilor.sylario.share;

import android.content.Context;

import com.calvilor.sylario.R;

/**
 * 分享到微博
 */
public class WeiboShareManager implements IShareManager {

    private final Context context;

    public WeiboShareManager(Context context) {
        this.context = context;
    }

    @Override
    public void share(ShareContent content, int shareType) {
        content.send(context, "com.sina.weibo", null, R.string.share_no_weibo);
    }
}
