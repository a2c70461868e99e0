/*
 * A splash-screen ad container that shows an ad saved in a local cache and starts a background
 * service to fetch the next one. loadAd checks the network and media configuration, then reads the
 * cache, and loadPlatformAd picks an image or a native platform based on the cached item's
 * material type. The platform reports back through the private adListener, which forwards each
 * event to the listener held by adRequest. That adListener also renders the ad, then adds the ad
 * mark and the countdown skip view, or clears the container after a delay. adItem and adPlatform
 * are set during loading and read later by rendering, impression reporting and the skip view, so
 * rendering only works after loadPlatformAd has run.
 */
package com.zero.iad.core.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.transsion.core.utils.NetUtil;
import com.zero.iad.core.R;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.CacheAdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.compatible.IadListener;
import com.zero.iad.core.compatible.TAdListenerAdapter;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.constants.Type;
import com.zero.iad.core.data.local.AdCacheRepository;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdNativePlatform;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.gemini.AdNativeGemini;
import com.zero.iad.core.platform.gemini.AdSplashImageGemini;
import com.zero.iad.core.renderer.SplashImageAdRenderer;
import com.zero.iad.core.renderer.SplashNativeAdRenderer;
import com.zero.iad.core.service.SplashAdLoadServer;
import com.zero.iad.core.stat.EventTracker;
import com.zero.iad.core.stat.EventTrackerImpl;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.TAdNetUtil;
import com.zero.iad.core.widget.CountTimeView;

public class TAdSplashView extends RelativeLayout implements IadListener, IAd {

    /**
     * Receives skip events from the countdown view: onClick when the user taps skip, and
     * onTimeReach when the countdown finishes.
     */
    public interface OnSkipListener {
        void onClick();

        void onTimeReach();
    }

    private final String TAG = "TAdSplashView";

    private TAdListener adListener;

    private EventTracker eventTracker;

    private CountTimeView countTimeView;

    private IAdPlatform adPlatform;

    private AdCacheRepository adCacheRepository;

    private AdItem adItem;

    private OnSkipListener skipListener;

    private String placementId = "";

    /**
     * Starts as a request built with no options, so getListener() may return null until
     * setSplashListener or setAdRequest provides a listener; every forwarding call below checks
     * for this.
     */
    private TAdRequest adRequest = new TAdRequest.TAdRequestBuild().build();

    public TAdSplashView(Context context) {
        this(context, null);
    }

