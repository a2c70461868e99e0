/*
 * Wraps a Tan full-screen ad view as a BaseEntirety, forwarding its load, error, timeout, click,
 * close and intercept callbacks to the base class reporting hooks. The same callbacks also go to
 * the listener held in the request body. loadAd builds a fresh view through createEntireView and
 * starts loading it hidden; show later attaches it to a WrapTadView and makes it visible. The
 * request body is read when each callback fires rather than captured. It must be set before loadAd
 * for the display duration to apply, and clearing it in destroyAd stops further forwarding.
 */
package com.zero.tanlibrary.excuter;

import android.content.Context;
import android.view.View;

import com.zero.common.base.BaseEntirety;
import com.zero.common.bean.EntiretyAdsize;
import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.bean.TrackInfor;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.utils.AutomatedLogUtil;
import com.zero.common.widget.WrapTadView;
import com.zero.iad.core.ad.TAdEntireView;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.IntercaptInfor;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.impl.TAdListener;

public class TanEntirety extends BaseEntirety {
    /**
     * Never null after construction: a default EntiretyAdsize is used when none is given, and its
     * width and height size each new view.
     */
    private EntiretyAdsize adSize;
    /**
     * Replaced on every loadAd. The previous view is destroyed first, so only one view is alive at
     * a time.
     */
    private TAdEntireView entireView;
    private TAdRequestBody requestBody;

    public TanEntirety(Context context, String id) {
        this(context, id, null, null);
    }

    public TanEntirety(Context context, String id, EntiretyAdsize adSize) {
        this(context, id, adSize, null);
    }

    public TanEntirety(Context context, String id, EntiretyAdsize adSize, TrackInfor trackInfor) {
        super(context, id, trackInfor);
        if (adSize == null) {
            this.adSize = new EntiretyAdsize();
        } else {
            this.adSize = adSize;
        }

        AdLogUtil.Log().d("TanBanner", "placemen id:=" + id + ",bannerSize:=" + this.adSize.toString());
    }

    @Override
    public void loadAd() {
        // If the context has been released, createEntireView returns without building a view and
        // leaves entireView as it was.
        createEntireView();
        if (entireView != null) {
            AdLogUtil.Log().d("TanBanner", "tan banner start load ad");
            AutomatedLogUtil.AutomatedRecord("Tan", mPlacementId, "Entirety", "LoadAd");
            // Kept hidden while loading so nothing appears until show is called.
            entireView.setVisibility(View.GONE);
            // Start time for the elapsed load duration that the callbacks pass to allianceLoad.
            // For example, a start at 1000 ms and a callback at 1350 ms report 350.
            startTime = System.currentTimeMillis();
            allianceStart();
            entireView.loadAd();
        }
    }

