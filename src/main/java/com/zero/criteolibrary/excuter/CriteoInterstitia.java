/*
 * Wraps a Criteo interstitial as a BaseInterstitial. loadAd replaces any previous ad object with a
 * new one, requests an ad and keeps it hidden. Listener callbacks set isLoaded, report elapsed
 * time through allianceLoad and notify the alliance listener in mAdRequestBody. show reveals and
 * displays the ad, onResume forwards the host's resume, and destroyAd releases the ad object.
 */
package com.zero.criteolibrary.excuter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.criteo.Criteo;
import com.criteo.view.CriteoInterstitialAd;
import com.zero.common.base.BaseInterstitial;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TrackInfor;
import com.zero.common.utils.AdLogUtil;

public class CriteoInterstitia extends BaseInterstitial {

    /**
     * Null before the first successful loadAd and after destroyAd; show and onResume do nothing
     * while it is null.
     */
    private CriteoInterstitialAd criteoInterstitialAd;

    public CriteoInterstitia(Context mContext, String mPlacementsId, TrackInfor trackInfor) {
        super(mContext, mPlacementsId, trackInfor);
        AdLogUtil.Log().d("CriteoInterstitia", "placemen id:=" + mPlacementId);
    }


    @Override
    public void loadAd() {

        // An empty placement id or a released context ends the load silently, leaving any earlier
        // ad object in place.
        if (TextUtils.isEmpty(mPlacementId)) {
            AdLogUtil.Log().d("CriteoInterstitia", "placementId is empty");
            return;
        }
        if (mContext == null || (mContext.get() == null)) {
            return;
        }
        // The old ad object is destroyed before the new one replaces it, so repeated loads do not
        // skip its onDestroy.
        if (criteoInterstitialAd != null) {
            criteoInterstitialAd.onDestroy();
        }
        // Integer.parseInt needs a decimal id such as "123"; any other text throws
        // NumberFormatException before the ad object exists.
        criteoInterstitialAd = new CriteoInterstitialAd(mContext.get().getApplicationContext(), Integer.parseInt(mPlacementId), new Criteo.OnCriteoAdListener() {
            @Override
            public void onAdRequest(Criteo.ADType adType) {
                AdLogUtil.Log().d("CriteoInterstitia", "Criteo interstitia onAdRequest");
            }

            @Override
            public void onAdFetched(Criteo.ADType adType) {
                // Success is reported once per load; after a no-ad or failure callback has set
                // isLoaded, a later fetch is ignored.
                if (!isLoaded) {
                    isLoaded = true;
                    AdLogUtil.Log().d("CriteoInterstitia", "Criteo interstitia onAdFetched");
                    allianceLoad(System.currentTimeMillis() - startTime, defultCode, defultMsg);
                    if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
                        mAdRequestBody.getAllianceListener().onAllianceLoad();
                    }
                }

            }

            @Override
            public void onAdDisplayNoAd(Criteo.ADType adType) {
                // isLoaded becomes true here too, so isLoaded() answers true after a failed load
                // as well as a successful one; 9003 is passed as the load code.
                isLoaded = true;
                AdLogUtil.Log().d("CriteoInterstitia", "Criteo interstitia onAdDisplayNoAd");
                allianceLoad(System.currentTimeMillis() - startTime, 9003, defultMsg);
                if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
                    mAdRequestBody.getAllianceListener().onAllianceError(TAdErrorCode.CRITEO_AD_REQUEST_FAILED);
                }

            }

            @Override
            public void onAdDisplayed(Criteo.ADType adType) {

                AdLogUtil.Log().d("CriteoInterstitia", "Criteo interstitia onAdDisplayed");

            }

            @Override
            public void onAdClicked(Criteo.ADType adType) {
                AdLogUtil.Log().d("CriteoInterstitia", "Criteo interstitia onAdClicked");
                if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
                    mAdRequestBody.getAllianceListener().onClicked();
                }
            }

            @Override
            public void onAdRequestFailed(Criteo.ADType adType) {
                // Handled the same way as no-ad, but 9012 is passed as the load code.
                isLoaded = true;
                AdLogUtil.Log().d("CriteoInterstitia", "Criteo interstitia onAdRequestFailed");
                allianceLoad(System.currentTimeMillis() - startTime, 9012, defultMsg);
                if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
                    mAdRequestBody.getAllianceListener().onAllianceError(TAdErrorCode.CRITEO_AD_REQUEST_FAILED);
                }

            }

            @Override
            public void onAdRequestFiltered(Criteo.ADType adType) {
                AdLogUtil.Log().d("CriteoInterstitia", "Criteo interstitia onAdRequestFiltered");
            }

            @Override
            public void onAdClosed(Criteo.ADType adType) {
                AdLogUtil.Log().d("CriteoInterstitia", "Criteo interstitia onAdClosed");
                if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
                    mAdRequestBody.getAllianceListener().onClosed();
                }
            }
        });
        // startTime is taken before requestAd, so a fetch at 2300 ms after a start at 2000 ms
        // reports 300.
        startTime = System.currentTimeMillis();
        criteoInterstitialAd.requestAd();
        criteoInterstitialAd.onResume();
        // The ad stays hidden after loading; show sets it to VISIBLE.
        criteoInterstitialAd.setVisibility(View.GONE);
        allianceStart();

    }


    @Override
    public void onResume() {
        if (criteoInterstitialAd != null) {
            criteoInterstitialAd.onResume();
        }
    }

    @Override
    public void show() {
        if (criteoInterstitialAd != null) {
            criteoInterstitialAd.displayAd();
            // show does not check isLoaded, so displayAd runs whenever an ad object exists.
            criteoInterstitialAd.setVisibility(View.VISIBLE);
            allianceShow();
            AdLogUtil.Log().d("CriteoInterstitia", "Criteo interstitia ad show");
            if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
                mAdRequestBody.getAllianceListener().onShow();
            }
        }
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }


    @Override
    public void destroyAd() {
        super.destroyAd();

        if (criteoInterstitialAd != null) {
            // onDestroy is wrapped so that an exception from the SDK still lets the reference be
            // cleared.
            try {
                criteoInterstitialAd.onDestroy();
            } catch (Exception e) {
                AdLogUtil.Log().e("CriteoInterstitia", "destroy error:" + e.getMessage());
            }
            criteoInterstitialAd = null;
            AdLogUtil.Log().d("CriteoInterstitia", "destroy");
        }
    }

}