    public TAdSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TAdSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        eventTracker = new EventTrackerImpl();
        adPlatform = null;
        // Bridges platform callbacks to the request listener and controls what the container
        // shows. Callbacks that arrive after destroy() find adRequest null and only do their local
        // work.
        adListener = new TAdListener() {
            @Override
            public void onAdLoaded(TAdNativeInfo adInfo) {
                if (adRequest != null && adRequest.getListener() != null) {
                    AdLogUtil.Log().d(TAG, "onAdLoaded");
                    adRequest.getListener().onAdLoaded();
                }
                // Native path: the platform passes the loaded info directly, and adPlatform must
                // be an IAdNativePlatform for the renderer cast.
                renderNativeAd(adInfo);
            }

            @Override
            public void onAdLoaded() {
                if (adRequest != null && adRequest.getListener() != null) {
                    AdLogUtil.Log().d(TAG, "onAdLoaded");
                    adRequest.getListener().onAdLoaded();
                }
                // Image path: the platform passes no data, so the item stored by loadPlatformAd is
                // rendered instead.
                if (adItem != null) {
                    renderImageAd(adItem);
                }
            }

            @Override
            public void onError(TAdError error) {
                AdLogUtil.Log().e(TAG, "onError:" + error.toString());
                if (adRequest != null && adRequest.getListener() != null) {
                    adRequest.getListener().onError(error);
                }
                // Each ending event removes the ad views after its own delay: 0 ms on error, 500
                // ms after a click, and 100 ms on close or timeout.
                fadeOutAndRemove(0);
            }

            @Override
            public void onAdClicked() {
                if (adRequest != null && adRequest.getListener() != null) {
                    AdLogUtil.Log().d(TAG, "onAdClicked");
                    adRequest.getListener().onAdClicked();
                }
                fadeOutAndRemove(500);
            }

            @Override
            public void onAdShow() {
                // The impression is logged before the request listener hears onAdShow.
                reportImpression();
                if (adRequest != null && adRequest.getListener() != null) {
                    AdLogUtil.Log().d(TAG, "onAdShow");
                    adRequest.getListener().onAdShow();
                }
            }

            @Override
            public void onAdClosed() {

                if (adRequest != null && adRequest.getListener() != null) {
                    AdLogUtil.Log().d(TAG, "onAdClosed");
                    adRequest.getListener().onAdClosed();
                }

                fadeOutAndRemove(100);
            }

            @Override
            public void onTimeOut() {
                if (adRequest != null && adRequest.getListener() != null) {
                    AdLogUtil.Log().e(TAG, "onTimeOut");
                    adRequest.getListener().onTimeOut();
                }
                fadeOutAndRemove(100);
            }
        };
    }

    public void setOnSkipListener(OnSkipListener l) {
        skipListener = l;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setAdRequest(@NonNull TAdRequest adRequest) {
        this.adRequest = adRequest;
    }

    @Override
    public TAdRequest getAdRequest() {
        return adRequest;
    }

    @Override
    public void setAdListener(@NonNull TAdListener adListener) {

    }

    @Deprecated
    public void setSplashListener(@NonNull TAdListener adListener) {
        if (adRequest != null) {
            adRequest.setListener(new TAdListenerAdapter(adListener));
        } else {
            adRequest = new TAdRequest.TAdRequestBuild().setListener(new TAdListenerAdapter(adListener)).build();
        }
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    private void reportImpression() {
        if (adItem != null && adItem.getImptrackers() != null) {
            // Sends the item's impression trackers together with its cache count; an item without
            // trackers sends nothing.
            LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
        }
    }

    @Override
    public void loadAd() {
        // Each failure is routed through adListener, so the request listener is told and the
        // container is cleared at once.
        if (!NetUtil.checkNetworkState()) {
            if (adListener != null) {
                adListener.onError(TAdError.NETWORK_ERROR);
            }
        } else {
            MediaControl.mediaConfigRequest();
            // checkMediaConfig() returns a non-null error when the configuration is unusable; it
            // is called a second time to get the error that is reported.
            if (TAdNetUtil.checkMediaConfig() != null) {
                if (adListener != null) {
                    adListener.onError(TAdNetUtil.checkMediaConfig());
                }
            } else {
                adCacheRepository = new AdCacheRepository();
                CacheAdItem cacheAdItem = adCacheRepository.loadCacheAd(Constants.AD_CACHE);
                // A cache entry is used only if its image was stored. An expired entry is reported
                // as AD_EXPIRE and never shown.
                if (cacheAdItem != null && cacheAdItem.imageCached) {
                    if (cacheAdItem.isExpire()) {
                        if (adRequest != null && adRequest.getListener() != null) {
                            adRequest.getListener().onError(TAdError.AD_EXPIRE);
                        }
                    } else {
                        loadPlatformAd(cacheAdItem.ad);
                    }
                    // The cache entry is removed whether it was shown or expired, so the same
                    // cached ad is never offered twice.
                    adCacheRepository.cleanCacheAd(Constants.AD_CACHE);
                } else {
                    if (adRequest != null && adRequest.getListener() != null) {
                        adRequest.getListener().onError(TAdError.AD_NO_CACHED);
                    }
                }
                // Runs after every cache outcome that gets past the network and config checks, so
                // the service can fill the cache for the next splash.
                startLoadService();
            }
        }
    }

    private void startLoadService() {
        // The service gets this view's placementId, so the placement must be set before loadAd();
        // otherwise the empty default is sent.
        Intent intent = new Intent(getContext(), SplashAdLoadServer.class);
        intent.putExtra("placementId", placementId);
        getContext().startService(intent);
    }

    private void loadPlatformAd(AdItem adItem) {
        // Kept in a field because the image render path, the countdown start time, the skip URL
        // and the impression trackers all read it later.
        this.adItem = adItem;
        int matType = adItem.getMatType();
        AdSource adSource = adItem.getAdSource();
        // Only self-served (AD_SELF) items map to a platform. Image items get the Gemini splash
        // image platform and image-text items get the Gemini native platform.
        if (matType == Type.MatType.MAT_IMAGE && adSource == AdSource.AD_SELF) {
            switch (adSource) {
                case AD_SELF:
                    adPlatform = new AdSplashImageGemini(this, getContext());
                    ((AdSplashImageGemini) adPlatform).setAdListener(adListener);
                    adPlatform.isAdAccepted(this.adItem);
                    break;
                default:
                    break;
            }
        } else if (matType == Type.MatType.MAT_IMAGE_TEXT) {
            switch (adSource) {
                case AD_SELF:
                    adPlatform = new AdNativeGemini(this);
                    break;
                default:
                    break;
            }
        }


        // On a fresh view adPlatform is still null from the constructor, so an unsupported type or
        // source reaches the PLATFORM_IS_NOT_EXIT error. Loading starts only when the platform
        // exists and accepts the item.
        if (adPlatform != null) {
            if (adPlatform.isPlatformExists() && adPlatform.isAdAccepted(adItem)) {
                adPlatform.setPlacementId(placementId);
                adPlatform.setAdListener(adListener);
                if (adItem.getAdSource() == AdSource.AD_SELF) {
                    // The request's intercept is passed only to self-served platforms, which are
                    // cast to IAdSelf to receive it.
                    if (adRequest != null && adRequest.getIntercept() != null) {
                        ((IAdSelf) adPlatform).setIntercept(adRequest.getIntercept());
                    }
                }
                AdLogUtil.Log().d(TAG, "load platform ad start load ad");
                adPlatform.loadAd();
            }
        } else {
            if (adListener != null) {
                adListener.onError(TAdError.PLATFORM_IS_NOT_EXIT);
            }
            AdLogUtil.Log().e(TAG, "load platform ad failed");
        }
    }

    private void renderImageAd(AdItem adItem) {
        // The cast assumes the image branch of loadPlatformAd created adPlatform; this is reached
        // from the no-argument onAdLoaded callback.
        SplashImageAdRenderer splashAd = new SplashImageAdRenderer(((AdSplashImageGemini) adPlatform));
        View adView = splashAd.createAdView(getContext(), this);
        splashAd.renderAdView(adView, adItem);
        // The ad mark and the countdown are added after the ad view, so RelativeLayout draws them
        // on top of it.
        addAdMark();
        addCountDownView();
    }

    private void renderNativeAd(TAdNativeInfo adInfo) {
        SplashNativeAdRenderer splashNativeAd = new SplashNativeAdRenderer((IAdNativePlatform) adPlatform);
        View splashView = splashNativeAd.createAdView(getContext(), this);
        splashNativeAd.renderAdView(splashView, adInfo);
        addAdMark();
        addCountDownView();
    }

    private void addAdMark() {
        ImageView imageMark = new ImageView(getContext());
        imageMark.setImageResource(R.drawable.ad_icon);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin goes on the left in left-to-right layouts and on the right otherwise, so the
        // mark sits on the start side and the skip view takes the end side.
        int direction = getLayoutDirection();
        if (direction == View.LAYOUT_DIRECTION_LTR) {
            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_start);
        } else {
            params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_start);
        }
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_top);
        addView(imageMark, params);
    }

    private void addCountDownView() {
        countTimeView = new CountTimeView(getContext());
        // Reads adItem, so this needs loadPlatformAd to have run first; the countdown starts from
        // the item's start time.
        countTimeView.setStartTime(adItem.getStartTime());
        countTimeView.setCountDownTimerListener(new CountTimeView.CountDownTimerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                if (skipListener != null) {
                    skipListener.onTimeReach();
                }
            }

            @Override
            public void onClick() {
                if (skipListener != null) {
                    skipListener.onClick();
                }
                // The skip URL is uploaded after the skip listener is told, on every tap.
                LogRequest.syncUploadSkipLogRequest(adItem.getSkipUrl());
            }
        });
        LayoutParams skipParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int direction = getLayoutDirection();
        if (direction == View.LAYOUT_DIRECTION_LTR) {
            skipParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_start);
        } else {
            skipParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_start);
        }
        skipParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_top);
        // The fixed width and height come from dimension resources; ALIGN_PARENT_END pins the view
        // to the end edge in either layout direction.
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.skip_view_width);
        int height = getContext().getResources().getDimensionPixelOffset(R.dimen.skip_view_height);
        skipParams.width = width;
        skipParams.height = height;
        skipParams.addRule(ALIGN_PARENT_END);
        addView(countTimeView, skipParams);

    }

    @Override
    public boolean isTimeout() {
        return false;
    }

    @Override
    public void runTimerTask() {

    }

    /**
     * Removal is posted to this view's handler after the given delay, so even a zero delay clears
     * the children on a later pass of the message loop rather than at once.
     */
    private void fadeOutAndRemove(long duration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(duration);
        alphaAnimation.start();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
            }
        }, duration);
    }

    @Override
    public void destroy() {
        // Clearing adRequest drops the caller's listener, so later callbacks stop being forwarded.
        if (adRequest != null) {
            adRequest = null;
        }
        if (countTimeView != null) {
            // The countdown is cancelled and its listener removed, so no skip or time-reach event
            // can fire after destroy.
            countTimeView.cancel();
            countTimeView.setCountDownTimerListener(null);
            countTimeView = null;
        }
        removeAllViews();
        // With adListener null, loadAd's failure branches report nothing and any platform
        // reference to the old listener is no longer reachable from this view.
        adListener = null;
        // Stops the cache-filling service started by loadAd, using the same component Intent.
        getContext().stopService(new Intent(getContext(), SplashAdLoadServer.class));
        AdLogUtil.Log().d(TAG, "destroy");
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
}
