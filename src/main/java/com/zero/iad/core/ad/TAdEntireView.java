/*
 * Shows one full-view ad. loadAd checks the network and the media config, sends a single ad-server
 * request for the placement and size, and starts a RunTimer whose timeout flag makes later load
 * results and errors be dropped. A successful response gives its first AdItem, which is dropped
 * when it is a pre-download for an already installed package and otherwise goes to an
 * AdEnterGemini renderer whose view fills this layout, with a CountTimeView on top. Outcomes pass
 * through the inner adListener to the listener of the current TAdRequest, and server results and
 * timeouts also go to the EventTracker delegate. destroy releases the renderer, timer, countdown
 * and request.
 */
package com.zero.iad.core.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.transsion.core.utils.NetUtil;
import com.zero.iad.core.R;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.response.AdBean;
import com.zero.iad.core.bean.response.Response;
import com.zero.iad.core.compatible.IadListener;
import com.zero.iad.core.compatible.TAdListenerAdapter;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.constants.Type;
import com.zero.iad.core.http.callback.CommonResponseListener;
import com.zero.iad.core.http.request.AdServerRequest;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.gemini.AdEnterGemini;
import com.zero.iad.core.service.RunTimer;
import com.zero.iad.core.stat.EventTracker;
import com.zero.iad.core.stat.EventTrackerImpl;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AdNetUtil;
import com.zero.iad.core.utils.JsonUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.PlatformUtil;
import com.zero.iad.core.utils.TAdNetUtil;
import com.zero.iad.core.widget.CountTimeView;

import java.util.HashMap;

/**
 * Implements EventTracker by passing every call to eventTracker. Implements the countdown listener
 * so that the end of the countdown closes the ad and a countdown click goes to the skip listener.
 */
public class TAdEntireView extends RelativeLayout implements IadListener, IAd, EventTracker, CountTimeView.CountDownTimerListener {
    private final String TAG = "TAdEntireView";
    private String placementId = "";
    private int adW = 0;
    private int adH = 0;
    private AdItem adItem;
    /**
     * Starting value of the countdown, in seconds, given to each new CountTimeView in renderAd.
     */
    private int showSeconds = 5;
    /**
     * Read only in renderAd, so it must be set before the ad renders to have any effect.
     */
    private boolean countTimeEnabled = true;
    private CountTimeView countTimeView;
    private OnSkipListener skipListener;
    /**
     * Built with defaults so that listener forwarding and the timeout value work even if
     * setAdRequest is never called; destroy sets it to null.
     */
    private TAdRequest adRequest = new TAdRequest.TAdRequestBuild().build();
    /**
     * Renderer for the current AdItem; renderAd destroys it and creates a new one for each
     * response.
     */
    private AdEnterGemini geminiAd;

    private EventTracker eventTracker = new EventTrackerImpl();

    private RunTimer runTimer = new RunTimer();

    /**
     * Set by the timer callback and cleared at each loadAd and runTimerTask; while true, load
     * results, errors and server responses are ignored.
     */
    private boolean timedOut = false;

    /**
     * The request in flight; a second loadAd cancels it before a new one is built.
     */
    private AdServerRequest serverRequest;

    /**
     * Taken just before the request starts, so "during" in the tracked maps is the time since
     * then, e.g. started at 1000 ms and answered at 1850 ms gives "850".
     */
    private long startTime;

    /**
     * Single point that every outcome passes through: it is handed to the renderer and called by
     * loadAd, the response handlers and the timeout. Each method forwards to adRequest's listener
     * only while both are non-null.
     */
    private TAdListener adListener = new TAdListener() {
        @Override
        public void onAdLoaded() {
            // After a timeout the caller has already had onTimeOut, so a late load is neither
            // forwarded nor shown.
            if (timedOut) {
                AdLogUtil.Log().e(TAG, "Request time out");
                return;
            }
            // Stops the pending timeout so it cannot fire after a result has arrived.
            if (runTimer != null) {
                runTimer.resetTimerTask();
            }
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdLoaded");
                adRequest.getListener().onAdLoaded();
            }
            // Runs even when no outside listener is set, so the countdown and impression tracking
            // still start.
            showAd();
        }

