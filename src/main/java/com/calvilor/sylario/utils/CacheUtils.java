/*
 * Picks a cache root and returns a named subfolder of it.
 */
package com.calvilor.sylario.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录
 */
public class CacheUtils {

    /**
     * 取应用缓存下的子目录，不存在时创建
     *
     * @param preferExternal 优先放在外部存储（SD卡）上
     * @param dirName        子目录名
     */
    public static File getCacheDirectory(Context context, boolean preferExternal, String dirName) {
        File cacheDir = null;
        // External cache is used only when requested and storage is mounted. getExternalCacheDir
        // can still return null, and then the internal cache dir is used.
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File dir = new File(cacheDir, dirName);
        dir.mkdirs();
        return dir;
    }
}
