/*
 * Copies one file with Commons IO and turns any IOException into a null return after printing the
 * stack trace.
 */
package com.calvilor.sylario.utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 把文件复制到 destPath，目录不存在时先建好。
     *
     * @return 复制后的文件路径，复制失败时为 null
     */
    public static String copyFile(File src, String destPath) {
        try {
            org.apache.commons.io.FileUtils.copyFile(src, new File(destPath));
            // Success returns the destination path as given.
            return destPath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
