/*
 * Asks the system for the active network and reports whether it is connected.
 */
package com.prinetix.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public class NetWorkUtils {

    /** 是否有可用的网络连接 */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network at all counts as not connected.
        return info != null && info.isConnected();
    }
}
