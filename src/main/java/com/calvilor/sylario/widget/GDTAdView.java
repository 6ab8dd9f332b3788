/*
 * Hosts one banner ad view from the `com.qq.e` ads SDK inside a `FrameLayout`. Every constructor
 * creates the banner with app and banner ids looked up by package name, adds it as a child and
 * requests an ad. A listener sets `isClose` when the ad is closed, and from then on `loadAd` does
 * nothing. Detaching from the window removes and destroys the banner.
 */
package com.calvilor.sylario.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.calvilor.sylario.advertise.Constants;

public class GDTAdView extends FrameLayout {

  BannerView bannerView;
  private boolean isClose = false;

  public GDTAdView(Context context) {
    super(context);
    loadBannerAd();
  }

  public GDTAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadBannerAd();
  }

  public GDTAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    loadBannerAd();
  }

  private void loadBannerAd() {

    if(!isClose) {
      if (bannerView == null) {
        // The context is cast to `Activity`, so building this view with any other context type
        // throws `ClassCastException`.
        bannerView = new BannerView((Activity) getContext(), ADSize.BANNER,
                Constants.getAppid(getContext().getPackageName()), Constants.getBannerId(getContext().getPackageName()));
      }
      bannerView.setRefresh(30);
      bannerView.setADListener(new AbstractBannerADListener() {

        @Override public void onNoAD(int errorCode) {
          Log.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
        }

        @Override public void onADReceiv() {
          Log.i("AD_DEMO", "ONBannerReceive");
        }

        // Set only here; once true, `loadAd` skips every later request.
        @Override public void onADClosed() {
          isClose = true;
        }
      });

      addView(bannerView);
      bannerView.loadAD();
    }
  }

  /**
   * Reloads only while the ad is not closed and a banner exists; after a detach `bannerView` is
   * null, so this call is then a no-op.
   */
  public void loadAd(){
    if(!isClose){
      if(bannerView!=null){
        bannerView.loadAD();
      }
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    removeBannerAd();
  }

  /**
   * Called on detach; a view detached again after a reattach has no banner left to destroy.
   */
  private void removeBannerAd(){
    removeAllViews();
    if (bannerView != null) {
      bannerView.destroy();
      bannerView = null;
    }
  }
}
