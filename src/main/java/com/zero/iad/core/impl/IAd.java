package com.zero.iad.core.impl;

import com.zero.iad.core.ad.request.TAdRequest;

/**
 * An ad object of the SDK (banner, interstitial, native, native group, full-screen, splash): its
 * request, its load with a timeout, and its end.
 */
public interface IAd {
    void setAdRequest(TAdRequest adRequest);

    TAdRequest getAdRequest();

    void loadAd();

    String getPlacementId();

    void destroy();

    void runTimerTask();

    boolean isTimeout();
}
