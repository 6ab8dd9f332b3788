/*
 * Share content carrying a title, text, the image's web URL and a local file. send uses only the
 * local file whenever it is not null, because getImagePath returns it.
 */
package com.calvilor.sylario.share;

/**
 * 图片：发出去的是本地图片文件
 */
public class ShareContentImage extends ShareContent {

    private final String imagePath;

    /**
     * @param url       图片的网络地址
     * @param imagePath 本地图片文件
     */
    public ShareContentImage(String title, String content, String url, String imagePath) {
        super(title, content, url);
        this.imagePath = imagePath;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }
}
