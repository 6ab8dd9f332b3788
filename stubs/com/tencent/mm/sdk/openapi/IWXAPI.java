package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API (not served): the calls the app makes; made by
 * {@link WXAPIFactory}.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean openWXApp();

    /**
     * Sends a request to WeChat; false when the app is not registered or WeChat is missing.
     */
    boolean sendReq(BaseReq req);

    /**
     * Reads WeChat's answer out of the intent that opened the entry activity and hands it to the
     * handler; false when the intent holds none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
