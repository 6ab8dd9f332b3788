package com.qq.e.ads.splash;

/**
 * Stand-in for the GDT ad SDK's splash listener (not served): the callbacks
 * FullScreenAdvertiseActivity implements.
 */
public interface SplashADListener {

    void onADPresent();

    void onADClicked();

    void onADDismissed();

    void onNoAD(int errorCode);
}
