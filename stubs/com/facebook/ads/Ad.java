package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad (audience-network-sdk, not served here): the type
 * its callbacks hand back.
 */
public interface Ad {
    void loadAd();

    void destroy();
}
