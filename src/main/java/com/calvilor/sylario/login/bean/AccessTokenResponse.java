/*
 * Read-only holder for the access token and openid parsed from a token-exchange reply.
 */
package com.calvilor.sylario.login.bean;

/**
 * 微信用 code 换来的 access_token，字段名与微信接口一致
 */
public class AccessTokenResponse {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
