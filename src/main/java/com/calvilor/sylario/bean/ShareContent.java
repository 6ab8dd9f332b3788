/*
 * Holds what the share dialog sends: title, description, link and image address. Values are fixed
 * at construction and read only through getters.
 */
package com.calvilor.sylario.bean;

/**
 * 分享弹框要分享的内容：标题、描述、链接和图片地址
 */
public class ShareContent {
    private int id;
    private String title;
    private String des;
    private String url;
    /**
     * Passed in as the image address; read through getImgeUrl.
     */
    private String imgeUrl;

    public ShareContent(int id, String title, String des, String url, String imgeUrl) {
        this.id = id;
        this.title = title;
        this.des = des;
        this.url = url;
        this.imgeUrl = imgeUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getUrl() {
        return url;
    }

    public String getImgeUrl() {
        return imgeUrl;
    }
}
