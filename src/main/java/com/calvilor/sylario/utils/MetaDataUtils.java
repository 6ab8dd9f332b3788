/*
 * Reads one application meta-data entry from the manifest as a string, giving null when the entry,
 * the bundle or the package info is absent.
 */
package com.calvilor.sylario.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取清单里 application 的 meta-data
 */
public class MetaDataUtils {

    /**
     * @return 键 key 的值，没有时为 null
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Non-string values come back through toString, e.g. an integer 5 gives "5".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
