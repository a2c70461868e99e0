/*
 * Keeps one process-wide interstitial ad for a fixed slot, created lazily on the first getInstance
 * call and reused after that. prepareInterstitialAd requests a load unless an earlier load is
 * still marked as ready, and showInterstitialAd asks the ad to display. The inner listener is
 * attached once through the shared request body and drives the isLoaded flag: a successful load
 * sets it, while an error, show, click or close clears it so the next prepare call loads again.
 * Each request and callback is passed to Tracker with the slot id.
 */
package com.velsatec.weathers.presenter.ad;

import android.content.Context;
import android.text.TextUtils;

import com.velsatec.weathers.util.LogUtils;
import com.velsatec.weathers.util.others.Tracker;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.mediation.ad.TInterstitialAd;

public class InterstitialAdPresenter {

    /**
     * Both literals are equal, so the comparison always holds and the first id is used.
     */
    private static final String slotId = TextUtils.equals("com.example.weathers", "com.example.weathers") ? "2008016" : "2008013";

    private volatile static InterstitialAdPresenter instance = null;

    private Context mContext;
    private TInterstitialAd interstitialAd;
    private TAdRequestBody requestBody;
    /**
     * Set only by the listener on a successful load; it gates prepareInterstitialAd.
     */
    private boolean isLoaded = false;

    private InterstitialAdPresenter(Context context) {
        mContext = context;
        interstitialAd = new TInterstitialAd(mContext, slotId);

        // The listener is assigned before the request body is built because the builder takes it.
        listener = new InterstitialAdListener2();

        requestBody = new TAdRequestBody.AdRequestBodyBuild()
                .setAllianceListener(listener)
                .showInterstitialAdByApk(true)
                .build();
    }

    /**
     * Double-checked lazy creation: only the first caller's context is used, and later context
     * arguments are ignored.
     */
    public static InterstitialAdPresenter getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdPresenter.class) {
                if (instance == null) {
                    instance = new InterstitialAdPresenter(context);
                }
            }
        }
        return instance;
    }

    public void prepareInterstitialAd() {
        // Skips a new request while a loaded ad has not yet been shown, clicked, closed or failed.
        if (!isLoaded) {
            Tracker.track("a0085_request_ad_sdk", slotId);
            interstitialAd.setRequestBody(requestBody);
            interstitialAd.loadAd();
        }
    }

    public void showInterstitialAd() {
        Tracker.track("a0085_click_top_ad", slotId);
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    InterstitialAdListener2 listener;

    class InterstitialAdListener2 extends TAdAllianceListener {

        @Override
        public void onAllianceError(TAdErrorCode tAdErrorCode) {
            isLoaded = false;
            Tracker.track("a0085_request_ad_ck", "slotID:" + slotId + " interstitial:" + tAdErrorCode.getErrorCode());
            LogUtils.d("InterstitialAdPresenter", "onAllianceError");
        }

        @Override
        public void onShow() {
            isLoaded = false;
            LogUtils.d("InterstitialAdPresenter", "onShow");
            Tracker.track("a0085_request_ad_ck", "slotID:" + slotId + " interstitial:" + "onShow");
        }

        @Override
        public void onClicked() {
            isLoaded = false;
            LogUtils.d("InterstitialAdPresenter", "onClicked");
            Tracker.track("a0085_request_ad_ck", "slotID:" + slotId + " interstitial:" + "onClicked");
        }

        @Override
        public void onAllianceLoad() {
            super.onAllianceLoad();
            isLoaded = true;
        }

        @Override
        public void onClosed() {
            LogUtils.d("InterstitialAdPresenter", "onClosed: ");
            isLoaded = false;
            Tracker.track("a0085_request_ad_ck", "slotID:" + slotId + " interstitial:" + "onClosed");
        }
    }

}
