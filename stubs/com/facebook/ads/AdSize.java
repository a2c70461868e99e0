package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdSize (audience-network-sdk, not served here): the
 * sizes the banner adapter picks from, in dp (-1: full width or height).
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);
    public static final AdSize INTERSTITIAL = new AdSize(0, 0);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
