/*
 * Loads one interstitial ad for a placement id and shows it through an InterstitialPlatform.
 * loadAd sends a single-slot interstitial request, and a successful response whose first ad
 * matches the placement id creates the platform and starts its load. A timer started with each
 * request marks the load as timed out, and later results are dropped. The private TAdListener
 * passes platform events to the caller's listener held by TAdRequest. On load it shows the ad at
 * once, unless the request leaves showing to the app, in which case the caller uses isLoaded and
 * show.
 */
package com.zero.adx.ad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.transsion.core.utils.NetUtil;
import com.zero.adx.ad.request.TAdRequest;
import com.zero.adx.bean.request.ImpBean;
import com.zero.adx.bean.response.AdBean;
import com.zero.adx.bean.response.AdResponseBody;
import com.zero.adx.net.callback.RequestCallback;
import com.zero.adx.net.request.AdServerRequest2;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.platform.InterstitialPlatform;
import com.zero.adx.util.AdLogger;
import com.zero.adx.util.AdTimeoutTimer;
import com.zero.adx.impl.TAdListener;

import java.util.ArrayList;
import java.util.List;

public class TAdInterstitial {
    private static final String TAG = "TAdInterstitial";
    private String mSelfPlacementId = "";
    /**
     * Default request until setAdRequest replaces it; its listener, schedule time and isShowByApk
     * flag drive the callbacks, the timeout length and auto-show.
     */
    private TAdRequest tAdRequest = new TAdRequest.TAdRequestBuild().build();
    /**
     * Current platform; it is recreated on each successful response, and show and isLoaded need
     * it.
     */
    private InterstitialPlatform platform;
    private AdTimeoutTimer runTimer = new AdTimeoutTimer();       //timer
    private boolean isTimeout = false;             //is Timeout

    private AdServerRequest2 adServerRequest;
    private AdBean mAdBean;
    private Long startTime;
    /**
     * Given to the platform only when show runs; destroy clears it, and after that show does
     * nothing.
     */
    private Context mContext;

    public TAdInterstitial(Context context) {
        this.mContext = context;
    }

    public TAdInterstitial(Context context, String placementId) {
        this.mSelfPlacementId = placementId;
        this.mContext = context;
    }

    //设置 PlacementId
    public void setPlacementId(String placementId) {
        mSelfPlacementId = placementId;
    }

    //setting AdRequest
    public void setAdRequest(@NonNull TAdRequest request) {
        tAdRequest = request;
    }

    //get AdRequest
    public TAdRequest getAdRequest() {
        return tAdRequest;
    }

