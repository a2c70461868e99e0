/*
 * Loads one AdMob interstitial for a single placement id and forwards its callbacks to an
 * AdmobIntersititiaListener. Each callback is tagged with that id, so the owner can tell parallel
 * loads apart. Each loadAd call builds a fresh InterstitialAd. After destroy clears the listener,
 * callbacks from a pending request reach no one, because every forward checks for a null listener.
 */
package com.zero.iad.core.platform.admob;

import android.support.annotation.RequiresPermission;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.transsion.core.CoreUtil;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.impl.AdmobIntersititiaListener;
import com.zero.iad.core.utils.AdLogUtil;

public class AdInterstitiaAdmobLoadUtil {

    private InterstitialAd interstitialAd;
    private AdmobIntersititiaListener listener;
    public AdInterstitiaAdmobLoadUtil(AdmobIntersititiaListener listener){
        this.listener = listener;
    }


    /**
     * 用单独的InterstitialAd加载一个placementId的广告
     * */
    @RequiresPermission("android.permission.INTERNET")
    public void loadAd(final String placementId){
        // The ad is created with the context from CoreUtil, not a caller-supplied one.
        interstitialAd = new InterstitialAd(CoreUtil.getContext());
        interstitialAd.setAdUnitId(placementId);
        AdLogUtil.Log().d("AdInterstitiaAdmobLoadUtil","real start load admob inter ad, placement id is:="+placementId);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLeftApplication() {
                if(listener != null){
                    listener.onAdClicked(placementId);
                }
            }

            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    // The owner receives the ad object itself and decides whether to keep it; this
                    // loader never shows it.
                    listener.onAdLoaded(interstitialAd,placementId);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                if(listener != null){
                    // The error wraps the raw AdMob code, and the failing placement id is passed
                    // along so the owner can count failures for the batch.
                    listener.onError(new TAdError(i,"admob inter is fail to load"),placementId);
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

        });
        if (! interstitialAd.isLoading() && ! interstitialAd.isLoaded()){
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

    }

    public void destroy(){
        listener = null;
        if(interstitialAd != null) {
            // Detaching the AdMob listener stops further callbacks from reaching the anonymous
            // listener above.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        AdLogUtil.Log().d("AdInterstitiaAdmobLoadUtil","AdInterstitiaAdmobLoadUtil destroy");
    }

}
