/*
 * Serves one self-served native ad. isAdAccepted stores the item and accepts it only when its
 * source is AD_SELF. loadAd builds a TAdNativeInfo from the item, rejects sensitive text, and
 * pre-caches the images before reporting the ad as loaded. After loading it prepares a redirect
 * link when needed. registerViewForInteraction acts only for an info whose cId matches the stored
 * item: it fires impressions, reports the show and attaches listeners. A click opens the landing
 * page, reports click trackers with the last touch-down position and calls onSelfAdClicked.
 */
package com.zero.iad.core.platform.gemini;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.transsion.core.CoreUtil;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.callback.IAdRedirectListener;
import com.zero.iad.core.http.request.AdRedirectRequest;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdNativePlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.utils.AdImageHelper;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdNativeGemini extends BasePlatform implements IAdNativePlatform, IAdSelf {

    private TAdListener adListener;
    /**
     * Set by isAdAccepted even when the item is rejected, and cleared by destroy.
     */
    private AdItem adItem;
    private Map<TAdNativeInfo, List<View>> registeredViews = new HashMap<>();
    /**
     * Shared by all registered views, so an accepted click on any view starts a two-second
     * cooldown for all of them.
     */
    private long lastClickTime;
    private Intercept intercept;
    /**
     * Stays -1 until the first touch-down, and a click before any touch reports -1.
     */
    private float downRawX = -1F, downRawY = -1F;
    private String placementId;

    public AdNativeGemini(IAd iAd) {
        super(iAd);
    }

    @Override
    public boolean isPlatformExists() {
        return true;
    }

    /**
     * Each failure path (no item, no info, sensitive text, image caching) ends in a single
     * onError; success is reported only from the image callback.
     */
    @Override
    public void loadAd() {
        if (adItem == null) {
            if (adListener != null) {
                adListener.onError(TAdError.NO_AD);
            }
            return;
        }

        final TAdNativeInfo tAdNativeInfo = PlatformUtil.getTAdNativeInfo(adItem);
        if (tAdNativeInfo == null) {
            if (adListener != null) {
                adListener.onError(TAdError.NO_AD);
            }
            return;
        }

        // Both the title and the description are checked; either one being sensitive rejects the
        // ad.
        if (MediaControl.isSensitive(tAdNativeInfo.getTitle()) || MediaControl.isSensitive(tAdNativeInfo.getDescription())) {
            if (adListener != null) {
                adListener.onError(TAdError.SENSITIVE_ERROR);
            }
            return;
        }

        // The load callback waits until both the main image and the icon are cached.
        AdImageHelper.preCacheAdImages(getImageList(tAdNativeInfo), new AdImageHelper.ImageListener() {
            @Override
            public void onImagesCached() {
                AdNativeGemini.this.onAdLoaded(tAdNativeInfo);
            }

            @Override
            public void onImagesFailedToCache(TAdError error) {
                if (adListener != null) {
                    adListener.onError(error);
                }
            }
        });
    }

    /**
     * Tells the listener first, then prepares the redirect link. The null check covers an item
     * that was cleared, for example by destroy, before the image callback ran.
     */
    private void onAdLoaded(TAdNativeInfo adInfo) {
        if (adListener != null) {
            adListener.onAdLoaded(adInfo);
        }

        if (adItem == null) {
            AdLogUtil.Log().e("AdNativeGemini", "onAdLoaded  AdItem 为空");
        } else {
            AdRedirectRequest request = new AdRedirectRequest();

            if (PlatformUtil.isNeedRedirectDpl(CoreUtil.getContext(),adItem.getLanding_url(),intercept,adItem.getWebview(),adItem)) {
                if (adItem.getLanding_url() != null && adItem.getLanding_url().startsWith("https://play.google.com/store/apps/")) {
                    String redirectUrl = adItem.getLanding_url().replaceAll("https://play.google.com/store/apps/", "market://");
                    adItem.setRedirectLink(redirectUrl);
                } else {
                    // Any other landing URL is resolved asynchronously, and the link is stored
                    // only when the response arrives.
                    request.getAdRedirectLink(adItem.getLanding_url(), new IAdRedirectListener() {
                        @Override
                        public void onReceiveRedirect(String redirectUrl) {
                            AdLogUtil.Log().d("AdNativeGemini","redirect response url is :"+redirectUrl);
                            adItem.setRedirectLink(redirectUrl);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void registerViewForInteraction(View parent, List<View> allClickableViews, TAdNativeInfo adInfo) {
        // A missing or mismatched cId is ignored silently; unlike the feed version, no error is
        // reported.
        if (adInfo != null && adInfo.getcId() != null) {
            if (adItem != null && adItem.getcId() != null) {
                if (adInfo.getcId().equals(adItem.getcId())) {
                    if (adItem != null && adItem.getImptrackers() != null) {
                        // Impression trackers and onAdShow fire on every matching call, so
                        // registering again reports again.
                        LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
                    }
                    if (adListener != null) {
                        adListener.onAdShow();
                    }
                    if (allClickableViews != null) {
                        registeredViews.put(adInfo, allClickableViews);
                        for (View view : allClickableViews) {
                            // The touch listener records the down position that the click report
                            // later sends.
                            view.setOnTouchListener(new NativeTouchListener());
                            view.setOnClickListener(new NativeClickListener(adItem));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void unregisterView(TAdNativeInfo adInfo) {
        // Acts only while the stored item matches by cId; after destroy clears adItem, only
        // unregisterView() detaches views.
        if (adInfo != null && adInfo.getcId() != null) {
            if (adItem != null && adItem.getcId() != null) {
                if (adInfo.getcId().equals(adItem.getcId())) {
                    if (registeredViews.containsKey(adInfo)) {
                        List<View> views = registeredViews.get(adInfo);
                        // An entry whose list is null or empty stays in the map.
                        if (views != null && views.size() > 0) {
                            for (View view : views) {
                                view.setOnClickListener(null);
                                view.setOnTouchListener(null);
                            }
                            registeredViews.remove(adInfo);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void unregisterView() {
        // Detaches every registered view regardless of cId, then empties the map.
        for (Map.Entry<TAdNativeInfo, List<View>> entry : registeredViews.entrySet()) {
            List<View> views = entry.getValue();
            if (views != null) {
                for (View view : views) {
                    view.setOnClickListener(null);
                    view.setOnTouchListener(null);
                }
            }
        }
        registeredViews.clear();
    }

    @Override
    public boolean isAdAccepted(AdItem adItem) {
        // The item is stored before the source check, so a rejected item still replaces the
        // previous one.
        this.adItem = adItem;
        if (adItem != null) {
            return adItem.getAdSource() == AdSource.AD_SELF;
        }
        return false;
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setAdListener(TAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void destroy() {
        // Drops the listener, item and intercept; registeredViews and placementId are left as they
        // are.
        if (adListener != null) {
            adListener = null;
        }
        if (adItem != null) {
            adItem = null;
        }
        if(intercept != null) {
            intercept = null;
        }
        AdLogUtil.Log().d("AdNativeGemini", "destroy");
    }

    @Override
    public void setIntercept(@NonNull Intercept intercept) {
        this.intercept = intercept;
    }

    /**
     * Prefers the deeplink, with the landing URL as a fallback, then the landing URL alone; with
     * neither it does nothing.
     */
    private void openLanding(Context context, AdItem adItem) {
        if (adItem == null) {
            return;
        }
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(adItem.getDeeplink())) {
            PlatformUtil.startActivity(context, placementId, adItem.getDeeplink(), adItem.getLanding_url(), 0, intercept, adItem.getWebview(), adItem);
        } else if (!TextUtils.isEmpty(adItem.getLanding_url())) {
            PlatformUtil.startActivity(context, placementId, adItem.getLanding_url(), intercept, adItem.getWebview(), adItem);
        }
    }

    /**
     * Holds the item captured at registration, so clicks still use that item after the field is
     * cleared.
     */
    private class NativeClickListener implements View.OnClickListener {
        private AdItem adItem;

        NativeClickListener(AdItem adItem) {
            this.adItem = adItem;
        }

        @Override
        public void onClick(View v) {
            // lastClickTime is updated only when no exception is thrown. E.g. after an accepted
            // click at 5000 ms, a click at 7000 is ignored (2000 is not > 2000) and a click at
            // 7001 is accepted.
            long curTime = System.currentTimeMillis();
            // ignore repeated clicks within two seconds
            if ((curTime - lastClickTime) > 2000) {
                try {
                    openLanding(v.getContext(), adItem);
                    if (adItem.getClkUrlsList() != null) {
                        LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum(), downRawX, downRawY);
                    }
                    // Builds a fresh info from the item to pass to onSelfAdClicked.
                    TAdNativeInfo tAdNativeInfo = PlatformUtil.getTAdNativeInfo(adItem);
                    if (adListener != null) {
                        adListener.onSelfAdClicked(tAdNativeInfo);
                    }
                    lastClickTime = curTime;
                } catch (Exception e) {
                    AdLogUtil.Log().e("AdNativeGemini", e.getMessage());
                }
            }
        }
    }

    /**
     * Returns false so the touch is not consumed and the click listener still runs.
     */
    private class NativeTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // remember the touch position for the click report
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    break;
            }
            return false;
        }
    }

    /**
     * Order is main image, then icon; both are passed to AdImageHelper as they are, including when
     * absent.
     */
    private List<TAdNativeInfo.Image> getImageList(TAdNativeInfo info) {
        List<TAdNativeInfo.Image> imageList = new ArrayList<>();
        imageList.add(info.getImage());
        imageList.add(info.getIconImage());

        return imageList;
    }
}
