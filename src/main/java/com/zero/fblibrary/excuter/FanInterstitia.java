/*
 * Loads and shows Facebook Audience Network interstitial ads for one placement, on top of
 * BaseInterstitial's shared state and reporting hooks. loadAd throws away any previous SDK ad,
 * builds a new one and registers a listener. That listener records each SDK event and passes load,
 * error, click, show and close on to the request's alliance listener. show, isLoaded and isExpired
 * all read the current SDK instance. destroyAd and onTimeOut detach and release it, so a fresh
 * loadAd is needed afterwards.
 */
package com.zero.fblibrary.excuter;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zero.common.base.BaseInterstitial;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TrackInfor;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.utils.AutomatedLogUtil;
import com.zero.common.utils.PackageUtil;

public class FanInterstitia extends BaseInterstitial {
    public FanInterstitia(Context ctx,String pid){
        // Delegates with no tracking info, so the base class receives a null TrackInfor.
        this(ctx, pid, null);
    }
    public FanInterstitia(Context ctx, String pid, TrackInfor trackInfor){
        super(ctx, pid,  trackInfor);
        AdLogUtil.Log().d("FanInterstitia", "placemen id:=" +mPlacementId);
    }
    public void loadAd() {
        // When the context is missing or has been released, nothing is loaded and no listener
        // callback is made.
        if(mContext != null&& mContext.get() != null) {
            // If the Facebook app is absent, NO_FB is reported and the method returns before any
            // timer or start record.
            if(! PackageUtil.checkExistFB(mContext.get())){
                AdLogUtil.Log().e("FanInterstitia", "not exist fb application");
                if(mAdRequestBody != null && mAdRequestBody.getAllianceListener()!=null){
                    mAdRequestBody.getAllianceListener().onAllianceError(TAdErrorCode.NO_FB);
                }
                return;
            }
            AutomatedLogUtil.AutomatedRecord("Fan",mPlacementId, "Interstitia", "LoadAd");
            if (interstitialAd != null) {
                // Removing the listener before destroy keeps the old instance's events from
                // reaching the shared alliance listener.
                interstitialAd.setAdListener(null);
                interstitialAd.destroy();
            }
            // Built with the application context rather than the caller's context, with a fresh
            // instance on every load.
            interstitialAd = new InterstitialAd(mContext.get().getApplicationContext(), mPlacementId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The inherited flag is set on error as well as on success, so it marks a
                    // finished request, not a usable ad.
                    isLoaded = true;
                    AdLogUtil.Log().e("FanInterstitia","interstitia is error, error code is "+adError.getErrorCode()+", error msg is "+adError.getErrorMessage());
                    // Elapsed time is now minus startTime; a load begun at 1000 ms that fails at
                    // 1450 ms reports 450.
                    allianceLoad(System.currentTimeMillis()-startTime,adError.getErrorCode(),adError.getErrorMessage());
                    if(mAdRequestBody != null && mAdRequestBody.getAllianceListener()!=null){
                        mAdRequestBody.getAllianceListener().onAllianceError(new TAdErrorCode(adError.getErrorCode(),adError.getErrorMessage()));
                    }
                    stopTimer();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    isLoaded = true;
                    AdLogUtil.Log().d("FanInterstitia","interstitia is Loaded");
                    AutomatedLogUtil.AutomatedRecord("Fan",mPlacementId, "Interstitia", "Loaded");
                    // A success is reported with the base class's default code and message in
                    // place of an SDK error.
                    allianceLoad(System.currentTimeMillis()-startTime,defultCode,defultMsg);
                    if(mAdRequestBody != null && mAdRequestBody.getAllianceListener()!=null){
                        mAdRequestBody.getAllianceListener().onAllianceLoad();
                    }
                    stopTimer();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    AdLogUtil.Log().d("FanInterstitia","interstitia is click");
                    AutomatedLogUtil.AutomatedRecord("Fan",mPlacementId, "Interstitia", "Click");
                    allianceOnclick();
                    if(mAdRequestBody != null && mAdRequestBody.getAllianceListener()!=null){
                        mAdRequestBody.getAllianceListener().onClicked();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    AutomatedLogUtil.AutomatedRecord("Fan",mPlacementId, "Interstitia", "Impression");
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    AdLogUtil.Log().d("FanInterstitia","fan interstitia ad show");
                    if(mAdRequestBody != null && mAdRequestBody.getAllianceListener()!=null){
                        mAdRequestBody.getAllianceListener().onShow();
                    }
                }
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    AdLogUtil.Log().d("FanInterstitia","interstitia close");
                    AutomatedLogUtil.AutomatedRecord("Fan",mPlacementId, "Interstitia", "Closed");
                    if(mAdRequestBody != null && mAdRequestBody.getAllianceListener()!=null){
                        mAdRequestBody.getAllianceListener().onClosed();
                    }
                }
            });
            AdLogUtil.Log().d("FanInterstitia","fan interstitia ad start load, placement id is:="+mPlacementId);
            // A newly built instance is normally not loaded yet, so this guard lets the load,
            // timing and timer start.
            if(interstitialAd != null && !interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
                // startTime is set right after the request so the callbacks above can measure load
                // duration from it.
                startTime = System.currentTimeMillis();
                allianceStart();
                startTimer();
            }
        }
    }

    public void show(){
        try {
            // Shows only a loaded ad that the SDK has not invalidated; otherwise it only logs, and
            // no listener hears of the failure.
            if(interstitialAd !=null&& interstitialAd.isAdLoaded()&&(!interstitialAd.isAdInvalidated())) {
                interstitialAd.show();
                allianceShow();
                AdLogUtil.Log().d("FanInterstitia","fan interstitial ad show");
                AutomatedLogUtil.AutomatedRecord("Fan",mPlacementId, "Interstitia", "Show");
            }else{
                AdLogUtil.Log().e("FanInterstitia","fan interstitial is not ready or ad invalidated ");
            }
        }catch (Exception e){
            AdLogUtil.Log().e("FanInterstitia","show exception");
        }
    }

    /**
     * Replaced on each loadAd and set to null by destroyAd, so every reader checks for null first.
     */
    private InterstitialAd interstitialAd;

    public boolean isExpired(){
        if(interstitialAd!=null){
            // An ad counts as expired if the SDK invalidated it or the base class's own expiry
            // rule says so.
            return interstitialAd.isAdInvalidated()||super.isExpired();
        }else{
            return super.isExpired();
        }
    }
    public boolean isLoaded(){
        if(interstitialAd!=null){
            // Reads SDK state instead of the inherited flag, which errors also set.
            return interstitialAd.isAdLoaded();
        }else{
            return false;
        }
    }

    @Override
    public void destroyAd() {
        // Base cleanup runs first; the null check means a repeated call skips the SDK release.
        super.destroyAd();
        if(interstitialAd!=null){
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd=null;
            AdLogUtil.Log().d("FanInterstitia","Fan interstitia destroy");
        }
    }

    @Override
    public void onTimeOut() {
        super.onTimeOut();
        // Releasing the ad after a timeout removes its listener, so a late SDK callback is not
        // forwarded.
        destroyAd();
    }
}
