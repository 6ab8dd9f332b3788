/*
 * Share content with no title or link. When imagePath is given, send attaches it as the image
 * stream and the null title and url go unused.
 */
package com.calvilor.sylario.share;

/**
 * 发给QQ的图片
 */
public class QQImageShareContent extends ShareContent {

    private final String imagePath;

    /**
     * @param imagePath 本地图片文件
     */
    public QQImageShareContent(String content, String imagePath) {
        super(null, content, null);
        this.imagePath = imagePath;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }
}
