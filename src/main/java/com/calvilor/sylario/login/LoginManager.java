/*
 * Entry point for WeChat login and for checks that the QQ, Weibo and WeChat apps are installed.
 * loginByWechat stores the caller's listener in a static field and, if WeChat is present, starts
 * the authorization request through WeiXinLoginManager; otherwise it reports an error at once. The
 * result comes back later, so the listener stays in the static field until recycle clears it and
 * can be handed to WeiXinLoginManager.parseLoginResp.
 */
package com.calvilor.sylario.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calvilor.sylario.api.Config;
import com.calvilor.sylario.login.bean.UserInfoResponse;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 微信登录步骤
 * 1.微信登录第一步（申请识别码）
 * （1）api.sendReq(req),发送授权请求
 * （2）分析登陆结果，得到code，WeiXinLoginManager.parseLoginResp里面的resp.code
 * 2.微信登录第二步（申请 access_token 和 openId）
 *（1）通过code获取access_token
 *
 */
public class LoginManager {

    /**
     * Only one listener is held at a time; each loginByWechat call replaces the previous one, even
     * with null.
     */
    @Nullable
    public static LoginListener listener;


    public static void loginByWechat(@NonNull Activity context,
                                     @Nullable LoginListener loginListener) {
        listener = loginListener;
        if (isWeiXinInstalled(context)) {//这个地方判断是否安装了微信
            WeiXinLoginManager manager = new WeiXinLoginManager();
            // The application context is passed, so the request does not depend on this Activity
            // staying alive.
            manager.login(context.getApplicationContext());
        } else if (listener != null) {
            listener.onError("未安装微信");
        }
    }

    public static void recycle() {
        // After this, a parseLoginResp call given this field returns without any callback.
        listener = null;
    }

    /**
     * 是否安装QQ
     *
     * @param context 上下文
     * @return true 已安装QQ false 未安装QQ
     */
    public static boolean isQQInstalled(@NonNull Context context) {
        boolean isQQAppInstalled = false;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();// 获取packagemanager
        if (packageManager != null) {
            // Scans every installed package and compares its lowercased name with the QQ package
            // name. The method returns false when the PackageManager is null or no name matches.
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            for (PackageInfo info : pinfo) {
                String packageNameInList = info.packageName.toLowerCase(Locale.ENGLISH);
                if ("com.tencent.mobileqq".equals(packageNameInList)) {
                    isQQAppInstalled = true;
                    break;
                }
            }
        }
        return isQQAppInstalled;
    }

    /**
     * 是否安装微博客户端
     *
     * @param context 上下文
     * @return true 已安装微博 false 未安装微博
     */
    public static boolean isWeiBoInstalled(@NonNull Context context) {
        IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        return weiboShareAPI.isWeiboAppInstalled();
    }

    /**
     * 是否安装微信客户端
     *
     * @param context 上下文
     * @return true 已安装微信 false 未安装微信
     */
    public static boolean isWeiXinInstalled(Context context) {
        // Uses the same configured app id that WeiXinLoginManager registers when logging in.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, Config.getWechatAppId(), true);
        return api.isWXAppInstalled();
    }

    /**
     * In the shown flow, a login that reaches a non-null listener ends with exactly one of these
     * calls. The message given to onError may be null when it comes from an exception.
     */
    public interface LoginListener {
        void onSuccess(UserInfoResponse userInfo);

        void onCancel();

        void onError(String msg);
    }
}
