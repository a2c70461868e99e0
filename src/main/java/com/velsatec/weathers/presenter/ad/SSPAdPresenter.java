/*
 * Loads and displays a banner ad and a native ad, each for its own fixed slot, into views the
 * caller supplies. prepareBannerAd binds the banner to its view and shows it in that same view
 * once the load callback fires. prepareNativeAd keeps the container view, and on load it inflates
 * a layout for the first returned ad info and hands that layout to the container with a binder
 * that maps its widgets. Every request and callback is passed to Tracker with its slot id. destroy
 * releases and nulls the native ad, its info, the container and the banner, and it clears the
 * context; the banner load callback and inflateNativeView check those fields, so loads that finish
 * after destroy change no views.
 */
package com.velsatec.weathers.presenter.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsatec.weathers.R;
import com.velsatec.weathers.presenter.BasePresenter;
import com.velsatec.weathers.util.LogUtils;
import com.velsatec.weathers.util.others.Tracker;
import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.mediation.ad.TBannerAd;
import com.zero.mediation.ad.TNativeAd;
import com.zero.mediation.ad.view.TAdNativeView;
import com.zero.mediation.ad.view.TAdView;
import com.zero.mediation.ad.view.TIconView;
import com.zero.mediation.ad.view.TMediaView;
import com.zero.mediation.ad.view.ViewBinder;

import java.util.List;

public class SSPAdPresenter implements BasePresenter {

    /**
     * As with the banner id, the two literals are equal, so the first id is always used.
     */
    private static final String nativeSlotId = TextUtils.equals("com.example.weathers", "com.example.weathers") ? "2008134" : "2008014";
    private static final String bannerSlotId = TextUtils.equals("com.example.weathers", "com.example.weathers") ? "2008015" : "2008012";
    private Context mContext;
    private TNativeAd nativeAd;
    private TAdNativeInfo nativeInfo;
    private TAdNativeView nativeAdView;
    private TBannerAd bannerAd;

    public SSPAdPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void start() {

    }

    /**
     * Clearing the context makes a native load that arrives after destroy return early in
     * inflateNativeView.
     */
    @Override
    public void destroy() {
        mContext = null;
        if (nativeAd != null) {
            // Unregisters the stored info from the ad before the ad, and then the info, are
            // released below.
            nativeAd.unregisterView(nativeInfo);
            nativeAd.onDestroy();
            nativeAd = null;
        }

        if (nativeInfo != null) {
            nativeInfo.release();
            nativeInfo = null;
        }

        if (nativeAdView != null) {
            nativeAdView.release();
            // Child views are removed after the release call so the container no longer holds the
            // inflated ad layout.
            nativeAdView.removeAllViewsInLayout();
            nativeAdView.removeAllViews();
            nativeAdView = null;
        }

        if (bannerAd != null) {
            bannerAd.onDestroy();
            bannerAd = null;
        }
    }

    /**
     * Each call creates a new banner for the given view and starts its load; the banner is shown
     * only from the load callback.
     */
    public void prepareBannerAd(TAdView adView) {

        Tracker.track("a0085_request_ad_sdk", bannerSlotId);
        bannerAd = new TBannerAd(mContext, bannerSlotId, 0);
        bannerAd.bindView(adView);

        TAdRequestBody body = new TAdRequestBody.AdRequestBodyBuild()
                .setAllianceListener(new TAdAllianceListener() {
                    @Override
                    public void onAllianceLoad() {
                        super.onAllianceLoad();
                        LogUtils.d("SSPPresenter", "onAllianceLoad: ");
                        // Guards against a load that completes after destroy has nulled the
                        // banner.
                        if (bannerAd != null) {
                            // Shows into the same view that was bound above.
                            bannerAd.show(adView);
                        }
                    }

                    @Override
                    public void onAllianceError(TAdErrorCode tAdErrorCode) {
                        LogUtils.d("SSPPresenter", "BannerAd onAllianceError: tAdErrorCode = " + tAdErrorCode);
                        Tracker.track("a0085_request_ad_ck", "slotID:" + bannerSlotId + " banner:" + tAdErrorCode.getErrorCode());
                    }

                    @Override
                    public void onShow() {
                        LogUtils.d("SSPPresenter", "BannerAd onShow: ");
                        Tracker.track("a0085_request_ad_ck", "slotID:" + bannerSlotId + " banner:" + "onShow");
                    }

                    @Override
                    public void onClicked() {
                        LogUtils.d("SSPPresenter", "BannerAd onClicked: ");
                        Tracker.track("a0085_request_ad_ck", "slotID:" + bannerSlotId + " banner:" + "onClicked");
                    }

                    @Override
                    public void onClosed() {
                        LogUtils.d("SSPPresenter", "BannerAd onClosed: ");
                        Tracker.track("a0085_request_ad_ck", "slotID:" + bannerSlotId + " banner:" + "onClosed");
                    }
                }).addFlag(1)
                .addFlag(2)
                .build();
        bannerAd.setRequestBody(body);
        bannerAd.loadAd();
    }