    //载入广告
    public void loadAd() {
        // Clearing the flag lets an instance that timed out before accept results from this load.
        isTimeout = false;
        boolean isNetState = NetUtil.checkNetworkState();
        if (isNetState) {
            AdLogger.getInstance().d(TAG, "start load ad...");
            // One impression slot with id 1, the interstitial type and the current placement id.
            List<ImpBean> impBeanList = new ArrayList<>();
            ImpBean impBean = new ImpBean();
            impBean.setId(1);
            impBean.setAdt(Constants.AdType.INTERSTITIAL);
            impBean.setPmid(mSelfPlacementId);
            impBeanList.add(impBean);

            // A repeat call cancels the request still in flight before a new one is built.
            if (adServerRequest != null) {
                AdLogger.getInstance().d(TAG, "Called TAdInterstitial.loadAd() more than once. Auto reset request.");
                adServerRequest.cancel();                   //cancel previous task
                adServerRequest = null;
            }

            adServerRequest = new AdServerRequest2()
                    .setCallback(new RequestCallback<AdResponseBody>() {
                        @Override
                        protected void onRequestError(TAdErrorCode errorCode) {
                            // Failures that arrive after the timeout are discarded.
                            if (isTimeout()) {
                                return;
                            }
                            if (mIntersListener == null) {
                                return;
                            }

                            mIntersListener.onError(errorCode);
                        }

                        @Override
                        protected void onRequestSuccess(int requestType, final AdResponseBody adResponseBody) {
                            if (isTimeout()) {
                                return;
                            }
                            // A non-null body with the business success code is required;
                            // otherwise the error carries the body's code and message, or
                            // UNKNOW_ERROR_CODE when the body is null.
                            if (adResponseBody != null && adResponseBody.getCode() == Constants.ResponseCode.BUSINESS_SUCCESS_CODE) {
                                AdLogger.getInstance().d(TAG, "got data from net, response is :" + adResponseBody.toString());
                                if (adResponseBody.getAds() != null && adResponseBody.getAds().size() > 0) {
                                    // Only the first ad is used, with the response's rid copied
                                    // onto it.
                                    mAdBean = adResponseBody.getAds().get(0);
                                    mAdBean.setRid(adResponseBody.getRid());
                                    // An ad for another placement ends in
                                    // RESPONSE_PMID_DIFFRENT_ERROR, and no platform is created.
                                    if (mAdBean.getPmid().equals(mSelfPlacementId)) {
                                        loadPlatformAd();             //load Platform Ad
                                    } else {
                                        AdLogger.getInstance().e(TAG, "request's pmid is diffrent with response's");
                                        mIntersListener.onError(TAdErrorCode.RESPONSE_PMID_DIFFRENT_ERROR);
                                    }
                                } else {
                                    AdLogger.getInstance().w(TAG, "ads list is empty");
                                    if (mIntersListener != null) {
                                        mIntersListener.onError(TAdErrorCode.RESPONSE_AD_IS_EMPTY);
                                    }
                                }
                            } else {
                                String errorMsg;
                                if (adResponseBody != null) {
                                    errorMsg = "error,response code is :" + adResponseBody.getCode() + ",response msg is " + adResponseBody.getMsg();
                                } else {
                                    errorMsg = "error, response is null";
                                }
                                AdLogger.getInstance().w(TAG, errorMsg);
                                if (mIntersListener != null) {
                                    if (adResponseBody != null) {
                                        mIntersListener.onError(new TAdErrorCode(adResponseBody.getCode(), adResponseBody.getMsg()));
                                    } else {
                                        mIntersListener.onError(new TAdErrorCode(TAdErrorCode.UNKNOW_ERROR_CODE, "response is null"));
                                    }
                                }
                            }
                        }
                    })
                    .setPlacementId(mSelfPlacementId)
                    .setImpList(impBeanList)
                    .setAdType(Constants.AdType.INTERSTITIAL);
            // The timer starts right after the request is sent and runs until mIntersListener
            // reports loaded or error, so it also covers the platform's own load.
            adServerRequest.execute();
            startTime = System.currentTimeMillis();

            //运行任务
            runTimerTask();
        } else {
            if (mIntersListener != null) {
                mIntersListener.onError(TAdErrorCode.NETWORK_ERROR);
            }
        }
    }

    /**
     * Request errors and platform events both pass through this listener; loaded and error events
     * are ignored after a timeout, and otherwise they stop the timer.
     */
    private TAdListener mIntersListener = new TAdListener() {
        @Override
        public void onAdLoaded() {
            if (isTimeout) {
                AdLogger.getInstance().d(TAG, "Request time out");
                return;
            }

            if (runTimer != null) {
                runTimer.cancel();            //Cancel timeout
            }
            if (tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogger.getInstance().d(TAG, "onAdLoaded");
                tAdRequest.getListener().onAdLoaded();
            }

            // With isShowByApk false the ad is shown as soon as it loads; with true the caller
            // decides when to call show.
            if (tAdRequest != null && !tAdRequest.isShowByApk()) {
                show();
            }
        }

        @Override
        public void onError(TAdErrorCode errorCode) {
            if (isTimeout) {
                AdLogger.getInstance().e(TAG, "Request time out");
                return;
            }

            if (runTimer != null) {
                runTimer.cancel();            //Cancel timeout
            }
            if (tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogger.getInstance().e(TAG, "onError");
                tAdRequest.getListener().onError(errorCode);
            }
        }

        @Override
        public void onAdClicked() {
            if (tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogger.getInstance().d(TAG, "onAdClicked");
                tAdRequest.getListener().onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogger.getInstance().d(TAG, "onAdClosed");
                tAdRequest.getListener().onAdClosed();
            }
        }

        @Override
        public void onAdShow() {
            if (tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogger.getInstance().d(TAG, "onAdShow");
                tAdRequest.getListener().onAdShow();
            }
        }

        @Override
        public void onTimeOut() {
            if (tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogger.getInstance().e(TAG, "onTimeOut");
                tAdRequest.getListener().onTimeOut();
            }
        }
    };

