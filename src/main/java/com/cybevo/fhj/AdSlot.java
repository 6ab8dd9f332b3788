package com.cybevo.fhj;

/**
 * Describes the ad slot a request asks ads for.
 */
public class AdSlot {
}
