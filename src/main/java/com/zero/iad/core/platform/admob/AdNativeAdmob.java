/*
 * Fulfils the AdMob native platform contract without loading anything. It reports the platform as
 * absent, answers every loadAd with PLATFORM_IS_NOT_EXIT on the set listener, and does nothing on
 * view registration. It still records the placement id, the ad count and the accepted AdItem;
 * destroy drops the item and the listener.
 */
package com.zero.iad.core.platform.admob;

import android.view.View;

import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdNativePlatform;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;

import java.util.List;

/**
 * AdMob native adapter. Like the other AdMob and Facebook adapters, the platform is not in this
 * build (isPlatformExists() is false), so it loads no ad.
 */
public class AdNativeAdmob extends BasePlatform implements IAdNativePlatform {
    private final int adCount;
    private AdItem adItem;
    private String placementId;
    private TAdListener adListener;

    public AdNativeAdmob(IAd parent, int adCount) {
        super(parent);
        this.adCount = adCount;
    }

    @Override
    public boolean isPlatformExists() {
        return false;
    }

    @Override
    public void loadAd() {
        // With no listener set, loadAd ends silently, so setAdListener must come first for the
        // error to reach anyone.
        if (adListener != null) {
            adListener.onError(TAdError.PLATFORM_IS_NOT_EXIT);
        }
    }

    @Override
    public boolean isAdAccepted(AdItem ad) {
        // Stores whatever it is given, null included, replacing any earlier item, and accepts only
        // a non-null one.
        adItem = ad;
        return ad != null;
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setAdListener(TAdListener listener) {
        adListener = listener;
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickView, TAdNativeInfo info) {
    }

    @Override
    public void unregisterView() {
    }

    @Override
    public void unregisterView(TAdNativeInfo info) {
    }

    @Override
    public void destroy() {
        adItem = null;
        adListener = null;
    }
}
