package com.cybevo.fhj.core.video.nativevideo;

/**
 * Base listener of a native video; NativeVideoCallback adds the track selection to it.
 */
public interface NativeVideoListener {
}
