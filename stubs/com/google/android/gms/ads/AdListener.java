package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads 19.x, not served here): the
 * callbacks the in-house ad SDK's AdMob adapters override, all empty as in the real class.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }
}
