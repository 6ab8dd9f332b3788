/*
 * Computes a file's MD5 and renders bytes as lowercase hexadecimal. getFileMd5 streams the file
 * through a MessageDigest in 8 KB reads, then formats the digest with toHexString. Both hex
 * methods share the HEX_DIGITS table.
 */
package com.belvivio.fhjl.zalnovel.downloader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {
    /**
     * Index n holds the lowercase digit for nibble value n, from 0 to 15.
     */
    static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHexString(byte[] bytes) {
        if (bytes != null) {
            // A null array throws NullPointerException instead of giving an empty string.
            return toHexString(bytes, 0, bytes.length);
        }
        throw new NullPointerException("bytes is null");
    }

    public static String toHexString(byte[] bytes, int offset, int length) {
        if (bytes != null) {
            // The range [offset, offset + length) must lie inside the array, or
            // IndexOutOfBoundsException is thrown. Each byte becomes two chars, high nibble first;
            // for example 0x3F gives "3f".
            if (offset >= 0 && offset + length <= bytes.length) {
                // A length of zero gives an empty string.
                char[] chars = new char[length * 2];
                int pos = 0;
                for (int i = 0; i < length; i++) {
                    // Masking with 255 maps a signed byte to 0–255, so value >> 4 stays in 0–15.
                    // Without it, byte -1 would shift to a negative index.
                    int value = bytes[i + offset] & 255;
                    chars[pos++] = HEX_DIGITS[value >> 4];
                    chars[pos++] = HEX_DIGITS[value & 15];
                }
                return new String(chars, 0, length * 2);
            }
            throw new IndexOutOfBoundsException();
        }
        throw new NullPointerException("bytes is null");
    }

    public static String getFileMd5(File file) {
        String md5 = null;
        FileInputStream fileInputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // MessageDigest.getInstance throws rather than returning null when MD5 is unavailable,
            // and the catch below turns that into a null result.
            if (messageDigest == null) {
                return null;
            }
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            while (true) {
                int read = fileInputStream.read(buffer, 0, buffer.length);
                // A read of 0 or -1 ends the loop, and the digest covers every byte read so far.
                if (read <= 0) {
                    break;
                }
                messageDigest.update(buffer, 0, read);
            }
            // The 16-byte MD5 digest becomes a 32-character string.
            md5 = toHexString(messageDigest.digest());
        } catch (Exception e) {
            // any failure while hashing yields null
        } finally {
            // The stream is closed on every path, including failures after it opened. A close
            // error is only printed and does not change the returned value.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }
}
