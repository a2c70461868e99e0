/*
 * Loads and shows one interstitial ad for a placement. loadAd checks the network and media config,
 * cancels any earlier server request, sends an AdServerRequest and starts a timeout timer. The
 * first ad item in the server response is handed to a platform object (self-served, Facebook or
 * AdMob) chosen by its source. Platform callbacks return through the internal listener, which
 * stops the timer, forwards events to the listener held by the current TAdRequest, reports fill
 * and may show the ad at once. A shared timedOut flag makes results that arrive after the timer
 * fires be dropped, and destroy releases the platform, request, timer and listener.
 */
package com.zero.iad.core.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.transsion.core.utils.EncoderUtil;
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
import com.zero.iad.core.impl.IAdInterstitial;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.admob.AdInterstitialAdmob;
import com.zero.iad.core.platform.facebook.AdInterstitialFacebook;
import com.zero.iad.core.platform.gemini.AdInterstitialGemini;
import com.zero.iad.core.service.RunTimer;
import com.zero.iad.core.stat.EventTracker;
import com.zero.iad.core.stat.EventTrackerImpl;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AdNetUtil;
import com.zero.iad.core.utils.JsonUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.PlatformUtil;
import com.zero.iad.core.utils.PreferencesHelper;
import com.zero.iad.core.utils.TAdNetUtil;
import com.zero.iad.core.utils.cache.AdCacheUtil;
import com.zero.iad.core.utils.cache.CacheUtil;

import java.util.HashMap;

/**
 * 插屏广告
 */