    private void createEntireView() {
        // The context is held through a reference that can be cleared. When it is cleared, no view
        // is created.
        if (mContext == null || mContext.get() == null) {
            return;
        }

        if (entireView != null) {
            entireView.destroy();
        }
        entireView = new TAdEntireView(mContext.get(), mPlacementId, adSize.getW(), adSize.getH());
        TAdRequest request = new TAdRequest.TAdRequestBuild()
                .setListener(new TAdListener() {
                    @Override
                    public void onError(TAdError error) {
                        // isLoaded is set on error and timeout as well as on success, marking the
                        // request as finished whatever its outcome.
                        isLoaded = true;
                        allianceLoad(System.currentTimeMillis() - startTime, error.getErrorCode(), error.getErrorMessage());
                        AdLogUtil.Log().e("TanBanner", "entirety is error, error code is " + error.getErrorCode() + ", error msg is " + error.getErrorMessage());
                        // Each callback checks requestBody and its listener afresh because
                        // destroyAd may have cleared them. In that case the event is only logged
                        // and reported to the base class.
                        if (requestBody != null && requestBody.getAllianceListener() != null) {
                            requestBody.getAllianceListener().onAllianceError(new TAdErrorCode(error.getErrorCode(), error.getErrorMessage()));
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        isLoaded = true;
                        AdLogUtil.Log().d("TanBanner", "entirety is Loaded");
                        AutomatedLogUtil.AutomatedRecord("Tan", mPlacementId, "Entirety", "Loaded");
                        // The success path reports the base class default code and message in
                        // place of an SDK error.
                        allianceLoad(System.currentTimeMillis() - startTime, defultCode, defultMsg);
                        if (requestBody != null && requestBody.getAllianceListener() != null) {
                            //通过adapter统一展示
                            AdLogUtil.Log().d("TanBanner", "adView load with listener ");
                            requestBody.getAllianceListener().onAllianceLoad();
                        } else {
                            AdLogUtil.Log().d("TanBanner", "adView show");
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        AdLogUtil.Log().d("TanBanner", "entirety is click");
                        AutomatedLogUtil.AutomatedRecord("Tan", mPlacementId, "Entirety", "Click");
                        allianceOnclick();
                        if (requestBody != null && requestBody.getAllianceListener() != null) {
                            requestBody.getAllianceListener().onClicked();
                        }
                    }

                    @Override
                    public void onTimeOut() {
                        isLoaded = true;
                        // A timeout is reported with the library's own network timeout code, since
                        // the SDK supplies no error object here.
                        allianceLoad(System.currentTimeMillis() - startTime, TAdErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), TAdErrorCode.NETWORK_TIMEOUT_ERROR.getErrorMessage());
                        AdLogUtil.Log().e("TanBanner", "entirety is error, error code is " + TAdErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode() + ", error msg is " + TAdErrorCode.NETWORK_TIMEOUT_ERROR.getErrorMessage());
                        if (requestBody != null && requestBody.getAllianceListener() != null) {
                            requestBody.getAllianceListener().onAllianceError(TAdErrorCode.NETWORK_TIMEOUT_ERROR);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        AdLogUtil.Log().e("TanBanner", "closed");
                        AutomatedLogUtil.AutomatedRecord("Tan", mPlacementId, "Entirety", "Closed");
                        if (requestBody != null && requestBody.getAllianceListener() != null) {
                            requestBody.getAllianceListener().onClosed();
                        }
                    }
                })
                .setIntercept(new Intercept() {
                    @Override
                    public void onclickIntercept(IntercaptInfor intercaptInfor) {
                        // Forwarded only when the SDK supplies intercept info. Its package name,
                        // version, MD5 and download URL are repackaged into an InterceptAdapter.
                        if (requestBody != null && requestBody.getAllianceListener() != null && intercaptInfor != null) {
                            requestBody.getAllianceListener().onClickIntercept(new InterceptAdapter(intercaptInfor.getPkgName(), intercaptInfor.getPkgVer(),
                                    intercaptInfor.getPkgMd5(), intercaptInfor.getDownloadUrl()));
                        }
                    }
                }).setCheckPkg(true)
                .build();
        // Tapping skip reports onClosed to the listener just as the SDK's onAdClosed does.
        entireView.setOnSkipListener(new TAdEntireView.OnSkipListener() {
            @Override
            public void onClick() {
                AdLogUtil.Log().e("TanBanner", "closed");
                AutomatedLogUtil.AutomatedRecord("Tan", mPlacementId, "Entirety", "Closed");
                if (requestBody != null && requestBody.getAllianceListener() != null) {
                    requestBody.getAllianceListener().onClosed();
                }
            }
        });
        // The display duration is applied only when the request body was set before this view was
        // built.
        if (requestBody != null) {
            entireView.setShowSecondsTime(requestBody.getEntirtyShowTime());
        }
        entireView.setAdRequest(request);
    }

    @Override
    public void show(WrapTadView wrapTadView) {
        if (entireView != null) {
            // Adds the view to the wrapper on every call, so wrapTadView must be non-null.
            wrapTadView.addView(entireView);
            entireView.setVisibility(View.VISIBLE);
            allianceShow();
            AdLogUtil.Log().d("TanBanner", "tan entire view is show ");
            AutomatedLogUtil.AutomatedRecord("Tan", mPlacementId, "Entirety", "Show");
            // onShow reaches the listener only when one is set, while allianceShow is reported
            // either way.
            if (requestBody != null && requestBody.getAllianceListener() != null) {
                requestBody.getAllianceListener().onShow();
            } else {
                AdLogUtil.Log().e("TanBanner", "tAdEntireView is destroy before show ");
            }
        } else {
            AdLogUtil.Log().e("TanBanner", "tAdEntireView is null ");
        }
    }

    @Override
    public void setId(String id) {
        // Takes effect on the next loadAd, because createEntireView reads mPlacementId when it
        // builds the view. A view already created keeps the old id.
        this.mPlacementId = id;
        AdLogUtil.Log().d("TanBanner", "placement id =" + mPlacementId);
    }

    @Override
    public void setRequestBody(TAdRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    @Override
    public void destroyAd() {
        // A second call finds entireView null and only clears requestBody again.
        if (entireView != null) {
            entireView.destroy();
            entireView = null;
            AdLogUtil.Log().d("TanBanner", "tan entirety destroy");
        }
        // Clearing the request body means any late SDK callback is logged without reaching the
        // listener.
        requestBody = null;
    }
}
