/*
 * getImagePath returns null, so send always builds a text/plain intent from title, content and
 * url; imageUrl is dropped.
 */
package com.calvilor.sylario.share;

/**
 * 网页链接：发出去的是标题、描述和链接
 */
public class ShareContentWebPage extends ShareContent {

    /**
     * @param imageUrl 网页的缩略图地址，系统分享用不到
     */
    public ShareContentWebPage(String title, String content, String url, String imageUrl) {
        super(title, content, url);
    }

    @Override
    public String getImagePath() {
        return null;
    }
}
