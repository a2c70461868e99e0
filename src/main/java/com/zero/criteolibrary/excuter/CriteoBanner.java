/*
 * Wraps a Criteo banner view as a BaseBanner. loadAd builds the CriteoBannerAd with a listener,
 * requests an ad and records startTime. The listener's callbacks then set the shared isLoaded
 * flag, report timing and result through allianceLoad, and forward events to the alliance listener
 * in mAdRequestBody. show adds the view to a WrapTadView and displays it, and destroyAd detaches
 * and drops the view. The expected order is loadAd, then show once the load is reported, then
 * destroyAd.
 */
package com.zero.criteolibrary.excuter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.criteo.Criteo;
import com.criteo.view.CriteoBannerAd;
import com.zero.common.base.BaseBanner;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TrackInfor;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.widget.WrapTadView;

public class CriteoBanner extends BaseBanner {
    /**
     * Null until initCriteoBannerAd succeeds and again after destroyAd; loadAd and show skip their
     * work while it is null.
     */
    private CriteoBannerAd criteoBannerAd;

    public CriteoBanner(Context mContext, String mPlacementsId, int adSize, TrackInfor trackInfor) {
        super(mContext, mPlacementsId, trackInfor);
        AdLogUtil.Log().d("CriteoBanner", "placemen id:=" + mPlacementsId);
    }

    @Override
    public void loadAd() {
        initCriteoBannerAd();
        // initCriteoBannerAd returns early without creating a view when the placement id is empty
        // or the context has been released.
        if (criteoBannerAd != null) {
            AdLogUtil.Log().d("CriteoBanner", "criteo banner start load ad");
            criteoBannerAd.requestAd();
            // startTime is the base for the elapsed time passed to allianceLoad; for example, a
            // request at 1000 ms answered at 1450 ms reports 450.
            startTime = System.currentTimeMillis();
            allianceStart();
        }
    }

    private void initCriteoBannerAd() {
        if (TextUtils.isEmpty(mPlacementId)) {
            AdLogUtil.Log().e("CriteoBanner", "placementId is empty");
            return;
        }
        if (mContext == null || (mContext.get() == null)) {
            return;
        }
        criteoBannerAd = new CriteoBannerAd(mContext.get().getApplicationContext());

        // The placement id must be a decimal integer string: "123" works, but "abc" makes
        // Integer.parseInt throw NumberFormatException.
        criteoBannerAd.OnCriteoAdInitialization(
                mContext.get().getApplicationContext(), Integer.parseInt(mPlacementId),
                new Criteo.OnCriteoAdListener() {
                    @Override
                    public void onAdRequest(Criteo.ADType adType) {
                        AdLogUtil.Log().d("CriteoBanner", "Criteo banner onAdRequest");
                    }

                    @Override
                    public void onAdFetched(Criteo.ADType adType) {
                        AdLogUtil.Log().d("CriteoBanner", "Criteo banner onAdFetched");
                        // The guard reports success only once per load; a repeat fetch, or a fetch
                        // after a failure callback has already set isLoaded, is ignored.
                        if (!isLoaded) {
                            isLoaded = true;
                            allianceLoad(System.currentTimeMillis() - startTime, defultCode, defultMsg);
                            if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
                                mAdRequestBody.getAllianceListener().onAllianceLoad();
                                AdLogUtil.Log().d("CriteoBanner", "adView load with listener ");
                            }
                        }
                    }

                    @Override
                    public void onAdDisplayNoAd(Criteo.ADType adType) {
                        AdLogUtil.Log().d("CriteoBanner", "Criteo banner onAdDisplayNoAd");
                        // No-ad and request failure both mark the load finished without a guard,
                        // pass 9003 or 9012 respectively as the load code, and raise
                        // CRITEO_AD_REQUEST_FAILED to the listener.
                        isLoaded = true;
                        allianceLoad(System.currentTimeMillis() - startTime, 9003, defultMsg);
                        if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
                            mAdRequestBody.getAllianceListener().onAllianceError(TAdErrorCode.CRITEO_AD_REQUEST_FAILED);
                        }
                    }

                    @Override
                    public void onAdDisplayed(Criteo.ADType adType) {
                        AdLogUtil.Log().d("CriteoBanner", "Criteo banner onAdDisplayed");
                    }

                    @Override
                    public void onAdClicked(Criteo.ADType adType) {
                        AdLogUtil.Log().d("CriteoBanner", "Criteo banner onAdClicked");
                        // Clicks are counted through allianceOnclick before the listener hears of
                        // them.
                        allianceOnclick();
                        if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
                            mAdRequestBody.getAllianceListener().onClicked();
                        }

                    }

                    @Override
                    public void onAdRequestFailed(Criteo.ADType adType) {
                        AdLogUtil.Log().d("CriteoBanner", "Criteo banner onAdRequestFailed");
                        isLoaded = true;
                        allianceLoad(System.currentTimeMillis() - startTime, 9012, defultMsg);
                        if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
                            mAdRequestBody.getAllianceListener().onAllianceError(TAdErrorCode.CRITEO_AD_REQUEST_FAILED);
                        }
                    }

                    @Override
                    public void onAdRequestFiltered(Criteo.ADType adType) {
                        AdLogUtil.Log().d("CriteoBanner", "Criteo banner onAdRequestFiltered");
                    }

                    @Override
                    public void onAdClosed(Criteo.ADType adType) {
                        AdLogUtil.Log().d("CriteoBanner", "Criteo banner onAdClosed");
                        if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
                            mAdRequestBody.getAllianceListener().onClosed();
                        }
                    }
                });
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Clearing isLoaded lets the next load report its onAdFetched again.
        isLoaded = false;
        if (criteoBannerAd != null) {
            ViewParent parent = criteoBannerAd.getParent();
            // The view is removed from whatever ViewGroup show attached it to, so it can be
            // dropped without staying on screen.
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(criteoBannerAd);
            }
            criteoBannerAd = null;
            AdLogUtil.Log().d("CriteoBanner", "criteo banner destroy");
        }
    }

    @Override
    public void show(WrapTadView view) {
        if (criteoBannerAd != null) {
            // show does not check isLoaded; it displays the ad whenever a view exists, even before
            // the fetch is reported.
            view.onAddView(criteoBannerAd);
            criteoBannerAd.displayAd();
            allianceShow();
            AdLogUtil.Log().d("CriteoBanner", "adView is show ");
            if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
                mAdRequestBody.getAllianceListener().onShow();
            } else {
                AdLogUtil.Log().e("CriteoBanner", "adView is destroy before show ");
            }
        } else {
            AdLogUtil.Log().e("CriteoBanner", "adView is null ");
        }
    }


}
