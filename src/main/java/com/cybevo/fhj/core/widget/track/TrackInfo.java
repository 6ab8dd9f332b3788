package com.cybevo.fhj.core.widget.track;

/**
 * A selectable track of a video.
 */
public class TrackInfo {
}
