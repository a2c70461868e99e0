/*
 * The constructor keeps only the ads that have native assets, and fills adBeans and infos in
 * parallel so that the same index refers to the same ad; registerView depends on this pairing.
 * loadAd gathers every icon and image across the infos, starts one download each, and counts down
 * in imageDone so the whole list is delivered once. The listener must be set before loadAd, which
 * calls it without a null check on the empty paths.
 */
package com.zero.adx.platform;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.zero.adx.bean.TAdNativeInfo;
import com.zero.adx.bean.response.AdBean;
import com.zero.adx.bean.response.NativeBean;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.impl.TAdListener;
import com.zero.adx.net.listener.DrawableRequestListener;
import com.zero.adx.net.request.ImageLoadRequest;
import com.zero.adx.track.AdReporter;
import com.zero.adx.util.AdLogger;
import com.zero.adx.util.AdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The native ads of one answer. loadAd() downloads each ad's icon and images into its assets and
 * then hands the listener one TAdNativeInfo per ad with native assets. registerView() reports the
 * ad's show and impression trackers and makes the views clickable: a click reports the click and
 * its trackers, tells the listener and opens the landing page.
 */
public class PlatformAd {
    private static final String TAG = "PlatformAd";
    /**
     * Index i here pairs with index i in infos.
     */
    private final List<AdBean> adBeans = new ArrayList<>();
    private final List<TAdNativeInfo> infos = new ArrayList<>();
    private String placementId;
    private TAdListener listener;
    private List<View> clickableViews;
    /**
     * The number of image downloads in this load that have not yet ended.
     */
    private int pendingImages;

    public PlatformAd(List<AdBean> adBeans) {
        // Ads with no native bean are dropped, so infos may end up shorter than the answer.
        for (AdBean adBean : adBeans) {
            if (adBean.getNativeBean() != null) {
                this.adBeans.add(adBean);
                infos.add(new TAdNativeInfo(adBean.getNativeBean()));
            }
        }
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setListener(TAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (infos.isEmpty()) {
            AdLogger.getInstance().e(TAG, "placement " + placementId + ": no native assets");
            // There is no null check here, so setListener must come before loadAd.
            listener.onError(TAdErrorCode.INVALID_CRVT_TYPE);
            return;
        }
        List<NativeBean.Image> images = new ArrayList<>();
        for (TAdNativeInfo info : infos) {
            if (info.getIcon() != null) {
                images.add(info.getIcon());
            }
            if (info.getImage() != null) {
                images.addAll(info.getImage());
            }
        }
        // For example, one ad with an icon and two images plus a second ad with only an icon gives
        // 4 pending images.
        pendingImages = images.size();
        if (pendingImages == 0) {
            // With no images at all the loop below never runs, so the ads must be delivered here.
            listener.onAdLoaded(infos);
        }
        for (final NativeBean.Image image : images) {
            // An empty URL is counted as done without a request; if every URL is empty, the last
            // of these calls reaches zero and delivers the ads.
            if (TextUtils.isEmpty(image.getImg())) {
                imageDone();
                continue;
            }
            new ImageLoadRequest().setListener(new DrawableRequestListener() {
                @Override
                public void onRequestSuccess(int statusCode, Drawable drawable) {
                    // The drawable may be null when the bytes do not decode; the image still
                    // counts as done.
                    image.setDrawable(drawable);
                    imageDone();
                }

                @Override
                protected void onRequestError(TAdErrorCode errorCode) {
                    AdLogger.getInstance().w(TAG, "image " + image.getImg() + " not loaded");
                    imageDone();
                }
            }).setUrl(image.getImg()).netRequest();
        }
    }

    /**
     * An image that fails to load stays without a drawable; the ads are delivered once every
     * download has ended.
     */
    private void imageDone() {
        pendingImages--;
        // Delivery happens only when the count reaches exactly zero. After destroy() the count
        // still falls, but nothing is delivered.
        if (pendingImages == 0 && listener != null) {
            listener.onAdLoaded(infos);
        }
    }

    public void registerView(View view, List<View> views, TAdNativeInfo adNativeInfo) {
        // The position of the info in infos also locates its ad in adBeans.
        int index = infos.indexOf(adNativeInfo);
        if (index < 0) {
            AdLogger.getInstance().e(TAG, "the info is not one of this placement's ads");
            return;
        }
        final AdBean adBean = adBeans.get(index);
        // Only the most recent list is remembered, so unregisterView clears just these views.
        clickableViews = views;
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick(v.getContext(), adBean);
            }
        };
        // Every view shares one handler bound to this ad; views must not be null.
        for (View clickable : views) {
            clickable.setOnClickListener(onClick);
        }
        // The show and every impression tracker are reported on each call to registerView.
        AdReporter.getInstance().reportShow(adBean);
        if (adBean.getImptk() != null) {
            for (String url : adBean.getImptk()) {
                AdReporter.getInstance().reportImpression(url);
            }
        }
        if (listener != null) {
            listener.onAdShow();
        }
    }

    private void onAdClick(Context context, AdBean adBean) {
        // The sequence matches the banner's: report the click, call the click trackers, tell the
        // listener, then open the landing page if the ad has one.
        AdReporter.getInstance().reportClick(adBean);
        if (adBean.getClktk() != null) {
            for (String url : adBean.getClktk()) {
                AdReporter.getInstance().sendTrackingUrl(url);
            }
        }
        if (listener != null) {
            listener.onAdClicked();
        }
        AdUtils.openLandingPage(context, adBean);
    }

    public void unregisterView() {
        if (clickableViews != null) {
            for (View clickable : clickableViews) {
                // Removes the handler from each view, so clicks no longer reach this ad.
                clickable.setOnClickListener(null);
            }
            clickableViews = null;
        }
    }

    public void destroy() {
        // Clears the click handlers before dropping the listener, so no later click or download
        // can reach it.
        unregisterView();
        listener = null;
    }
}
