package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's share API (not served): only the install check LoginManager makes.
 */
public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();
}
