package com.calvilor.sylario.share;

/**
 * 分享到某个平台
 */
public interface IShareManager {

    /**
     * @param shareType 平台上的分享方式，由各平台定义
     */
    void share(ShareContent content, int shareType);
}
