package com.belvivio.fhjl.zalnovel.downloader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * MD5 hashing of files and lowercase hex encoding of bytes.
 */
public class Md5Utils {
    static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * A null array throws NullPointerException rather than returning null.
     */
    public static String toHexString(byte[] bArr) {
        if (bArr != null) {
            return toHexString(bArr, 0, bArr.length);
        }
        throw new NullPointerException("bytes is null");
    }

    public static String toHexString(byte[] bArr, int i, int i2) {
        if (bArr != null) {
            // The range [i, i + i2) must lie inside the array, or IndexOutOfBoundsException is
            // thrown. Each byte becomes two chars, high nibble first; for example 0x3F gives "3f".
            if (i >= 0 && i + i2 <= bArr.length) {
                char[] cArr = new char[i2 * 2];
                int i3 = 0;
                for (int i4 = 0; i4 < i2; i4++) {
                    // Masking with 255 drops sign extension so negative bytes index 0..255.
                    int i5 = bArr[i4 + i] & 255;
                    char[] cArr2 = HEX_DIGITS;
                    int i6 = i3 + 1;
                    cArr[i3] = cArr2[i5 >> 4];
                    i3 = i6 + 1;
                    cArr[i6] = cArr2[i5 & 15];
                }
                return new String(cArr, 0, i2 * 2);
            }
            throw new IndexOutOfBoundsException();
        }
        throw new NullPointerException("bytes is null");
    }

    /**
     * Returns the 32-char lowercase hex MD5 of the file, or null on any failure such as a missing
     * or unreadable file.
     */
    public static String getFileMd5(File file) {
        String str = null;
        FileInputStream fileInputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            if (messageDigest == null) {
                return null;
            }
            fileInputStream = new FileInputStream(file);
            byte[] bArr = new byte[8192];
            while (true) {
                int read = fileInputStream.read(bArr, 0, bArr.length);
                // A read of 0 or -1 ends the loop; the file is read in 8 KB blocks.
                if (read <= 0) {
                    break;
                }
                messageDigest.update(bArr, 0, read);
            }
            str = toHexString(messageDigest.digest());
        } catch (Exception e) {
            // any failure while hashing yields null
        } finally {
            // The stream is closed on every path; a failure to close only prints a stack trace and
            // does not change the result.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return str;
    }
}
