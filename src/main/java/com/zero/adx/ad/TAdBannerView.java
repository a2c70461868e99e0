/*
 * Shows one banner ad inside this layout. loadAd sends a single-slot banner request for the
 * placement id. A successful response whose first ad matches that id is handed to a
 * BannerPlatform, and the platform's view is added as a child. A timer started with each request
 * marks the load as timed out, and after that request and platform results are dropped. The
 * private TAdListener sits between the platform and the caller's listener held by TAdRequest: it
 * stops the timer, forwards events and, on load, runs showAd, which reports the show and
 * impressions and may queue a delayed message that makes BannerLoopHandler call loadAd again.
 */
package com.zero.adx.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.transsion.core.utils.NetUtil;
import com.zero.adx.R;
import com.zero.adx.ad.request.TAdRequest;
import com.zero.adx.track.AdReporter;
import com.zero.adx.bean.request.ImpBean;
import com.zero.adx.bean.response.AdBean;
import com.zero.adx.bean.response.AdResponseBody;
import com.zero.adx.net.callback.RequestCallback;
import com.zero.adx.net.request.AdServerRequest2;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.platform.BannerPlatform;
import com.zero.adx.util.AdLogger;
import com.zero.adx.util.AdTimeoutTimer;
import com.zero.adx.impl.TAdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TAdBannerView extends RelativeLayout {
    private static final String TAG = "TAdBannerView";
    /**
     * Placement id sent in the request and compared with the pmid of the returned ad; it stays
     * empty until a constructor, the XML attribute or setPlacementId sets it.
     */
    private String mSelfPlacementId = "";
    private int mAdBannerSize = 0;
    /**
     * Default request built with no options, so the caller's listener and the timeout length come
     * from the builder defaults until setAdRequest replaces it.
     */
    private TAdRequest tAdRequest = new TAdRequest.TAdRequestBuild().build();
    /**
     * When true, loadPlatformAd adds the ad view with the width and height below as its layout
     * size; otherwise the view fills this layout.
     */
    private boolean isSetedWH = false;
    private int width;
    private int height;

    private AdTimeoutTimer runTimer = new AdTimeoutTimer();       //timer
    /**
     * Set by timeOutCallback and cleared at the start of each loadAd and runTimerTask; while true,
     * request callbacks and the listener's loaded and error events are ignored.
     */
    private boolean isTimeout = false;             //is Timeout

    /**
     * Platform that builds the current ad view; it is replaced on each successful response and
     * destroyed by reset.
     */
    BannerPlatform mBannerPlatform = null;

    private AdServerRequest2 adServerRequest;
    /**
     * First ad from the latest successful response; showAd reads its refresh interval and
     * impression trackers from it.
     */
    private AdBean mAdBean = null;
    private int BANNER_MAX_REFRESH_TIME = 120;

    private Long startTime;

    /**
     * The placement id argument is assigned after the chained constructor returns, so it wins over
     * anything read from attributes, which are null on this path.
     */
    public TAdBannerView(Context context, String placementId) {
        this(context, null, 0);
        mSelfPlacementId = placementId;
        AdLogger.getInstance().d(TAG, "placementId=" + mSelfPlacementId);
    }

    public TAdBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Created during field initialisation, before any constructor body runs; Handler's no-argument
     * constructor binds it to the Looper of the thread building the view, so refresh reloads run
     * on that thread.
     */
    private BannerLoopHandler mBannerLoopHandler = new BannerLoopHandler(this);

    public TAdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the placementId attribute is read; any other index in the set is ignored.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TAdBannerView);
        for (int i = 0; i < a.getIndexCount(); i++) {
            int index = a.getIndex(i);
            if (index == R.styleable.TAdBannerView_placementId) {
                mSelfPlacementId = a.getString(index);
            }
        }
        if (a.getIndexCount() > 0) {
            AdLogger.getInstance().d(TAG, "placementId=" + mSelfPlacementId + "," + "bannerSize=" + mAdBannerSize);
        }
        // Hands the TypedArray back to the framework; it must not be used after this call.
        a.recycle();
    }

    //set placementId
    public void setPlacementId(String placementId) {
        mSelfPlacementId = placementId;
    }

    /**
     * The values take effect only on the next loadPlatformAd; a view that is already added keeps
     * its size.
     */
    public void setBannerWH(boolean isSetedWH, int width, int height) {
        this.isSetedWH = isSetedWH;
        this.width = width;
        this.height = height;
    }

    //set AdBanner size
    public void setAdBannerSize(int adBannerSize) {
        mAdBannerSize = adBannerSize;
    }

    //setting AdRequest
    public void setAdRequest(@NonNull TAdRequest request) {
        tAdRequest = request;
    }

    //get AdRequest
    public TAdRequest getAdRequest() {
        return tAdRequest;
    }

    //loading ads
    public void loadAd() {
        // Clearing the flag here lets a view that timed out earlier accept results again.
        isTimeout = false;
        // Without a network the request is never sent, and NETWORK_ERROR goes through
        // mBannerListener, which also cancels any running timer.
        boolean isNetState = NetUtil.checkNetworkState();
        if (isNetState) {
            AdLogger.getInstance().d(TAG, "start load ad...");
            // One impression slot with id 1, the banner type and the current placement id.
            List<ImpBean> impBeanList = new ArrayList<>();
            ImpBean impBean = new ImpBean();
            impBean.setId(1);
            impBean.setAdt(Constants.AdType.BANNER);
            impBean.setPmid(mSelfPlacementId);
            impBeanList.add(impBean);

            // A repeat call, including one from the refresh handler, cancels the request still in
            // flight before a new one is built.
            if (adServerRequest != null) {
                AdLogger.getInstance().d(TAG, "Called TAdBannerView more than once. Auto reset request.");
                adServerRequest.cancel();                   //cancel previous task
                adServerRequest = null;
            }
            // Drops any queued refresh message so a manual reload does not stack with a pending
            // automatic one.
            if (mBannerLoopHandler != null) {
                AdLogger.getInstance().d(TAG, "Called TAdBannerView more than once. clear bannerLoopHandler");
                mBannerLoopHandler.removeCallbacksAndMessages(null);
            }

            adServerRequest = new AdServerRequest2().setPlacementId(mSelfPlacementId)
                    .setCallback(new RequestCallback<AdResponseBody>() {
                        @Override
                        protected void onRequestError(TAdErrorCode errorCode) {
                            // Failures that arrive after the timeout fired are discarded; the
                            // caller has already had onTimeOut.
                            if (isTimeout()) {
                                return;
                            }
                            if (mBannerListener == null) {
                                return;
                            }

                            mBannerListener.onError(errorCode);
                        }

                        @Override
                        protected void onRequestSuccess(int requestType, final AdResponseBody adResponseBody) {
                            if (isTimeout()) {
                                return;
                            }

                            // Success needs both a non-null body and the business success code.
                            // Anything else becomes an error built from the body's code and
                            // message, or UNKNOW_ERROR_CODE when the body is null.
                            if (adResponseBody != null && adResponseBody.getCode() == Constants.ResponseCode.BUSINESS_SUCCESS_CODE) {
                                AdLogger.getInstance().d(TAG, "got data from net, response is :" + adResponseBody.toString());
                                if (adResponseBody.getAds() != null && adResponseBody.getAds().size() > 0) {
                                    // Only the first ad is used, and the response's rid is copied
                                    // onto it.
                                    mAdBean = adResponseBody.getAds().get(0);
                                    mAdBean.setRid(adResponseBody.getRid());
                                    // Guards against an ad for another placement: a request for id
                                    // A answered with pmid B ends in RESPONSE_PMID_DIFFRENT_ERROR,
                                    // and nothing is shown.
                                    if (mAdBean.getPmid().equals(mSelfPlacementId)) {
                                        loadPlatformAd();             //load Platform Ad
                                    } else {
                                        AdLogger.getInstance().e(TAG, "request's pmid is diffrent with response's");
                                        mBannerListener.onError(TAdErrorCode.RESPONSE_PMID_DIFFRENT_ERROR);
                                    }
                                } else {
                                    AdLogger.getInstance().w(TAG, "ads list is empty");
                                    if (mBannerListener != null) {
                                        mBannerListener.onError(TAdErrorCode.RESPONSE_AD_IS_EMPTY);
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
                                if (mBannerListener != null) {
                                    if (adResponseBody != null) {
                                        mBannerListener.onError(new TAdErrorCode(adResponseBody.getCode(), adResponseBody.getMsg()));
                                    } else {
                                        mBannerListener.onError(new TAdErrorCode(TAdErrorCode.UNKNOW_ERROR_CODE, "response is null"));
                                    }
                                }
                            }
                        }
                    })
                    .setImpList(impBeanList)
                    .setAdType(Constants.AdType.BANNER);
            startTime = System.currentTimeMillis();
            // After sending, reset clears the old view and the timeout timer is restarted; the
            // timer then runs until mBannerListener reports loaded or error, so it also covers
            // creating the platform view.
            adServerRequest.execute();

            //recycle and destroy memory
            reset();
            //start task
            runTimerTask();     //run timerTask
        } else {
            if (mBannerListener != null) {
                mBannerListener.onError(TAdErrorCode.NETWORK_ERROR);
            }
        }
    }

    /**
     * Listener handed to the platform and also used for request errors; it checks isTimeout, stops
     * the timer and forwards each event to the caller's listener from tAdRequest.
     */
    private TAdListener mBannerListener = new TAdListener() {
        @Override
        public void onAdLoaded() {
            if (isTimeout) {
                AdLogger.getInstance().e(TAG, "Request time out");
                return;
            }

            // Stopping the timer here keeps a later timeout from reporting onTimeOut after a
            // successful load.
            if (runTimer != null) {
                runTimer.cancel();            //Cancel timeout
            }

            if (tAdRequest != null && tAdRequest.getListener() != null) {
                AdLogger.getInstance().d(TAG, "onAdLoaded");
                tAdRequest.getListener().onAdLoaded();
            }

            // Refresh scheduling and the show and impression reports happen only after the load is
            // confirmed and not timed out.
            showAd();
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
                AdLogger.getInstance().e(TAG, "adError：=" + errorCode.getErrorMessage());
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

    /**
     * reset runs first, so the previous platform is destroyed and its view removed before the new
     * one is added.
     */
    private void loadPlatformAd() {
        reset();
        mBannerPlatform = new BannerPlatform();
        mBannerPlatform.setListener(mBannerListener);
        mBannerPlatform.setAdBean(mAdBean);

        try {
            View view = mBannerPlatform.createView(getContext());
            AdLogger.getInstance().d(TAG, "start load ad");
            // A null view hides this layout instead of leaving an empty slot; no error is reported
            // in that case.
            if (view != null) {
                if (isSetedWH) {
                    // Example: setBannerWH(true, 320, 50) adds the view at 320 by 50 pixels;
                    // without that call the view matches this layout's size.
                    addView(view, this.width, this.height);
                    setVisibility(View.VISIBLE);
                } else {
                    addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    setVisibility(View.VISIBLE);
                }
            } else {
                AdLogger.getInstance().e(TAG, "no ad show, set visible gone");
                setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AdLogger.getInstance().e(TAG, e.getMessage());
            setVisibility(View.GONE);
            if (mBannerListener != null) {
                mBannerListener.onError(new TAdErrorCode(TAdErrorCode.UNKNOW_ERROR_CODE, "create view failed"));
            }
        }
    }

    private void showAd() {
        // A positive refresh value, in seconds, schedules the next loadAd; for example, 30 posts
        // message 1 after 30000 ms. Zero or less turns auto refresh off.
        if (mAdBean.getRefresh() > 0) {
            //send messge and refresh ads
            AdLogger.getInstance().d(TAG, "send loop message,interval is :" + mAdBean.getRefresh());
            mBannerLoopHandler.sendEmptyMessageDelayed(1, mAdBean.getRefresh() * 1000);
        }
        // The show and impression reports are skipped when no platform exists, for example after
        // reset or destroy.
        if (mBannerPlatform != null) {
            if (mBannerListener != null) {
                AdLogger.getInstance().d(TAG, "Request onAdShow");
                mBannerListener.onAdShow();
            }
            AdLogger.getInstance().d(TAG, "ad banner show...");
            AdReporter.getInstance().reportAdShow(mAdBean);

            //adx report impression
            if (mAdBean != null && mAdBean.getImptk() != null && mAdBean.getImptk().size() > 0) {
                for (String imptk : mAdBean.getImptk()) {
                    AdReporter.getInstance().reportImpression(imptk);
                }
            }
        }
    }

    //reloads the banner when a refresh message arrives
    static class BannerLoopHandler extends Handler {
        /**
         * Held weakly so a queued refresh message does not keep a discarded view alive; once the
         * view is collected, the message does nothing.
         */
        WeakReference<TAdBannerView> mBannerView;

        BannerLoopHandler(TAdBannerView mBannerView) {
            this.mBannerView = new WeakReference<>(mBannerView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != mBannerView) {
                TAdBannerView bannerView = mBannerView.get();
                if (bannerView != null) {
                    AdLogger.getInstance().d(TAG, "start banner loop...");
                    bannerView.loadAd();
                }
            }
        }
    }

    //start timer
    public void runTimerTask() {
        // Skipped after destroy, which sets both tAdRequest and runTimer to null.
        if (tAdRequest != null && runTimer != null) {
            int time = tAdRequest.getScheduleTime();
            isTimeout = false;
            // Cancelling first keeps only one countdown running when loads overlap.
            runTimer.cancel();
            runTimer.setTimeOutCallback(timeOutCallback);
            runTimer.setScheduleTime(time);
            runTimer.runTimerTask();
        }
    }

    //TimeOut callback
    private AdTimeoutTimer.TimeOutCallback timeOutCallback = new AdTimeoutTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            // The flag is set before the listener is notified, so results that arrive during or
            // after onTimeOut are dropped.
            isTimeout = true;
            if (mBannerListener != null) {
                mBannerListener.onTimeOut();
            }
        }
    };

    //get request state
    public boolean isTimeout() {
        return isTimeout;
    }

    private void reset() {
        // Removes every child, not only the ad view.
        removeAllViews();
        if (mBannerPlatform != null) {
            mBannerPlatform.destroy();
            mBannerPlatform = null;
        }
        AdLogger.getInstance().d(TAG, "reset");
    }

    //get PlacementId
    public String getPlacementId() {
        return mSelfPlacementId;
    }

    //Recycle and destroy memory
    public void destroy() {
        // The platform is released first. Clearing the handler at the end stops any queued message
        // from calling loadAd on the destroyed view, and runTimerTask does nothing afterwards
        // because its fields are null.
        reset();
        timeOutCallback = null;
        if (tAdRequest != null) {
            tAdRequest = null;
        }

        if (mBannerListener != null) {
            mBannerListener = null;
        }

        if (runTimer != null) {
            runTimer.cancel();
            runTimer = null;
        }

        if (adServerRequest != null) {
            adServerRequest.cancel();
            adServerRequest = null;
        }

        if (mBannerLoopHandler != null) {
            mBannerLoopHandler.removeCallbacksAndMessages(null);
            mBannerLoopHandler = null;
        }
        AdLogger.getInstance().d(TAG, "TAdBannerView destroy");
    }
}
