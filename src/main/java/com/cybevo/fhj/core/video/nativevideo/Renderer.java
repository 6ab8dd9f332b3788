package com.cybevo.fhj.core.video.nativevideo;

/**
 * The surface a NativeVideoPlayer draws its frames on.
 */
public interface Renderer {
}
