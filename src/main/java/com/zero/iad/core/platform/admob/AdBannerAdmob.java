/*
 * Wraps an AdMob AdView as a banner platform. The caller sets placement and size, takes the view
 * from getBannerView, then calls loadAd. AdMob callbacks on that view become TAdListener events.
 * Load results go to the event tracker with network type and elapsed time, but only while the
 * parent ad has not timed out. Clicks are detected through the leave-application callback, are
 * throttled, and fire the click trackers of the last item passed to isAdAccepted.
 */
package com.zero.iad.core.platform.admob;

import android.content.Context;
import android.support.annotation.RequiresPermission;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zero.iad.core.R;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdBanner;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.stat.EventTrackerHelper;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.util.HashMap;

/**
 * AdMob的banner广告
 * */
public class AdBannerAdmob extends BasePlatform implements IAdBanner,IAdPlatform {

    private String placementId = "";
    /**
     * Size code read by getBannerView; 1 and 2 pick larger formats, and every other value falls
     * back to the standard banner.
     */
    private int bannerSize = 0;
    private AdView adView;
    private AdItem adItem;
    private TAdListener listener = null;

    /**
     * Time of the last counted click in ms; because it starts at 0, the first click always counts.
     */
    private long lastClickTime;

    public AdBannerAdmob(IAd parent) {
        super(parent);
    }

    @Override
    public void setBannerSize(int bannerSize) {
        this.bannerSize = bannerSize;
    }

    @Override
    public View getBannerView(Context context) {
        // A new AdView is built on each call and takes placementId and bannerSize as they are at
        // this moment, so both setters must run before this.
        adView = new AdView(context);
        adView.setAdUnitId(placementId);
        switch (bannerSize){
            //AdSize.BANNER 320 50;
            case 0:
            case 3:
                adView.setAdSize(AdSize.BANNER);
                break;
            //AdSize.LARGE_BANNER 320 100;
            case 1:
                adView.setAdSize(AdSize.LARGE_BANNER);
                break;
            //AdSize.MEDIUM_RECTANGLE 300 250
            case 2:
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                break;
            default:
                adView.setAdSize(AdSize.BANNER);
        }

        adView.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if(listener != null){
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                //check if time out
                if(isNotTimeOut()) {
                    HashMap<String,String> evevtMap = getEvevtMap();
                    evevtMap.put("type_code","1");
                    evevtMap.put("status",String.valueOf(i));
                    EventTrackerHelper.trackthirdEvent(parent,evevtMap,true);
                    TAdError error = PlatformUtil.getAdError(i);
                    AdLogUtil.Log().e("AdBannerAdmob",error.getErrorMessage());
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                //保证2s最多一次点击
                long currentClickTime = System.currentTimeMillis();
                // At most one click counts per 2000 ms: of clicks at T, T+1500 and T+2500 ms, only
                // the first and third count.
                if(currentClickTime - lastClickTime > 2000){
                    // 点击
                    if (adItem != null && adItem.getClkUrlsList() != null) {
                        LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum());
                    }
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    lastClickTime = currentClickTime;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(isNotTimeOut()) {
                    HashMap<String,String> evevtMap = getEvevtMap();
                    evevtMap.put("type_code", "1");
                    evevtMap.put("status", "200");
                    EventTrackerHelper.trackthirdEvent(parent, evevtMap, true);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            }
        });
        // Timing starts when the view is created, so the reported during spans from view creation
        // to the AdMob callback.
        startTime = System.currentTimeMillis();
        return adView;
    }

    @Override
    public boolean isPlatformExists() {
        return false;
    }

    @RequiresPermission("android.permission.INTERNET")
    @Override
    public void loadAd() {
        // Does nothing until getBannerView has created the view, or after destroy has cleared it.
        if(adView != null) {
            AdLogUtil.Log().d("AdBannerAdmob",R.string.request_google_banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public boolean isAdAccepted(AdItem ad) {
        // The item is stored even when it is rejected, so click trackers always come from the most
        // recent item offered; only AdMob-sourced items are accepted.
        adItem = ad;
        return ad != null && (ad.getAdSource() == AdSource.AD_ADMOB);
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setAdListener(TAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        if(adView != null) {
            // Detaching the listener first keeps AdMob from firing callbacks into this object once
            // it is destroyed.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        AdLogUtil.Log().d("AdBannerAdmob","destroy");
    }
}
