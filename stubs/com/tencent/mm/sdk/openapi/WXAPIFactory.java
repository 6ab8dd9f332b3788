/*
 * Imitates the WeChat SDK factory; its API answers a sign-in by opening this app's own
 * WXEntryActivity, whose intent handleIntent reads back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

/**
 * Stand-in for the WeChat SDK's factory (not served). Its API finds WeChat through the
 * PackageManager and answers a sign-in request the way WeChat does: it opens the calling app's
 * {@code <package>.wxapi.WXEntryActivity} with the result (a fresh one-time code) in the extras,
 * which {@link IWXAPI#handleIntent} reads back.
 */
public final class WXAPIFactory {

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_COMMAND = "wx.command";
    private static final String EXTRA_ERR_CODE = "wx.errCode";
    private static final String EXTRA_CODE = "wx.code";

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored here, unlike the real SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static final class WXApi implements IWXAPI {
        private final Context context;
        private final String appId;
        private boolean registered;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            registered = appId != null && appId.equals(this.appId);
            return registered;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean openWXApp() {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
            if (launch == null) {
                return false;
            }
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!registered || !isWXAppInstalled() || req.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
                return false;
            }
            String pkg = context.getPackageName();
            // Unlike the real SDK, WeChat is never asked: the answer is always ERR_OK with a
            // random 32-character code.
            Intent answer = new Intent()
                    .setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_COMMAND, req.getType())
                    .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                    .putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_SENDAUTH) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            handler.onResp(resp);
            return true;
        }
    }
}
