/*
 * Runs WeChat OAuth login in two steps. login sends a SendAuth request with the user-info scope to
 * the WeChat app. parseLoginResp handles the response the app returns later: it maps the error
 * code to a listener callback or, on success, passes it to handlerLoginResp. That method exchanges
 * the code for an access token and open id, then fetches the profile with them, saves selected
 * fields in settings and reports success. Network calls run on IO threads, and callbacks arrive on
 * the main thread.
 */
package com.calvilor.sylario.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calvilor.sylario.api.Config;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.login.bean.AccessTokenResponse;
import com.calvilor.sylario.login.bean.UserInfoResponse;
import com.calvilor.sylario.utils.SettingUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WeiXinLoginManager {
    /**
     * The user-info scope is what allows the later getUserInfo call to return the profile.
     */
    private static final String SCOPE = "snsapi_userinfo";

    /*
    1.微信登录第一步（申请识别码）
     */
    public void login(@NonNull Context context) {
        // Same as the two-argument overload, using the configured app id.
        String appId = Config.getWechatAppId();
        login(context, appId);
    }

    public void login(@NonNull Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        // The app id is registered with the SDK before sending so the request is tied to this app.
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE;
        // Only hands the request to WeChat; the outcome comes back later through parseLoginResp,
        // not from this call.
        api.sendReq(req);
    }



    public static void parseLoginResp(Activity activity,
                                      final SendAuth.Resp resp,
                                      @Nullable final LoginManager.LoginListener listener) {
        Log.d("inke","parseLoginResp");
        // Without a listener, nothing further happens, including the token exchange.
        if (listener == null) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.d("inke","ERR_USER_CANCEL");
                listener.onCancel();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.d("inke","ERR_AUTH_DENIED");
                listener.onError("用户拒绝授权");
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.d("inke","ERR_OK");
                // Only a successful authorization goes on to the network requests.
                handlerLoginResp(activity, resp, listener);
                break;
            default:
                Log.d("inke","未知错误");
                listener.onError("未知错误");
                break;
        }
    }

    //拿到access_token，获取 user 信息
    private static void handlerLoginResp(final Context context,
                                         final SendAuth.Resp resp,
                                         @Nullable final LoginManager.LoginListener listener) {
        Log.d("inke","handlerLoginResp");
        // Exchanges the authorization code from the response, with grant type
        // "authorization_code", for a token.
        SylaRioAPi.getService(SylaRioService.class).getAccessToken(Config.getWechatAppId(), resp.code, "authorization_code")
                .flatMap(new Func1<AccessTokenResponse, Observable<UserInfoResponse>>() {
                    @Override
                    public Observable<UserInfoResponse> call(AccessTokenResponse accessTokenResponse) {
                        // Chains the profile request onto the token response, so a failure in
                        // either request reaches onError once.
                        return SylaRioAPi.getService(SylaRioService.class).getUserInfo(accessTokenResponse.getAccess_token(), accessTokenResponse.getOpenid());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.d("inke","onStart");
                    }

                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.d("inke","onError" + e.getMessage());
                        if (listener != null) {
                            // The exception message may be null.
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(UserInfoResponse userInfoResponse) {
                        Log.d("inke","onNext");
                        SettingUtils.setEditor(context, "wx_nickname", userInfoResponse.getNickname());
                        SettingUtils.setEditor(context, "wx_uId", userInfoResponse.getOpenid());
                        // Stored as 1 only when the server reports 1; any other value, for example
                        // 0 or 2, is stored as 0.
                        SettingUtils.setEditor(context, "wx_sex",1 == userInfoResponse.getSex() ? 1 : 0);
                        SettingUtils.setEditor(context, "wx_portrait", userInfoResponse.getHeadimgurl());
                        if (listener != null) {
                            // Called after the settings are written, so the listener can read the
                            // saved profile.
                            listener.onSuccess(userInfoResponse);
                        }
                    }
                });
    }
}
