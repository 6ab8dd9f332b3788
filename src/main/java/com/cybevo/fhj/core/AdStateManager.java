/*
 * Holds process-wide state for the ad being shown: its material data, the reward, full-screen and
 * download listeners, and the enabled and muted flags. One lazily created instance is shared, so a
 * value set from one screen is seen by every later getter until reset returns all fields to their
 * defaults.
 */
package com.cybevo.fhj.core;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.cybevo.fhj.TTFullScreenVideoAd;
import com.cybevo.fhj.TTRewardVideoAd;
import com.cybevo.fhj.core.video.nativevideo.NativeVideoPlayer;
import com.cybevo.fhj.downloadnew.core.DownloadListener;

public class AdStateManager {

    private static AdStateManager instance;

    // adInfo
    private NativeVideoPlayer nativeVideo;
    private com.cybevo.fhj.core.model.MaterialMeta adData;

    // 视频激励回调
    private TTRewardVideoAd.RewardAdInteractionListener rewardListener;
    // 全屏视频
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenListener;
    // 下载监听
    private DownloadListener downloadListener;

    private boolean enabled = true;
    private boolean muted = false;

    private AdStateManager() {
    }

    /**
     * Created on first call with no locking, so callers keep to the main thread as the annotation
     * marks.
     */
    @MainThread
    public static AdStateManager getInstance() {
        if (instance == null) {
            instance = new AdStateManager();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the field as stored; it is null until setAdData runs and again after reset.
     */
    @NonNull
    public com.cybevo.fhj.core.model.MaterialMeta getAdData() {
        return adData;
    }

    public void setAdData(com.cybevo.fhj.core.model.MaterialMeta data) {
        this.adData = data;
    }

    public TTRewardVideoAd.RewardAdInteractionListener getRewardListener() {
        return rewardListener;
    }

    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener getFullScreenListener() {
        return fullScreenListener;
    }

    public void setFullScreenListener(TTFullScreenVideoAd.FullScreenVideoAdInteractionListener l) {
        fullScreenListener = l;
    }

    public void setRewardListener(TTRewardVideoAd.RewardAdInteractionListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setMuted(boolean isMuted) {
        muted = isMuted;
    }

    /**
     * Restores each field to its starting value: references to null, muted to false and enabled to
     * true, matching the field initialisers, so a later ad starts from the same state as a fresh
     * instance.
     */
    public void reset() {
        nativeVideo = null;
        adData = null;
        rewardListener = null;
        fullScreenListener = null;
        downloadListener = null;
        muted = false;
        enabled = true;
    }

}
