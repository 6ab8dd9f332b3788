package com.cybevo.fhj.core.video.info;

/**
 * Describes the video a NativeVideoPlayer has opened.
 */
public class VideoInfo {
}
