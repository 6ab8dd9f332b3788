package com.cybevo.fhj.core.model;

/**
 * The data of one loaded native ad.
 */
public class NativeAdData {
}
