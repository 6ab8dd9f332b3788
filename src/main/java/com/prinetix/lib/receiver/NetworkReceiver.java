/*
 * Broadcast receiver that BaseActivity registers for connectivity changes; onReceive compares the
 * incoming action with CONNECTIVITY_ACTION.
 */
package com.prinetix.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络监听
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(
                ConnectivityManager.CONNECTIVITY_ACTION)) {
        }
    }
}
