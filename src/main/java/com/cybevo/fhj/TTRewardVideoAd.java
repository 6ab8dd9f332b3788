package com.cybevo.fhj;

/**
 * A rewarded video ad; AdStateManager keeps its interaction listener while the ad is shown.
 */
public interface TTRewardVideoAd {

    /**
     * Listener for the interactions and the reward of a rewarded video ad.
     */
    interface RewardAdInteractionListener {
    }
}
