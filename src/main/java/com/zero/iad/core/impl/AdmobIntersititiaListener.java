/*
 * Callbacks for one AdMob interstitial load; every callback but onAdClosed carries the placement
 * id, so one listener can serve several ids.
 */
package com.zero.iad.core.impl;

import com.google.android.gms.ads.InterstitialAd;
import com.zero.iad.core.bean.TAdError;

/**
 * Results of loading one AdMob interstitial id (AdInterstitiaAdmobLoadUtil).
 */
public interface AdmobIntersititiaListener {
    void onAdLoaded(InterstitialAd interstitialAd, String placementId);

    void onAdClicked(String placementId);

    void onError(TAdError error, String placementId);

    void onAdClosed();
}
