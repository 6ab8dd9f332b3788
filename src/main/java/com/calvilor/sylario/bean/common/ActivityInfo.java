/*
 * Holds one activity entry: id, name, cover picture, upload address and WeChat AppID. It is read
 * only through getters.
 */
package com.calvilor.sylario.bean.common;

/**
 * 活动：名字和封面，actionUrl 是上传头像取结果的地址，appId 是该活动登录所用的微信 AppID
 */
public class ActivityInfo {
    private int id;
    private String name;
    private String picPath;
    private String actionUrl;
    private String appId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getAppId() {
        return appId;
    }
}
