/*
 * Reads the display size from system resources and writes bitmaps into cache subfolders chosen by
 * CacheUtils.
 */
package com.calvilor.sylario.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 屏幕尺寸
     *
     * @return {宽, 高}，单位像素
     */
    public static int[] getScreenSize() {
        // Resources.getSystem gives the system display metrics without needing a Context.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 把图片按给定格式保存到SD卡缓存目录 dirName 下
     *
     * @return 保存的路径，失败时为 null
     */
    public static String saveToSdCard(Context context, Bitmap bitmap, String dirName, String fileName, Bitmap.CompressFormat format) {
        // An existing file with the same name is overwritten.
        File file = new File(CacheUtils.getCacheDirectory(context, true, dirName), fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is ignored by lossless formats such as PNG. A false result from compress
            // returns null, and the stream is closed in finally either way.
            return bitmap.compress(format, 100, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
