/*
 * Identifies an image file as JPEG, GIF or PNG by reading up to its first eight bytes and
 * comparing them with each format's signature. The FORMAT_* codes double as indexes into
 * FORMAT_NAMES, which getImageFormatWithDefault uses to turn a code into an extension, with jpg
 * for anything unrecognised.
 */
package com.calvilor.sylario.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按文件头判断图片格式
 */
public class ImageFormat {

    public static final int FORMAT_JPG = 0;
    public static final int FORMAT_GIF = 1;
    public static final int FORMAT_PNG = 2;

    /** 格式名，也是保存时的扩展名，按 FORMAT_* 取 */
    public static final String[] FORMAT_NAMES = {"jpg", "gif", "png"};

    /**
     * 读文件头判断格式
     *
     * @return FORMAT_*，认不出或读不到时为 -1
     */
    public static int getImageFormat(File file) {
        byte[] head = new byte[8];
        int n = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int read;
            // read may return fewer bytes than asked, so the loop keeps filling head until 8 bytes
            // are in or the stream ends; n counts the valid bytes, so a file shorter than 8 bytes
            // can still match JPG or GIF.
            while (n < head.length && (read = in.read(head, n, head.length - n)) > 0) {
                n += read;
            }
        } catch (IOException e) {
            return -1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (n >= 3 && head[0] == (byte) 0xFF && head[1] == (byte) 0xD8 && head[2] == (byte) 0xFF) {
            return FORMAT_JPG;
        }
        if (n >= 6 && new String(head, 0, 6).matches("GIF8[79]a")) {
            return FORMAT_GIF;
        }
        if (n >= 8 && head[0] == (byte) 0x89 && new String(head, 1, 3).equals("PNG")
                && head[4] == 0x0D && head[5] == 0x0A && head[6] == 0x1A && head[7] == 0x0A) {
            return FORMAT_PNG;
        }
        return -1;
    }

    /**
     * 文件的格式名，认不出时按 jpg
     */
    public static String getImageFormatWithDefault(File file) {
        int format = getImageFormat(file);
        return FORMAT_NAMES[format < 0 ? FORMAT_JPG : format];
    }
}
