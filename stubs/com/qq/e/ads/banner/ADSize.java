package com.qq.e.ads.banner;

/**
 * Stand-in for the GDT ad SDK's banner size (not served): the one size GDTAdView asks for.
 */
public final class ADSize {

    public static final ADSize BANNER = new ADSize();

    private ADSize() {
    }
}
