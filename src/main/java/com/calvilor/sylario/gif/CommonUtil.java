/*
 * Static helpers that each run a new GifHelper over the stream: getGif returns the decoded frames,
 * or null unless read reports STATUS_OK, and isGif reports the GIF check.
 */
package com.calvilor.sylario.gif;

import java.io.InputStream;

public class CommonUtil {

    /***
     * 功能：解析 GIF 动画 参数：GIF图片的 输入流 返回值：GIF动画的帧数据
     ***/
    public static GifHelper.GifFrame[] getGif(InputStream inputstream) {
        GifHelper gifhelper = new GifHelper();
        int resultCode = gifhelper.read(inputstream);
        return resultCode == GifHelper.STATUS_OK ? gifhelper.getFrames() : null;
    }

    /***
     * 功能：判断gif的输入流是否为正常格式
     */
    public static boolean isGif(InputStream inputstream) {
        GifHelper gifhelper = new GifHelper();
        return gifhelper.isGif(inputstream);
    }
}
