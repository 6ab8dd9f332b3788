/*
 * Holds one test result: a message and the address of the result picture.
 */
package com.calvilor.sylario.bean.common;

/**
 * 活动测试结果：一句话和结果图片
 */
public class ActivityResultInfo {
    private String message;
    private String imgUrl;

    public String getMessage() {
        return message;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