public class TAdInterstitial implements IadListener, IAd,
        EventTracker {

    // 媒体openid
    private String placementId = "";
    // 单次广告请求参数
    private TAdRequest adRequest = new TAdRequest.TAdRequestBuild().build();

    // 获取广告的平台实例 (维持生命周期)
    private IAdPlatform platform;
    // 当前加载的广告信息
    private AdItem currentAd;
    // 自建服务器广告请求
    private AdServerRequest serverRequest;
    /**
     * Holds the application context, not the caller's, so no activity is kept alive; it is used
     * for package checks and handed to the platform in show.
     */
    private Context mContext;

    /**
     * Timeout timer; destroy sets it to null, which is why every use is null-checked.
     */
    private RunTimer runTimer = new RunTimer();

    /**
     * Set true only by timeOutCallback and cleared at the start of loadAd and runTimerTask; while
     * true, load results, load errors and server responses are ignored.
     */
    private boolean timedOut = false;

    /**
     * Set right after the server request is fired; each report's "during" is now minus this value,
     * e.g. a start at 1000 ms and a response at 1350 ms gives "350".
     */
    private Long startTime;

    /**
     * All EventTracker methods of this class delegate to this instance.
     */
    private EventTracker eventTracker = new EventTrackerImpl();

    /**
     * Internal listener given to every platform; it adds timer handling and fill reporting, then
     * relays each event to the listener inside adRequest. destroy sets it to null.
     */
    private TAdListener listener = new TAdListener() {

        @Override
        public void onAdLoaded() {
            // A load that arrives after the timer fired is only logged, so the app never receives
            // onAdLoaded after onTimeOut for the same load.
            if (timedOut) {
                AdLogUtil.Log().d("TAdInterstitial", "Request time out");
            } else {
                if (null != runTimer) {
                    runTimer.resetTimerTask(); // stop the timer
                }

                if (null != adRequest && null != adRequest.getListener()) {
                    AdLogUtil.Log().d("TAdInterstitial", "onAdLoaded");
                    adRequest.getListener().onAdLoaded();
                }

                // Fill is reported only for third-party sources that carry a fill URL, together
                // with the cache number set for sync responses in handleAdResponse.
                if (currentAd != null && currentAd.getAdSource() != AdSource.AD_SELF 
                		&& currentAd.getFill_url() != null) {// 填充统计
                    LogRequest.syncUpdateLogRequest(currentAd.getFill_url(), null, currentAd.getCacheNum());
                }

                // When the request says the app shows the ad itself, loading stops here and the
                // app must call show later.
                if (null != adRequest && !adRequest.isShowByApk()) {
                    show(); // 完成加载流程，无后续操作则进入展示流程
                }

            }
        }

        @Override
        public void onError(TAdError error) {
            // Same rule as onAdLoaded: an error after the timeout is only logged and not passed
            // on.
            if (timedOut) {
                AdLogUtil.Log().e("TAdInterstitial", "Request time out");
            } else {
                if (null != runTimer) {
                    runTimer.resetTimerTask(); // stop the timer
                }

                if (null != adRequest && null != adRequest.getListener()) {
                    AdLogUtil.Log().e("TAdInterstitial", "onError");
                    adRequest.getListener().onError(error);
                }
            }

        }

        // Click, close, show and timeout events are forwarded whether or not timedOut is set.
        @Override
        public void onAdClicked() {
            if (null != adRequest && null != adRequest.getListener()) {
                AdLogUtil.Log().d("TAdInterstitial", "onAdClicked");
                adRequest.getListener().onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (null != adRequest && null != adRequest.getListener()) {
                AdLogUtil.Log().d("TAdInterstitial", "onAdClosed");
                adRequest.getListener().onAdClosed();
            }
        }

        @Override
        public void onAdShow() {
            if (null != adRequest && null != adRequest.getListener()) {
                AdLogUtil.Log().d("TAdInterstitial", "onAdShow");
                adRequest.getListener().onAdShow();
            }
        }

        @Override
        public void onTimeOut() {
            if (null != adRequest && null != adRequest.getListener()) {
                AdLogUtil.Log().e("TAdInterstitial", "onTimeOut");
                adRequest.getListener().onTimeOut();
            }
        }
    };

    /**
     * placementId stays empty until setPlacementId is called.
     */
    public TAdInterstitial(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public TAdInterstitial(Context context, String placementId) {
        this.placementId = placementId;
        this.mContext = context.getApplicationContext();
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * The listener and schedule time of this request are read during loading, so it must be set
     * before loadAd.
     */
    @Override
    public void setAdRequest(@NonNull TAdRequest request) {
        adRequest = request;
    }

    @Override
    public TAdRequest getAdRequest() {
        return adRequest;
    }

    @Override
    public void loadAd() {
        // Clears a timeout left over from an earlier load, which would otherwise make this load
        // drop its results.
        timedOut = false;
        // 0. 检查网络
        if (!NetUtil.checkNetworkState()) {
            // The error goes through the internal listener, so the app is told through the
            // request's listener.
            if (null != listener) {
                listener.onError(TAdError.NETWORK_ERROR);
            }
            return;
        }

        MediaControl.mediaConfigRequest();
        // 1. 检查media设置
        if (TAdNetUtil.checkMediaConfig() != null) {
            if (null != listener) {
                listener.onError(TAdNetUtil.checkMediaConfig());
            }
            return;
        }
        // 2. already have a previous request of the same type? cancel
        if (null != serverRequest) {
            AdLogUtil.Log().d("TAdInterstitial", "Called TAdNative.loadAd() more than once. Auto reset request.");
            serverRequest.cancelRequest();
            serverRequest = null;
        }

        //3.trackClearEvent
        trackClearEvent();
        // The slot event is always recorded with isHasCache false, after the clear event.
        trackSelfSlotId(placementId, false);

        // 4. 初始化请求 开始自建请求
        serverRequest = new AdServerRequest()
                .setListener(new CommonResponseListener<AdBean>() {
                    @Override
                    protected void onRequestSuccess(int statusCode, AdBean data, RequestBase request, String rawJson) {
                        // Every successful response is handled by handleAdResponse below.
                        handleAdResponse(statusCode, data, request, rawJson);
                    }

                    @Override
                    public void onRequestStart(String param) {

                        // The param string from the request start is forwarded to the app's
                        // onStartLoad.
                        if (null != adRequest && null != adRequest.getListener()) {
                            AdLogUtil.Log().d("TAdInterstitial", "onServerRequestStart");
                            adRequest.getListener().onStartLoad(param);
                        }
                    }

                    protected void handleAdResponse(int statusCode, AdBean adBean, final RequestBase request,
                                                    String rawJson) {

                        // Responses after a timeout, empty ones, or ones not from an
                        // AdServerRequest are ignored; the casts below rely on the type check.
                        if (isTimeout() || adBean == null || request == null
                                || !(request instanceof AdServerRequest)) {
                            return;
                        }

                        
                        AdLogUtil.Log().d("TAdInterstitial", R.string.request_self_toast);

                        // 广告响应数据解析
                        Response response = JsonUtil.parseToResponse(adBean, ((AdServerRequest) request).getRequest());

                        AdLogUtil.Log().d("TAdInterstitial", "response = " + response.toString());

                        // 广告无填充

                        if (response.getAdItems() == null || response.getAdItems().size() <= 0) {

                            // No fill: status 1001 is tracked as a self event, sent to the app,
                            // and an error built from the response's nbr and customdata is raised.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("net_type", AdNetUtil.getNetType());
                            map.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                            map.put("status", String.valueOf(1001));
                            trackSelfEvent(map, true);

                            if (adRequest != null && adRequest.getListener() != null) {
                                adRequest.getListener().selfServeResponse(map);
                            }

                            if (null != listener) {
                                listener.onError(new TAdError(response.getNbr(), response.getCustomdata()));
                            }
                            return;

                        }

                        // Only the first ad item is used; any others are ignored.
                        final AdItem item = response.getAdItems().get(0);

                        // 非同步加载时缓存插屏广告离线数据
                        if (!((AdServerRequest) request).isSync()
                                && adBean.getExt() != null && adBean.getExt().getOffline() > 0
                                && !TextUtils.isEmpty(rawJson)) {

                            // Async responses whose ext has an offline value above zero are cached
                            // as raw JSON under the encoded placement id, with their last-modified
                            // and offline times.
                            CacheUtil.getInstance().putString(EncoderUtil
                                    .EncoderByAlgorithm(request.getPlacementid()), rawJson);
                            AdCacheUtil.cacheAdLastModefieTime(request.getPlacementid());
                            AdCacheUtil.cacheAdOfflineTime(request.getPlacementid(),
                                    adBean.getExt().getOffline());
                        }

                        // For sync responses the cache number comes from preferences key
                        // "cache_num" plus the placement id, e.g. "cache_numabc" for placement
                        // "abc", defaulting to "0".
                        if (((AdServerRequest) request).isSync()) {
                            item.setCacheNum(PreferencesHelper.getInstance()
                                    .getString("cache_num" + request.getPlacementid(), "0"));
                        }

                        // Success report: status 200, tid is the response id, data_type is "1" for
                        // sync and "2" otherwise.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("net_type", AdNetUtil.getNetType());
                        map.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                        map.put("tid", response.getResponse_id());
                        map.put("status", String.valueOf(200));
                        map.put("data_type", ((AdServerRequest) request).isSync() ? "1" : "2");

                        // Counted as a self event only when the item's source is AD_SELF.
                        trackSelfEvent(map, item.getAdSource() == AdSource.AD_SELF);

                        // 自建广告校验设备中是否已存在，已存在不请求，上报 pu_url
                        if (item.getAdSource() == AdSource.AD_SELF
                                && adRequest != null && adRequest.isCheckPkg()
                                && !TextUtils.isEmpty(item.getLanding_url())
                                && !TextUtils.isEmpty(item.getPkgname())
                                && !TextUtils.isEmpty(item.getPkgver())
                                && PlatformUtil.isPreDownLoad(item.getLanding_url())
                                && PackageUtil.checkApkExist(mContext, item.getPkgname(),
                                Integer.parseInt(item.getPkgver()))) {

                            // A self-served app already installed is filtered: status -999 is
                            // written into the same map, SELF_AD_BE_FILTER is raised and pu_url is
                            // reported. pkgver is parsed as an int, so it must hold a decimal
                            // number.
                            if (adRequest != null && adRequest.getListener() != null) {
                                map.put("status", String.valueOf(-999));
                                AdLogUtil.Log().e("TAdInterstitial", item.getPkgname() + " "
                                        + item.getVer() + " is exist");
                                adRequest.getListener().selfServeResponse(map);
                            }
                            if (listener != null) {
                                listener.onError(TAdError.SELF_AD_BE_FILTER);
                            }
                            if (!TextUtils.isEmpty(item.getPu_url())) {
                                LogRequest.syncUpdateLogRequest(item.getPu_url(), null, "");
                            }
                            return;
                        }

                        // The success map reaches the app before the platform starts loading the
                        // item.
                        if (null != adRequest && null != adRequest.getListener()) {
                            adRequest.getListener().selfServeResponse(map);
                        }

                        // 处理多平台广告
                        loadPlatformAd(request, item);
                    }

                    @Override
                    protected void onRequestError(TAdError error) {

                        // Errors after the timeout are dropped, so the app sees onTimeOut alone.
                        if (isTimeout()) {
                            return;
                        }

                        // The error code becomes the reported status, and the event is tracked as
                        // a self event.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("net_type", AdNetUtil.getNetType());
                        map.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                        map.put("status", String.valueOf(error.getErrorCode()));

                        trackSelfEvent(map, true);

                        if (adRequest != null && adRequest.getListener() != null) {
                            adRequest.getListener().selfServeResponse(map);
                        }

                        if (null != listener) {
                            listener.onError(error);

                        }
                    }
                }).setPlacementid(placementId)
                .setAd_type(Type.AdType.INTERSTITIAL);

        // The request is fired before startTime is set and the timer starts, so the timeout covers
        // only the time after it was sent.
        serverRequest.netRequestPreExecute();

        startTime = System.currentTimeMillis();

        runTimerTask(); // 启动超时计时
    }

    /**
     * Replaces any existing request with a default one whose listener wraps the given one in an
     * adapter, dropping earlier request settings.
     */
    @Deprecated
    @Override
    public void setAdListener(@NonNull TAdListener listener) {
        adRequest = new TAdRequest.TAdRequestBuild().setListener(new TAdListenerAdapter(listener)).build();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    // 多平台广告请求
    private void loadPlatformAd(RequestBase request, AdItem ad) {

        // Kept so onAdLoaded can send the fill report for this item.
        this.currentAd = ad;

        // The previous platform is destroyed first, so at most one platform object is held at a
        // time.
        if (null != platform) {
            platform.destroy();
            platform = null;
        }

        try {
            // Defaults to this object's id; AD_SELF uses the request's placement id, while
            // Facebook and AdMob use the id carried by the ad item.
            String placementid = placementId;

            switch (ad.getAdSource()) {
                case AD_SELF:
                    placementid = request.getPlacementid();
                    platform = new AdInterstitialGemini(this);
                    break;
                case AD_FAN:
                    // Facebook is used only when the com.facebook.katana package is installed at
                    // any version (0); otherwise platform stays null and PLATFORM_IS_NOT_EXIT is
                    // raised.
                    if (PackageUtil.checkApkExist(mContext, "com.facebook.katana", 0)) {
                        placementid = ad.getPlacementId();
                        platform = new AdInterstitialFacebook(this);
                    }
                    break;
                case AD_ADMOB:
                    placementid = ad.getPlacementId();
                    platform = new AdInterstitialAdmob(this);
                    break;
                // Any other source leaves platform null, which ends in PLATFORM_IS_NOT_EXIT.
                default:
                    break;
            }

            // Loading starts only if the platform exists and accepts this item.
            if (platform != null && platform.isPlatformExists() && platform.isAdAccepted(ad)) {
                platform.setPlacementId(placementid);
                // Platforms report through the internal listener, so the timeout and fill rules
                // above apply to them.
                platform.setAdListener(listener);

                // The cast is made only for AD_SELF, whose platform is the one built from
                // AdInterstitialGemini.
                if (ad.getAdSource() == AdSource.AD_SELF && null != adRequest && null != adRequest.getIntercept()) {
                    ((IAdSelf) platform).setIntercept(adRequest.getIntercept());
                }

                AdLogUtil.Log().d("TAdInterstitial", "loadPlatformAd on start load ad ");
                platform.loadAd();
            } else {
                if (null != listener) {
                    listener.onError(TAdError.PLATFORM_IS_NOT_EXIT);
                }

                AdLogUtil.Log().e("TAdInterstitial", TAdError.PLATFORM_IS_NOT_EXIT.getErrorMessage());
            }
        } catch (Exception e) {
            // Any exception while choosing or starting the platform is reported as INTERNAL_ERROR.
            AdLogUtil.Log().e("TAdInterstitial", e.getMessage());
            if (listener != null) {
                listener.onError(TAdError.INTERNAL_ERROR);
            }
        }
    }

    /**
     * Reads the schedule time from the current request and resets the timer before configuring it,
     * so an earlier timer cannot fire; nothing runs after destroy or without a request.
     */
    @Override
    public void runTimerTask() {
        if (adRequest != null && runTimer != null) {
            int schedule = adRequest.getScheduleTime();
            timedOut = false;
            runTimer.resetTimerTask();
            runTimer.setTimeOutCallback(timeOutCallback);
            runTimer.setScheduleTime(schedule);
            runTimer.runTimerTask();
        }
    }

    @Override
    public boolean isTimeout() {
        return this.timedOut;
    }

    /**
     * Marks the load as timed out, tracks the schedule time as the "timeout" value (0 without a
     * request) and tells the app through onTimeOut.
     */
    RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {

        @Override
        public void isTimeOut() {
            timedOut = true;
            trackKeyValue("timeout", String.valueOf(adRequest != null ? adRequest.getScheduleTime() : 0), true);

            if (null != listener) {
                listener.onTimeOut();
            }
        }
    };

    /**
     * Does nothing before a platform has been created; otherwise the platform is cast to
     * IAdInterstitial and given the application context before showing.
     */
    public void show() {
        if (null != platform && null != mContext) {
            IAdInterstitial ad = (IAdInterstitial) platform;
            ad.setContext(mContext);
            ad.show();
        }
    }

    /**
     * Returns false while no platform exists, e.g. before any response or after destroy.
     */
    public boolean isLoaded() {
        return null != platform ? ((IAdInterstitial) platform).isLoaded() : false;
    }

    /**
     * Releases the platform, cancels the server request and stops the timer; because adRequest,
     * runTimer and listener are then null, later callbacks reach nobody.
     */
    @Override
    public void destroy() {
        timeOutCallback = null;
        if (null != platform) {
            platform.destroy();
            platform = null;
        }
        // The request is cancelled but the field keeps its reference.
        if (null != serverRequest) {
            serverRequest.cancelRequest();
        }

        if (null != adRequest) {
            adRequest = null;
        }

        if (null != runTimer) {
            runTimer.resetTimerTask();
            runTimer = null;
        }

        listener = null;
        trackDestroyEvent();
        AdLogUtil.Log().d("TAdInterstitial", "destroy");
    }

    /**
     * Tracking methods pass straight through to eventTracker.
     */
    @Override
    public void trackSelfSlotId(String openid, boolean isHasCache) {
        eventTracker.trackSelfSlotId(openid, isHasCache);
    }

    @Override
    public void trackKeyValue(String key, String eventMap, boolean isSelf) {
        eventTracker.trackKeyValue(key, eventMap, isSelf);
    }

    @Override
    public void trackSelfEvent(HashMap<String, String> eventMap, boolean isSelf) {
        eventTracker.trackSelfEvent(eventMap, isSelf);
    }

    /**
     * Third-party events are also forwarded to the app's thirdServeResponse when a listener is
     * set.
     */
    @Override
    public void trackThirdEvent(HashMap<String, String> eventMap, boolean isSelf) {
        eventTracker.trackThirdEvent(eventMap, isSelf);
        if (null != adRequest && null != adRequest.getListener()) {
            adRequest.getListener().thirdServeResponse(eventMap);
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