    public void prepareNativeAd(TAdNativeView nativeAdView) {

        Tracker.track("a0085_request_ad_sdk", nativeSlotId);
        // Kept so that inflateNativeView and destroy can reach the container.
        this.nativeAdView = nativeAdView;

        // The native ad gets the application context, while the banner above gets the presenter's
        // context as given.
        nativeAd = new TNativeAd(mContext.getApplicationContext(), nativeSlotId);
        TAdRequestBody body = new TAdRequestBody.AdRequestBodyBuild()
                .setAllianceListener(new TAdAllianceListener() {
                    @Override
                    public void onAllianceLoad(List<TAdNativeInfo> nativeInfo) {
                        Tracker.track("a0085_request_ad_ck", "slotID:" + nativeSlotId + " native:" + nativeInfo.size());
                        inflateNativeView(nativeInfo.get(0));
                    }

                    @Override
                    public void onAllianceError(TAdErrorCode tAdErrorCode) {
                        Tracker.track("a0085_request_ad_ck", "slotID:" + nativeSlotId + " native:" + tAdErrorCode.getErrorCode());
                        LogUtils.d("SSPPresenter", "native onAllianceError");
                    }

                    @Override
                    public void onShow() {
                        LogUtils.d("SSPPresenter", "native onShow");
                        Tracker.track("a0085_request_ad_ck", "slotID:" + nativeSlotId + " native:" + "onShow");
                    }

                    @Override
                    public void onClicked() {
                        LogUtils.d("SSPPresenter", "native onClicked");
                        Tracker.track("a0085_request_ad_ck", "slotID:" + nativeSlotId + " native:" + "onClicked");
                    }

                    @Override
                    public void onClosed() {
                        LogUtils.d("SSPPresenter", "native onClosed");
                        Tracker.track("a0085_request_ad_ck", "slotID:" + nativeSlotId + " native:" + "onClosed");
                    }

                    @Override
                    public void onClickIntercept(InterceptAdapter interceptAdapter) {
                        LogUtils.d("SSPPresenter", "native onClickIntercept");
                        Tracker.track("a0085_request_ad_ck", "slotID:" + nativeSlotId + " native:" + "onClickIntercept");
                    }
                }).addFlag(1)
                .addFlag(2)
                .build();
        nativeAd.setRequestBody(body);
        nativeAd.loadAd();
    }

    /**
     * Runs from the native load callback and returns without touching any view if destroy has
     * cleared the context or no info arrived.
     */
    private void inflateNativeView(TAdNativeInfo nativeInfo) {
        LogUtils.d("SSPPresenter", "inflate view");
        if (mContext == null || nativeInfo == null) return;
        // Stored so that destroy can unregister and release it.
        SSPAdPresenter.this.nativeInfo = nativeInfo;
        // Inflated without a parent; the container attaches it through addNativeAdView below.
        View nativeView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.weather_native_ad, null);
        TIconView nativeIcon = nativeView.findViewById(R.id.native_icon);
        TMediaView nativeMedia = nativeView.findViewById(R.id.native_ad_media);
        TextView title = nativeView.findViewById(R.id.native_title);
        TextView body = nativeView.findViewById(R.id.native_description);
        Button install = nativeView.findViewById(R.id.native_button);

        // Title, description and button become visible only when their text is non-empty. For
        // example, an ad with an empty description leaves that view at whatever visibility the
        // layout gives it.
        nativeAdView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(nativeInfo.getTitle())) {
            title.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(nativeInfo.getDescription())) {
            body.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(nativeInfo.getAdCallToAction())) {
            install.setVisibility(View.VISIBLE);
        }

        // Maps the inflated widgets to the ad's icon, title, body and call-to-action, and
        // registers the button, title, description and icon as action views.
        ViewBinder viewBinder = new ViewBinder.Builder(nativeView)
                .iconId(R.id.native_icon)
                .titleId(R.id.native_title)
                .callToActionId(R.id.native_button)
                .bodyId(R.id.native_description)
                .actionIds(R.id.native_button, R.id.native_title, R.id.native_description, R.id.native_icon)
                .build();

        nativeAdView.addNativeAdView(nativeInfo, viewBinder);

    }
}
