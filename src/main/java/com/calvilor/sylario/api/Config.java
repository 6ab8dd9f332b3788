/*
 * Holds the folder paths under external storage where the app keeps its pictures, plus the WeChat
 * AppID choice. getWechatAppId returns the current activity's AppID only in mode 1 with a
 * non-empty ID, and the app's own AppID in every other case.
 */
package com.calvilor.sylario.api;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 本地存储目录和微信 AppID
 */
public class Config {
    /**
     * Built once, when the class loads, from the external storage directory of that moment.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + File.separator + "sylario";
    //收藏
    public static final String FAV_PATH = ROOT_PATH + File.separator + "favourite";
    //发送过的
    public static final String SEND_PATH = ROOT_PATH + File.separator + "send";
    //制作过的
    public static final String MAKE_PATH = ROOT_PATH + File.separator + "make";
    //微信头像
    public static final String HEAD_PATH = ROOT_PATH + File.separator + "head";
    //活动测试结果
    public static final String TEST_PATH = ROOT_PATH + File.separator + "test";

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 1: 活动页登录，用活动自己的 AppID；0: 用应用的 AppID
     */
    private static int wechatMode = 0;
    /**
     * Stays in use until replaced, so the mode and ID should be set together before a login
     * starts.
     */
    private static String activityWechatId;

    public static void setWechatMode(int mode) {
        wechatMode = mode;
    }

    public static void setActivityWechatId(String appId) {
        activityWechatId = appId;
    }

    public static String getWechatAppId() {
        // Example: mode 1 with an ID set returns that ID, while mode 1 with null or "" returns
        // WECHAT_APP_ID, and so does mode 0.
        return wechatMode == 1 && !TextUtils.isEmpty(activityWechatId) ? activityWechatId : WECHAT_APP_ID;
    }
}
