/*
 * Starts the splash through AdvertiseManager, then finishes this activity.
 */
package com.calvilor.sylario.activity;

import android.app.Activity;
import android.os.Bundle;

import com.calvilor.sylario.advertise.AdvertiseManager;

/**
 * 启动页：opens the splash through AdvertiseManager and closes.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AdvertiseManager(this).showAdvertise();
        // Finishing right after showAdvertise() means this activity stays out of the back stack,
        // so Back from the splash never returns here.
        finish();
    }
}
