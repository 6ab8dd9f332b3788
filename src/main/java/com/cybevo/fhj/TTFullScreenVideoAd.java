package com.cybevo.fhj;

/**
 * A full-screen video ad; AdStateManager keeps its interaction listener while the ad is shown.
 */
public interface TTFullScreenVideoAd {

    /**
     * Listener for the interactions of a full-screen video ad.
     */
    interface FullScreenVideoAdInteractionListener {
    }
}
