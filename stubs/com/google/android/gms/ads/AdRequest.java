package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads 19.x, not served here): an empty
 * request, built the way the AdMob adapters build it.
 */
public class AdRequest {
    /** The code the real SDK reports when it has no ad to serve. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
