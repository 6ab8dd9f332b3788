/*
 * Reads and writes string, int and boolean settings in one private SharedPreferences file named by
 * PREFS_NAME; the overload is chosen by the type of the default or value argument.
 */
package com.calvilor.sylario.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置，存在一个 SharedPreferences 文件里
 */
public class SettingUtils {
    private static final String PREFS_NAME = "sylario_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key stored with another type throws ClassCastException from SharedPreferences.
     */
    public static String getSharedPreferences(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getSharedPreferences(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getSharedPreferences(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setEditor(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setEditor(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setEditor(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
