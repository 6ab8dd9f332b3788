/*
 * Single-method callback, registered through setFullscreenListener, reporting fullscreen changes.
 */
package com.cybevo.fhj.core.video.nativevideo;

public interface FullscreenListener {
    void onFullscreenChanged(boolean isFullscreen);
}
