/*
 * Static, stateless lookups of the app version name, the OS release and a device identifier;
 * getVersionName and getImei give an empty string instead of null when nothing is found.
 */
package com.calvilor.sylario.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备和应用信息
 */
public class DeviceUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Own package not found: an empty string, so callers can concatenate the result
            // without a null check.
            return "";
        }
    }

    public static String getOSversion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备 IMEI。系统不给时（没有电话权限，或 Android 10 以后）用 ANDROID_ID 代替。
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service leaves imei null, which sends control to the ANDROID_ID
            // fallback below, as a SecurityException does.
            imei = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            // no phone permission
        }
        if (imei == null) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }
}
