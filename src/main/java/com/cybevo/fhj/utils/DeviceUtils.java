package com.cybevo.fhj.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Device information used by the SDK.
 */
public class DeviceUtils {

    /**
     * A signature of this device: the SHA-256 of its Android id, maker and model as 32 hex pairs
     * joined by ":"; an empty string when the device has no Android id.
     */
    public static String getDeviceSign(Context context) throws Exception {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // No Android id gives an empty result, not a hash of maker and model alone.
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((androidId + Build.MANUFACTURER + Build.MODEL).getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            // Masking prints byte -1 as "ff"; 32 bytes give 95 characters with the colons.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
