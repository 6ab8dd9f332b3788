package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the GDT ad SDK's splash ad (not served): there is no ad service, so each splash
 * reports {@link #NO_AD} to its listener on the main thread, after the caller's onCreate.
 */
public class SplashAD {

    /** Error code of a request that found no ad (as HTTP's "no content"). */
    public static final int NO_AD = 204;

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId,
                    final SplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_AD);
            }
        });
    }
}
