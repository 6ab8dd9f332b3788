package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the GDT ad SDK's banner (not served): an empty view; there is no ad service, so
 * each load reports {@link #NO_AD} to the listener on the main thread.
 */
public class BannerView extends FrameLayout {

    /** Error code of a request that found no ad (as HTTP's "no content"). */
    public static final int NO_AD = 204;

    private AbstractBannerADListener listener;
    private boolean destroyed;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /**
     * Seconds between automatic reloads; nothing is ever shown, so nothing reloads.
     */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onNoAD(NO_AD);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
