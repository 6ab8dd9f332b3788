package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Weibo SDK's factory (not served): the API it makes reports Weibo installed when
 * the PackageManager knows Weibo's package.
 */
public final class WeiboShareSDK {

    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        final Context appContext = context.getApplicationContext();
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    appContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
