/*
 * Adds to NativeVideoListener a callback reporting a selected track and provider.
 */
package com.cybevo.fhj.core.video.nativevideo;

import com.cybevo.fhj.core.widget.track.TrackInfo;

public interface NativeVideoCallback extends NativeVideoListener {
    void onTrackSelected(TrackInfo trackInfo, String provider);
}
