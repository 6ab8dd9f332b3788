package com.cybevo.fhj.core.model;

/**
 * The material (content) of one ad, kept by AdStateManager while the ad is shown.
 */
public class MaterialMeta {
}
