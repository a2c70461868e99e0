/*
 * Serves a list of self-served native ads. setAdItems supplies the items, and loadAd converts them
 * to TAdNativeInfo and reports them all in one callback. registerViewForInteraction finds each
 * info's item by cId, fires its impression trackers and attaches click and touch listeners. A
 * click opens the landing page and reports click trackers with the last touch-down position.
 * registeredViews remembers the views so that unregisterView and destroy can detach the listeners.
 */
package com.zero.iad.core.platform.gemini;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdNativePlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdNativeFeedGemini extends BasePlatform implements IAdNativePlatform, IAdSelf {

    /**
     * Held by reference, so destroy clears the caller's own list.
     */
    private List<AdItem> adItems;
    private TAdListener adListener;
    /**
     * Keyed by the info object, so unregistering needs the same instance that was registered.
     */
    private Map<TAdNativeInfo, List<View>> registeredViews = new HashMap<>();
    /**
     * Shared by every item, so an accepted click on one ad blocks clicks on any other ad for two
     * seconds.
     */
    private long lastClickTime;
    private Intercept intercept;
    /**
     * Stays -1 until the first touch-down, and that is what a click report sends if no touch came
     * first.
     */
    private float downRawX = -1F, downRawY = -1F;
    private String placementId;

    public AdNativeFeedGemini(IAd iAd) {
        super(iAd);
    }

    @Override
    public boolean isPlatformExists() {
        return true;
    }

    @Override
    public void loadAd() {
        // A missing or empty list only logs; the listener gets no callback.
        if (adItems == null || adItems.size() <= 0) {
            AdLogUtil.Log().e("AdNativeFeedGemini", "Ad not loaded");
            return;
        }

        List<TAdNativeInfo> tAdInfoList = PlatformUtil.getTAdNativeInfoList(adItems);
        if (adListener != null) {
            adListener.onAdLoaded(tAdInfoList);
        }
    }

    public void setAdItems(List<AdItem> list) {
        this.adItems = list;
    }

    @Override
    public void setAdListener(TAdListener listener) {
        this.adListener = listener;
    }

    /**
     * Detaches the listeners before clearing the items, so the views stop reacting before their
     * items go.
     */
    @Override
    public void destroy() {
        if (adListener != null) {
            adListener = null;
        }
        unregisterView();
        if (adItems != null) {
            adItems.clear();
            adItems = null;
        }
        if(intercept != null) {
            intercept = null;
        }
        if(registeredViews != null) {
            registeredViews.clear();
        }
        AdLogUtil.Log().d("AdNativeFeedGemini", "destroy");
    }

    /**
     * One listener per view, each holding the item it was registered for.
     */
    private class FeedClickListener implements View.OnClickListener {

        private AdItem adItem;

        FeedClickListener(AdItem adItem) {
            this.adItem = adItem;
        }

        @Override
        public void onClick(View v) {
            long curTime = System.currentTimeMillis();
            // ignore repeated clicks within two seconds
            if ((curTime - lastClickTime) > 2000) {
                // lastClickTime is updated only when no exception is thrown, so a failed click
                // does not start the cooldown. E.g. with an accepted click at 10000 ms, a click at
                // 11500 is ignored (1500 ≤ 2000) and a click at 12001 is accepted.
                try {
                    openLanding(v.getContext(), adItem);
                    if (adItem.getClkUrlsList() != null) {
                        // Sends the item's click URLs together with the coordinates recorded by
                        // FeedTouchListener.
                        LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum(), downRawX, downRawY);
                    }

                    if (adListener != null) {
                        adListener.onAdClicked();
                    }

                    lastClickTime = curTime;
                } catch (Exception e) {
                    AdLogUtil.Log().e("AdNativeFeedGemini", e.getMessage());
                }
            }
        }
    }

    /**
     * Returns false so the touch is not consumed and the click listener still fires.
     */
    private class FeedTouchListener implements View.OnTouchListener {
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
     * Returns the first non-null item whose cId equals the info's cId. Returns null for a null
     * info, an empty or null list, or an empty cId.
     */
    private AdItem findAdItem(TAdNativeInfo adInfo) {
        if(adInfo == null) {
            return null;
        }

        String cId = adInfo.getcId();
        if(adItems == null || adItems.isEmpty() || TextUtils.isEmpty(cId)) {
            return null;
        }

        for(AdItem i : adItems) {
            if(i == null) {
                continue;
            }
            if(cId.equals(i.getcId())) {
                return i;
            }
        }
        return null;
    }

    @Override
    public void registerViewForInteraction(View parent, List<View> allClickableViews, TAdNativeInfo adInfo) {
        AdItem adItem = findAdItem(adInfo);
        if (adItem != null) {
            if (adItem.getImptrackers() != null) {
                LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
            }
            if (allClickableViews != null) {
                registeredViews.put(adInfo, allClickableViews);
                for (View view : allClickableViews) {
                    view.setOnClickListener(new FeedClickListener(adItem));
                    view.setOnTouchListener(new FeedTouchListener());
                }
            }
        } else {
            // An info that matches no item reports REGISTER_VIEW_ERROR instead of attaching
            // listeners.
            if (adListener != null) {
                adListener.onError(TAdError.REGISTER_VIEW_ERROR);
            }
        }
    }

    @Override
    public void unregisterView() {
        // Detaches every registered view, then empties the map.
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
    public void unregisterView(TAdNativeInfo adInfo) {
        // An entry whose list is null or empty stays in the map.
        if (registeredViews.containsKey(adInfo)) {
            List<View> views = registeredViews.get(adInfo);
            if (views != null && views.size() > 0) {
                for (View view : views) {
                    view.setOnClickListener(null);
                    view.setOnTouchListener(null);
                }
                registeredViews.remove(adInfo);
            }
        }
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

    @Override
    public boolean isAdAccepted(AdItem adItem) {
        // Accepts any item and stores none; items arrive only through setAdItems.
        return true;
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
