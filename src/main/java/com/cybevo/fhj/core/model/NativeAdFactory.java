package com.cybevo.fhj.core.model;

/**
 * Builds the native ads of a request; handed in by the caller of loadAd.
 */
public interface NativeAdFactory {
}
