/*
 * Read-only holder for a user's openid, nickname, sex code and avatar URL as returned by the
 * user-info call.
 */
package com.calvilor.sylario.login.bean;

/**
 * 微信用户信息，字段名与微信接口一致；sex 为 1 是男，2 是女，0 未知
 */
public class UserInfoResponse {
    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
