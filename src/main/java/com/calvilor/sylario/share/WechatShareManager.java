/*
 * Sends ShareContent to one fixed package through an explicit activity chosen by scene. Unlike the
 * other managers it does not implement IShareManager, and it takes an extra transaction label that
 * it ignores.
 */
package com.calvilor.sylario.share;

import android.content.Context;

import com.calvilor.sylario.R;

/**
 * 分享到微信
 */
public class WechatShareManager {

    /** 发给好友 */
    public static final int WEIXIN_SHARE_TYPE_TALK = 0;
    /** 发到朋友圈 */
    public static final int WEIXIN_SHARE_TYPE_FRIENDS = 1;

    private static final String PACKAGE = "com.tencent.mm";

    private final Context context;

    public WechatShareManager(Context context) {
        this.context = context;
    }

    /**
     * @param scene       WEIXIN_SHARE_TYPE_TALK 或 WEIXIN_SHARE_TYPE_FRIENDS
     * @param transaction 这次分享的类别（emoji、app），只作标记
     */
    public void share(ShareContent content, int scene, String transaction) {
        // Any scene other than WEIXIN_SHARE_TYPE_FRIENDS falls back to the TALK activity.
        content.send(context, PACKAGE, scene == WEIXIN_SHARE_TYPE_FRIENDS ? "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                : "com.tencent.mm.ui.tools.ShareImgUI", R.string.share_no_wechat);
    }
}