        @Override
        public void onError(TAdError error) {
            // Same timeout guard as onAdLoaded; a late error is not reported after onTimeOut.
            if (timedOut) {
                AdLogUtil.Log().e(TAG, "Request time out");
                return;
            }
            if (runTimer != null) {
                runTimer.resetTimerTask();
            }
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().e(TAG, "onError");
                adRequest.getListener().onError(error);
            }
        }

        @Override
        public void onAdClicked() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdClicked");
                adRequest.getListener().onAdClicked();
            }
        }

        @Override
        public void onAdShow() {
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
        }

        // No timeout guard here: the timer callback calls this right after setting timedOut.
        @Override
        public void onTimeOut() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().e(TAG, "onTimeOut");
                adRequest.getListener().onTimeOut();
            }
        }
    };

    public interface OnSkipListener {
        public void onClick();
    }

    public TAdEntireView(Context context) {
        this(context, null);
    }

    public TAdEntireView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Chained through the AttributeSet constructor, so values given here replace any read from XML
     * attributes.
     */
    public TAdEntireView(Context context, String placementId, int adW, int adH) {
        this(context, null);
        this.placementId = placementId;
        this.adW = adW;
        this.adH = adH;
        AdLogUtil.Log().d(TAG, "placementId=" + placementId);
    }

    public TAdEntireView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is built on the application context, while styled attributes are still read
        // from the given context.
        super(context.getApplicationContext(), attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TAdEntireView);
        // Only attributes actually set in XML are visited; any not set keep the field defaults.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.TAdEntireView_entireId) {
                placementId = typedArray.getString(attr);
            }
            if (attr == R.styleable.TAdEntireView_adw) {
                adW = typedArray.getInt(attr, 0);
            }
            if (attr == R.styleable.TAdEntireView_adh) {
                adH = typedArray.getInt(attr, 0);
            }
        }
        if (typedArray.getIndexCount() > 0) {
            AdLogUtil.Log().d(TAG, "placementId=" + placementId);
        }
        // The TypedArray must be recycled after reading, as Android requires.
        typedArray.recycle();
    }

    public void setAdSize(int adW, int adH) {
        this.adW = adW;
        this.adH = adH;
        AdLogUtil.Log().d(TAG, "adW=" + adW + ",adH=" + adH);
    }

    public void setShowSecondsTime(int showSeconds) {
        // Negative values throw; zero is accepted.
        if (showSeconds < 0)
            throw new IllegalArgumentException("The show time must be > 0");
        this.showSeconds = showSeconds;
    }

    public void enableCountTime(boolean enabled) {
        this.countTimeEnabled = enabled;
    }

    public void setOnSkipListener(OnSkipListener listener) {
        this.skipListener = listener;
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

    /**
     * Wraps the listener in TAdListenerAdapter and stores it on the request, building a new
     * request if there is none, for example after destroy.
     */
    @Override
    @Deprecated
    public void setAdListener(@NonNull TAdListener listener) {
        if (adRequest != null) {
            adRequest.setListener(new TAdListenerAdapter(listener));
        } else {
            adRequest = new TAdRequest.TAdRequestBuild().setListener(new TAdListenerAdapter(listener)).build();
        }
    }

    public void setRequestTimeout(int scheduleTime) {
        // Stores the value on the request, which runTimerTask reads as the schedule time; a new
        // request is built if there is none.
        if (scheduleTime < 0)
            throw new IllegalArgumentException("The show time must be > 0");
        if (adRequest != null) {
            adRequest.setScheduleTime(scheduleTime);
        } else {
            adRequest = new TAdRequest.TAdRequestBuild().setScheduleTime(scheduleTime).build();
        }
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /**
     * Reached from onAdLoaded: shows and starts the countdown that renderAd added hidden, reports
     * the show, then sends the impression trackers with the item's cache number.
     */
    private void showAd() {
        if (countTimeView != null) {
            countTimeView.setVisibility(VISIBLE);
            countTimeView.start();
        }
        if (adListener != null) {
            adListener.onAdShow();
        }
        if (adItem != null && adItem.getImptrackers() != null) {
            LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
        }
    }

    @Override
    public void loadAd() {
        // Cleared at the start so a timeout from an earlier load does not block this one.
        timedOut = false;
        // No network: reports NETWORK_ERROR at once without starting the timer or a request.
        if (!NetUtil.checkNetworkState()) {
            if (adListener != null) {
                adListener.onError(TAdError.NETWORK_ERROR);
            }
            return;
        }

        // Media config is requested first; a non-null error from checkMediaConfig stops the load
        // and is passed on as it is.
        MediaControl.mediaConfigRequest();
        if (TAdNetUtil.checkMediaConfig() != null) {
            if (adListener != null) {
                adListener.onError(TAdNetUtil.checkMediaConfig());
            }
            return;
        }

        if (serverRequest != null) {
            AdLogUtil.Log().d(TAG, "Called TAdNative.loadAd() more than once. Auto reset request.");
            serverRequest.cancelRequest();
            serverRequest = null;
        }

        // Clears tracked events from the last load before recording the slot id for this one.
        trackClearEvent();
        trackSelfSlotId(placementId, false);

        // One response callback per load, closing over this view's state; placement, ENTIRE type
        // and size are set on the request as it is built.
        serverRequest = new AdServerRequest().setListener(new CommonResponseListener<AdBean>() {
            @Override
            protected void onRequestSuccess(int code, AdBean result, RequestBase requestBase, String responseString) {

                handleResponse(code, result, requestBase, responseString);
            }

            @Override
            public void onRequestStart(String platform) {
                if (adRequest != null && adRequest.getListener() != null) {
                    AdLogUtil.Log().d(TAG, "onServerRequestStart");
                    adRequest.getListener().onStartLoad(platform);
                }
            }

            protected void handleResponse(int code, AdBean adBean, RequestBase requestBase, String responseString) {
                // Results arriving after the timer fired are dropped with no tracking or
                // callbacks.
                if (isTimeout()) {
                    return;
                }
                // Only responses from an AdServerRequest are parsed, because the original request
                // is needed to map the bean to a Response.
                if (adBean != null && !timedOut && requestBase != null && requestBase instanceof AdServerRequest) {
                    AdLogUtil.Log().d(TAG, R.string.request_self_toast);
                    Response response = JsonUtil.parseToResponse(adBean, ((AdServerRequest) requestBase).getRequest());
                    AdLogUtil.Log().d(TAG, "response = " + response.toString());
                    // Only the first item of the response is used; further items are ignored.
                    if (response.getAdItems() != null && response.getAdItems().size() > 0) {
                        AdItem adItem = response.getAdItems().get(0);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("net_type", AdNetUtil.getNetType());
                        map.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                        map.put("tid", response.getResponse_id());
                        map.put("status", "200");
                        // "1" when the request ran as sync, otherwise "2".
                        map.put("data_type", ((AdServerRequest) requestBase).isSync() ? "1" : "2");
                        trackSelfEvent(map, true);
                        //自建广告如果是预下载并且app 存在不展示
                        if (adRequest != null && adRequest.isCheckPkg() && !TextUtils.isEmpty(adItem.getLanding_url()) && !TextUtils.isEmpty(adItem.getPkgname()) && !TextUtils.isEmpty(adItem.getPkgver())
                                && PlatformUtil.isPreDownLoad(adItem.getLanding_url())
                                && PackageUtil.checkApkExist(getContext(), adItem.getPkgname(), Integer.parseInt(adItem.getPkgver()))) {
                            // The map already tracked with status 200 is reported to the listener
                            // with status -999 to mark the filtered ad.
                            if (adRequest != null && adRequest.getListener() != null) {
                                map.put("status", String.valueOf(-999));
                                AdLogUtil.Log().e(TAG, adItem.getPkgname() + " " + adItem.getVer() + " is exist");
                                adRequest.getListener().selfServeResponse(map);
                            }
                            //通知自建广告被过滤
                            if (adListener != null) {
                                // Filtered ads still end the load with an error, and the pu_url,
                                // when present, is sent so the server learns of the skip.
                                adListener.onError(TAdError.SELF_AD_BE_FILTER);
                            }
                            if (!TextUtils.isEmpty(adItem.getPu_url())) {
                                LogRequest.syncUpdateLogRequest(adItem.getPu_url(), null, "");
                            }

                        } else {
                            // The same map tracked with status 200 goes to the listener before
                            // rendering starts.
                            if (adRequest != null && adRequest.getListener() != null) {
                                adRequest.getListener().selfServeResponse(map);
                            }
                            renderAd(adItem);
                        }
                    } else {
                        // An empty response is tracked as status 1001 and reported with the
                        // response's own nbr code and custom data.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("net_type", AdNetUtil.getNetType());
                        map.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                        map.put("status", "1001");
                        trackSelfEvent(map, true);
                        if (adRequest != null && adRequest.getListener() != null) {
                            adRequest.getListener().selfServeResponse(map);
                        }
                        if (adListener != null) {
                            adListener.onError(new TAdError(response.getNbr(), response.getCustomdata()));
                        }
                    }
                }
            }

            @Override
            protected void onRequestError(TAdError error) {
                // Same timeout guard as handleResponse; the error code becomes the tracked status.
                if (isTimeout()) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("net_type", AdNetUtil.getNetType());
                map.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                map.put("status", String.valueOf(error.getErrorCode()));
                trackSelfEvent(map, true);
                if (adRequest != null && adRequest.getListener() != null) {
                    adRequest.getListener().selfServeResponse(map);
                }
                if (adListener != null) {
                    adListener.onError(error);
                }
            }

        }).setPlacementid(placementId).setAd_type(Type.AdType.ENTIRE).setAdW(adW).setAdH(adH);

        // Taken after the request is built and right before it starts, so "during" covers only the
        // network round trip.
        startTime = System.currentTimeMillis();
        serverRequest.netRequestPreExecute();
        // The timer is started after the request is sent and is cancelled when the renderer
        // reports load or error.
        runTimerTask();
    }

    @Override
    public void runTimerTask() {
        if (adRequest != null && runTimer != null) {
            timedOut = false;
            runTimer.resetTimerTask();
            runTimer.setTimeOutCallback(timeOutCallback);
            runTimer.setScheduleTime(adRequest.getScheduleTime());
            runTimer.runTimerTask();
        }
    }

    private RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            // Set before the listener is told, so results arriving in that window are already
            // dropped; the tracked value is the schedule time, or "0" without a request.
            timedOut = true;
            trackKeyValue("timeout", String.valueOf(adRequest != null ? adRequest.getScheduleTime() : 0), true);
            if (adListener != null) {
                adListener.onTimeOut();
            }
        }
    };

    @Override
    public boolean isTimeout() {
        return timedOut;
    }

    /**
     * Any previous renderer is destroyed before a new one is created. An exception is logged and
     * reported to the listener as an internal error.
     */
    private void renderAd(AdItem adItem) {
        // The item is kept on the field so showAd can send its impression trackers later.
        this.adItem = adItem;
        try {
            if (geminiAd != null) {
                geminiAd.destroy();
                geminiAd = null;
            }
            geminiAd = new AdEnterGemini(this);
            geminiAd.setAdListener(adListener);
            // Hands the item to the renderer before the view is asked for, so getView can build
            // from it.
            geminiAd.isAdAccepted(this.adItem);
            View view = geminiAd.getView(getContext());

            // The request's intercept is applied only to self-sourced items.
            if (adItem.getAdSource() == AdSource.AD_SELF && adRequest != null
                    && adRequest.getIntercept() != null) {
                geminiAd.setIntercept(adRequest.getIntercept());
            }

            geminiAd.loadAd();
            AdLogUtil.Log().d(TAG, "start load ad");
            // Without a view the whole layout is hidden and PLATFORM_IS_NOT_EXIT is reported.
            if (view != null) {
                // This also removes and stops an earlier countdown view. The new one then
                // replaces the field.
                if (countTimeView != null) {
                    countTimeView.cancel();
                    countTimeView = null;
                }
                // Clears the old ad view and countdown so only the new ad is in the layout.
                removeAllViews();
                // The ad view fills the width and wraps its content height.
                addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                setVisibility(VISIBLE);
                // The countdown sits in the top right corner using the dimension resources, and
                // stays GONE until showAd makes it visible and starts it.
                if (countTimeEnabled) {
                    int width = getContext().getResources().getDimensionPixelSize(R.dimen.count_time_view_width);
                    int height = getContext().getResources().getDimensionPixelSize(R.dimen.count_time_view_height);
                    LayoutParams layoutParams = new LayoutParams(width, height);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.count_time_view_margin_top);
                    layoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.count_time_view_margin_right);
                    countTimeView = new CountTimeView(getContext());
                    countTimeView.setStartTime(showSeconds);
                    countTimeView.setCountDownTimerListener(this);
                    countTimeView.setVisibility(GONE);
                    addView(countTimeView, layoutParams);
                }
            } else {
                AdLogUtil.Log().e(TAG, "no ad show, set visible gone");
                if (adListener != null) {
                    adListener.onError(TAdError.PLATFORM_IS_NOT_EXIT);
                }
                setVisibility(GONE);
            }
        } catch (Exception e) {
            // Any failure while rendering becomes INTERNAL_ERROR for the listener.
            AdLogUtil.Log().e(TAG, e.getMessage());
            if (adListener != null) {
                adListener.onError(TAdError.INTERNAL_ERROR);
            }
        }

    }

    @Override
    public void onStart() {
    }

    /**
     * The countdown reaching its end is reported as the ad being closed.
     */
    @Override
    public void onFinish() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    @Override
    public void onClick() {
        if (skipListener != null) {
            skipListener.onClick();
        }
    }

    @Override
    public void destroy() {
        // Cleared first so a timer firing during teardown finds no callback.
        timeOutCallback = null;
        if (geminiAd != null) {
            geminiAd.destroy();
        }
        if (runTimer != null) {
            runTimer.resetTimerTask();
            runTimer = null;
        }
        if (adRequest != null) {
            adRequest = null;
        }
        if (countTimeView != null) {
            countTimeView.cancel();
            countTimeView.setCountDownTimerListener(null);
            countTimeView = null;
        }
        if (serverRequest != null) {
            serverRequest.cancelRequest();
        }
        removeAllViews();
        // From here on every callback guarded by a null check on adListener does nothing.
        adListener = null;
        trackDestroyEvent();
        AdLogUtil.Log().d(TAG, "TAdEntireView destroy");
    }

    @Override
    public void trackSelfSlotId(String placementid, boolean isBackThread) {
        eventTracker.trackSelfSlotId(placementid, isBackThread);
    }

    @Override
    public void trackKeyValue(String key, String value, boolean isBackThread) {
        eventTracker.trackKeyValue(key, value, isBackThread);
    }

    @Override
    public void trackSelfEvent(HashMap<String, String> map, boolean isBackThread) {
        eventTracker.trackSelfEvent(map, isBackThread);
    }

    @Override
    public void trackThirdEvent(HashMap<String, String> map, boolean isBackThread) {
        eventTracker.trackThirdEvent(map, isBackThread);
        if (adRequest != null && adRequest.getListener() != null) {
            adRequest.getListener().thirdServeResponse(map);
        }
    }

    @Override
    public void trackDestroyEvent() {
        eventTracker.trackDestroyEvent();
    }

    @Override
    public void trackClearEvent() {
        eventTracker.trackClearEvent();
    }
}