    //get placementId
    public String getPlacementId() {
        return mSelfPlacementId;
    }

    private void loadPlatformAd() {
        // The old platform is destroyed before the field is overwritten with a new one.
        if (platform != null) {
            platform.destroy();
            platform = null;
        }

        // Any exception while creating or loading the platform is reported as UNKNOW_ERROR_CODE
        // with the exception message, which also stops the timer.
        try {
            platform = new InterstitialPlatform(mAdBean);
            if (platform != null) {
                platform.setPlacementId(mSelfPlacementId);
                platform.setListener(mIntersListener);
                AdLogger.getInstance().d(TAG, "loadPlatformAd on start load ad ");
                // The platform reports back through mIntersListener; its onAdLoaded leads to show
                // unless showing is left to the app.
                platform.loadAd();
            }
        } catch (Exception e) {
            AdLogger.getInstance().e(TAG, e.getMessage());
            if (mIntersListener != null) {
                mIntersListener.onError(new TAdErrorCode(TAdErrorCode.UNKNOW_ERROR_CODE, "load platform ad failed: " + e.getMessage()));
            }
        }
    }

    //start Timer
    public void runTimerTask() {
        // Skipped after destroy, which sets tAdRequest and runTimer to null.
        if (tAdRequest != null && runTimer != null) {
            int time = tAdRequest.getScheduleTime();
            isTimeout = false;
            // Cancelling first keeps a single countdown when loadAd is called again.
            runTimer.cancel();
            runTimer.setTimeOutCallback(timeOutCallback);
            runTimer.setScheduleTime(time);
            runTimer.runTimerTask();
        }
    }

    //TimeOut callback
    AdTimeoutTimer.TimeOutCallback timeOutCallback = new AdTimeoutTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            // The flag is set before the listener is notified, so results that arrive later are
            // dropped.
            isTimeout = true;
            if (mIntersListener != null) {
                mIntersListener.onTimeOut();
            }
        }
    };

    //get request state
    public boolean isTimeout() {
        return isTimeout;
    }

    public void show() {
        // Does nothing when no platform has been created or after destroy; the context is supplied
        // only at show time.
        if (platform != null && mContext != null) {
            platform.setContext(mContext);
            platform.show();
        }
    }

    public boolean isLoaded() {
        // False until a platform exists; after that it reports the platform's own loaded state.
        return platform != null ? platform.isLoaded() : false;
    }

    public void destroy() {
        // The platform is destroyed before the listener field is cleared; afterwards runTimerTask
        // and show do nothing because the fields they need are null.
        timeOutCallback = null;
        if (platform != null) {
            platform.destroy();
            platform = null;
        }
        if (adServerRequest != null) {
            adServerRequest.cancel();
        }

        if (tAdRequest != null) {
            tAdRequest = null;
        }

        if (runTimer != null) {
            runTimer.cancel();
            runTimer = null;
        }
        mIntersListener = null;
        mContext = null;
        AdLogger.getInstance().d(TAG, "destroy");
    }
}
