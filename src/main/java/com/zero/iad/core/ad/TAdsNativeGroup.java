/*
 * Requests a batch of native ads for one placement from the ad server, drops any whose app is
 * already installed, and hands the rest to an AdNativeFeedGemini loader. loadAd checks the network
 * and media config, cancels any earlier request, sends a new AdServerRequest and then arms a
 * RunTimer. The shared timedOut flag, set by the timer callback, makes later server and loader
 * results be dropped without a callback. Outcomes go through the internal listener to the listener
 * inside the current TAdRequest, so setAdRequest should come before loadAd. Tracking calls are
 * delegated to an EventTrackerImpl, and destroy cancels the timer and request and destroys the
 * feed.
 */
package com.zero.iad.core.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.NetUtil;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.bean.response.AdBean;
import com.zero.iad.core.bean.response.Response;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.constants.Type;
import com.zero.iad.core.http.callback.CommonResponseListener;
import com.zero.iad.core.http.request.AdServerRequest;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.gemini.AdNativeFeedGemini;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 原生广告组
 */
public class TAdsNativeGroup implements IAd, EventTracker {

    private String TAG = "TAdsNativeGroup";

    /**
     * Only the application context is kept, so the group holds no reference to the context passed
     * in; it is used for the installed-package check.
     */
    private final Context mContext;

    //广告位id
    private String placementId = "";
    //请求广告数量
    private int adCount = 1;

    //服务请求
    private AdServerRequest serverRequest = null;
    //判断超时
    private boolean timedOut = false;
    //定时器
    private RunTimer timer = new RunTimer();

    //请求配置
    private TAdRequest adRequest = new TAdRequest.TAdRequestBuild().build();

    //原生广告加载
    private AdNativeFeedGemini nativeFeed;

    /**
     * Boxed and null until loadAd sets it just before sending the request; every "during" value is
     * unboxed from it.
     */
    private Long startTime;//请求广告开始时间

    /**
     * All tracking methods of this class delegate here; trackThirdEvent also forwards its params
     * to the request listener.
     */
    private EventTracker eventTracker = new EventTrackerImpl();

    /**
     * At most 5 ads are requested: a count of 8 becomes 5, while any value of 5 or less, including
     * zero or negative, is kept as given.
     */
    public TAdsNativeGroup(Context context, String placementId, int adCount) {
        this.mContext = context.getApplicationContext();
        this.placementId = placementId;
        this.adCount = adCount;
        // 加载最大支持5个广告
        if (this.adCount > 5) {
            this.adCount = 5;
        }
    }

    /**
     * Only the next loadAd uses the new id, since the placement is read when the server request is
     * built.
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return this.placementId;
    }

    /**
     * Each call starts a fresh cycle; a request still in flight is cancelled, so only the latest
     * one can deliver results.
     */
    @Override
    public void loadAd() {
        // Clears a timeout left from an earlier load, which would otherwise make the internal
        // listener drop this cycle's errors and results.
        timedOut = false;
        // 网络错误
        if (!NetUtil.checkNetworkState()) {
            // Goes through the internal listener, which forwards to the request listener when it
            // is not timed out; no timer runs yet at this point.
            if (listener != null) {
                listener.onError(TAdError.NETWORK_ERROR);
            }
            return;
        }

        // 配置的媒体信息
        MediaControl.mediaConfigRequest();
        // A non-null result is the config error to report; it is fetched a second time to pass it
        // on.
        if (TAdNetUtil.checkMediaConfig() != null) {
            if (listener != null) {
                listener.onError(TAdNetUtil.checkMediaConfig());
            }
            return;
        }


        // 重复请求
        if (serverRequest != null) {
            AdLogUtil.Log().d(TAG, "Called TAdNative.loadAd() more than once. Auto reset request.");
            // Cancelling before replacing keeps the old request's callbacks from reporting into
            // this cycle.
            serverRequest.cancelRequest();
            serverRequest = null;
        }

        // Tracked SDK events are cleared before every request, so each cycle's events start empty.
        trackClearEvent();//每次请求广告清空SDK内部事件

        trackSelfSlotId(placementId, false);

        // 网络请求广告
        serverRequest = new AdServerRequest().setListener(new CommonResponseListener<AdBean>() {
            @Override
            protected void onRequestSuccess(int status, AdBean adBean, RequestBase requestBase, String data) {
                handleResponse(status, adBean, requestBase, data);
            }

            @Override
            public void onRequestStart(String platform) {
                if (adRequest != null && adRequest.getListener() != null) {
                    AdLogUtil.Log().d(TAG, "onServerRequestStart");
                    // Tells the request listener which platform the request started on; skipped
                    // when no TAdRequest or listener is set.
                    adRequest.getListener().onStartLoad(platform);
                }
            }

            // Parses the server reply, optionally caches it, stamps cache counts, tracks the
            // result, filters installed apps and either loads the feed or reports an error.
            protected void handleResponse(int status, AdBean adBean, RequestBase request, String data) {
                // 是否超时
                if (isTimeout()) {
                    // After a timeout the reply is ignored entirely: nothing is cached or tracked
                    // and no callback runs, since the timer callback already reported the timeout.
                    AdLogUtil.Log().e(TAG, "NativeGroup\u5e7f\u544a\u8bf7\u6c42\u8d85\u65f6");
                    return;
                }

                if (adBean != null) {
                    if (request != null && request instanceof AdServerRequest) {
                        AdLogUtil.Log().d(TAG, "NativeGroup\u5e7f\u544a\u8bf7\u6c42\u6210\u529f");
                        // The reply is parsed against the original request, so the Response
                        // matches what was asked for.
                        Response response = JsonUtil.parseToResponse(adBean, ((AdServerRequest) request).getRequest());
                        AdLogUtil.Log().d(TAG, "response = " + response.toString());

                        // 有广告返回
                        if (response.getAdItems() != null && response.getAdItems().size() > 0) {
                            // Only replies for requests not marked sync, with an offline value
                            // above 0 and a non-empty raw body, are cached: the raw text goes
                            // under the encoded placement id, plus a modified time and the offline
                            // period.
                            if (!((AdServerRequest) request).isSync()) {
                                // 非同步返回，离线广告数据
                                if (adBean.getExt() != null && adBean.getExt().getOffline() > 0 && !TextUtils.isEmpty(data)) {
                                    CacheUtil.getInstance().putString(EncoderUtil.EncoderByAlgorithm(request.getPlacementid()), data);
                                    AdCacheUtil.cacheAdLastModefieTime(request.getPlacementid());
                                    AdCacheUtil.cacheAdOfflineTime(request.getPlacementid(), adBean.getExt().getOffline());
                                }
                            }
                            // 缓存数量
                            if (((AdServerRequest) request).isSync()) {
                                // For sync replies every item gets the same stored cache count,
                                // "0" when the preference was never written.
                                String cache_num = PreferencesHelper.getInstance().getString("cache_num" + request.getPlacementid(), "0");
                                for (int i = 0; i < response.getAdItems().size(); i++) {
                                    response.getAdItems().get(i).setCacheNum(cache_num);
                                }
                            }

                            // Success tracking: status is always "200" here, and data_type is "1"
                            // for sync replies and "2" otherwise. A request started at 1000 ms and
                            // answered at 1350 ms gives during "350".
                            HashMap<String, String> params = new HashMap<>();
                            // 网络类型
                            params.put("net_type", AdNetUtil.getNetType());
                            // 发出请求到收到请求结果的时间间隔
                            params.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                            params.put("tid", response.getResponse_id());
                            // http状态码
                            params.put("status", "200");
                            // 数据类型
                            params.put("data_type", ((AdServerRequest) request).isSync() ? "1" : "2");
                            // 请求成功打点
                            trackSelfEvent(params, true);

                            // An item is dropped only when package checking is on, its landing
                            // url, pkgname and pkgver are all non-empty, the landing url counts as
                            // pre-download and checkApkExist returns true; every other item is
                            // kept. A non-numeric pkgver makes parseInt throw here.
                            List<AdItem> localLists = new ArrayList<>();
                            for (AdItem item : response.getAdItems()) {
                                // 推了pkgname，并且下载的时候，才检测应用存在
                                boolean isExist = false;
                                if (adRequest != null && adRequest.isCheckPkg()) {
                                    if (!TextUtils.isEmpty(item.getLanding_url())
                                            && !TextUtils.isEmpty(item.getPkgname())
                                            && !TextUtils.isEmpty(item.getPkgver())) {
                                        if (PlatformUtil.isPreDownLoad(item.getLanding_url())) {
                                            // 应用安装
                                            isExist = PackageUtil.checkApkExist(mContext, item.getPkgname(), Integer.parseInt(item.getPkgver()));
                                        }
                                    }
                                }

                                if (isExist) {
                                    if (!TextUtils.isEmpty(item.getPu_url())) {
                                        // Dropped items still have their pu_url reported, when
                                        // present.
                                        LogRequest.syncUpdateLogRequest(item.getPu_url(), null, "");
                                    }
                                } else {
                                    localLists.add(item);
                                }
                            }

                            // With at least one item left, the request listener gets the same
                            // params that were tracked, status "200", before the feed starts
                            // loading.
                            if (localLists.size() > 0) {
                                // 自有广告回传、打点
                                if (adRequest != null && adRequest.getListener() != null) {
                                    adRequest.getListener().selfServeResponse(params);
                                }
                                loadNativeFeed(localLists);
                            } else {
                                // 自有广告回传、打点
                                if (adRequest != null && adRequest.getListener() != null) {
                                    // Status is changed to "-999" only after trackSelfEvent was
                                    // already called with "200", so the listener sees -999 for a
                                    // reply whose items were all filtered out.
                                    params.put("status", String.valueOf(-999));
                                    AdLogUtil.Log().e(TAG, "self ad is exist");
                                    adRequest.getListener().selfServeResponse(params);
                                }
                                if (listener != null) {
                                    listener.onError(TAdError.SELF_AD_BE_FILTER);
                                }
                            }

                        } else {
                            // Empty item list: tracked with status "1001" and no tid, and the
                            // error is built from the reply's nbr and custom data.
                            HashMap<String, String> params = new HashMap<>();
                            // 网络类型
                            params.put("net_type", AdNetUtil.getNetType());
                            // 发出请求到收到请求结果的时间间隔
                            params.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                            // 状态码
                            params.put("status", "1001");
                            // 请求失败打点
                            trackSelfEvent(params, true);

                            // 自有广告回传、打点
                            if (adRequest != null && adRequest.getListener() != null) {
                                adRequest.getListener().selfServeResponse(params);
                            }
                            if (listener != null) {
                                listener.onError(new TAdError(response.getNbr(), response.getCustomdata()));
                            }
                        }
                    } else {
                        // A missing or wrong-type request, or a null bean below, is only logged;
                        // no listener hears anything until the timer fires.
                        AdLogUtil.Log().e(TAG, "\u8bf7\u6c42requestBase\u4e3a\u7a7a");
                    }
                } else {
                    AdLogUtil.Log().e(TAG, "\u8bf7\u6c42adBean\u4e3a\u7a7a");
                }
            }

            // Transport errors are tracked like replies, with the error code as status, unless the
            // timeout already happened.
            @Override
            protected void onRequestError(TAdError error) {
                // 是否超时
                if (isTimeout()) {
                    return;
                }

                HashMap<String, String> params = new HashMap<>();
                // 网络类型
                params.put("net_type", AdNetUtil.getNetType());
                // 发出请求到收到请求结果的时间间隔
                params.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                // 错误码
                params.put("status", String.valueOf(error.getErrorCode()));
                // 请求失败打点
                trackSelfEvent(params, true);

                // 自有广告回传、打点
                if (adRequest != null && adRequest.getListener() != null) {
                    adRequest.getListener().selfServeResponse(params);
                }

                // 调用广告错误回传接口
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }).setPlacementid(placementId).setAd_type(Type.AdType.NATIVE).setAds(adCount);

        // Set before the request is sent, so every callback's "during" measures from here.
        startTime = System.currentTimeMillis();
        // 发起网络请求
        serverRequest.netRequestPreExecute();
        // 开始超时计时
        runTimerTask();
    }

    /**
     * 原生广告数据解析、加载
     */
    private void loadNativeFeed(List<AdItem> localLists) {
        // Destroys the previous feed first, so at most one feed is loaded and registered at a
        // time.
        if (nativeFeed != null) {
            nativeFeed.destroy();
            nativeFeed = null;
        }
        nativeFeed = new AdNativeFeedGemini(this);
        nativeFeed.setAdItems(localLists);
        // Gets the internal listener, not the caller's, so feed results pass through the timeout
        // check and stop the timer.
        nativeFeed.setAdListener(listener);// 广告回传
        if (adRequest != null && adRequest.getIntercept() != null) {
            nativeFeed.setIntercept(adRequest.getIntercept());// 拦截器
        }
        // 解析数据、加载数据
        nativeFeed.loadAd();
    }

    /**
     * 开始计时
     */
    @Override
    public void runTimerTask() {
        // Does nothing once destroy has cleared the timer or the request config. Resetting before
        // re-arming stops a timer left from an earlier load from firing into this one.
        if (adRequest != null && timer != null) {
            int scheduleTime = adRequest.getScheduleTime();
            timedOut = false;
            timer.resetTimerTask();
            timer.setScheduleTime(scheduleTime);
            timer.setTimeOutCallback(timeOutCallback);
            timer.runTimerTask();
        }
    }

    /**
     * 是否超时
     */
    @Override
    public boolean isTimeout() {
        return timedOut;
    }

    /**
     * 绑定广告view
     */
    public synchronized void registerView(@NonNull View viewActivity, @NonNull TAdNativeInfo nativeInfo) {
        // The root view and all its descendants are collected depth-first, root first, and all are
        // registered for interaction.
        List<View> mNativeAdViews = new ArrayList<>();
        collectViews(mNativeAdViews, viewActivity);// 扫描出所有view,加入至view数组

        // 注册交互view
        registerInteractionViews(mNativeAdViews, nativeInfo);
    }

    /**
     * 解绑广告view
     */
    public synchronized void unregisterViews(TAdNativeInfo nativeInfo) {
        // Nothing happens when no feed was ever loaded.
        if (nativeFeed != null) {
            nativeFeed.unregisterView(nativeInfo);
            AdLogUtil.Log().d(TAG, "\u53cd\u6ce8\u518c\u5e7f\u544a\u4e8b\u4ef6\u7ed1\u5b9a\uff0c" + nativeInfo.getTitle());
        }
    }

    /**
     * 销毁原生广告
     */
    @Override
    public synchronized void destroy() {
        // Clearing the callback, timer and config stops timeout and result forwarding; the feed is
        // destroyed but the field keeps its reference.
        timeOutCallback = null;
        if (timer != null) {
            timer.resetTimerTask();
            timer = null;
        }
        if (serverRequest != null) {
            serverRequest.cancelRequest();
            serverRequest = null;
        }
        if (adRequest != null) {
            adRequest = null;
        }
        if (nativeFeed != null) {
            nativeFeed.destroy();
        }

        trackDestroyEvent();//销毁事件打点

        AdLogUtil.Log().d(TAG, "TAdsNativeGroup destroy");
    }

    /**
     * 设置当前请求配置
     */
    @Override
    public void setAdRequest(@NonNull TAdRequest adRequest) {
        // Replaces the default config built at field init, including the result listener and the
        // timeout used by runTimerTask.
        this.adRequest = adRequest;
    }

    /**
     * 获取当前请求配置
     */
    @Override
    public TAdRequest getAdRequest() {
        return adRequest;
    }

    /**
     * 广告请求监听器
     */
    private TAdListener listener = new TAdListener() {

        @Override
        public void onAdLoaded(List<TAdNativeInfo> adInfoList) {
            // Results after a timeout are dropped; otherwise the timer is reset so it cannot fire
            // once a result has been delivered.
            if (isTimeout()) {
                AdLogUtil.Log().d(TAG, "Request time out");
                return;
            }

            if (timer != null) {
                timer.resetTimerTask();
            }
            if (adRequest != null && adRequest.getListener() != null) {
                adRequest.getListener().onAdLoaded(adInfoList);
            }
        }

        @Override
        public void onAdLoaded() {
            // The base implementation runs first, then the same timeout check and timer reset as
            // the list variant.
            super.onAdLoaded();
            if (isTimeout()) {
                AdLogUtil.Log().e(TAG, "Request time out");
                return;
            }

            if (timer != null) {
                timer.resetTimerTask();
            }
            if (adRequest != null && adRequest.getListener() != null) {
                adRequest.getListener().onAdLoaded();
            }
        }

        @Override
        public void onError(TAdError adError) {
            // Errors follow the same rule: dropped after a timeout, otherwise the timer is reset
            // and the error forwarded.
            if (isTimeout()) {
                AdLogUtil.Log().e(TAG, "Request time out");
                return;
            }

            if (timer != null) {
                timer.resetTimerTask();
            }
            if (adRequest != null && adRequest.getListener() != null) {
                adRequest.getListener().onError(adError);
            }
        }

        // Click, show and close events are forwarded whatever the timeout state, since they happen
        // after loading.
        @Override
        public void onAdClicked() {
            if (adRequest != null && adRequest.getListener() != null) {
                adRequest.getListener().onAdClicked();
            }
        }

        @Override
        public void onAdShow() {
            if (adRequest != null && adRequest.getListener() != null) {
                adRequest.getListener().onAdShow();
            }
        }

        // Called by the timer callback; forwards the timeout to the request listener.
        @Override
        public void onTimeOut() {
            if (adRequest != null && adRequest.getListener() != null) {
                adRequest.getListener().onTimeOut();
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (adRequest != null && adRequest.getListener() != null) {
                adRequest.getListener().onAdClosed();
            }
        }
    };

    /**
     * 定时器回调，超时
     */
    private RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            // The flag is set before anything else, so any later reply or feed result is dropped.
            // A schedule time of 5000 is tracked as timeout "5000"; with no config it is tracked
            // as "0".
            timedOut = true;
            int scheduleTime = adRequest != null ? adRequest.getScheduleTime() : 0;
            trackKeyValue("timeout", String.valueOf(scheduleTime), true);
            if (listener != null) {
                listener.onTimeOut();
            }
        }
    };


    /**
     * 遍历出view
     */
    private void collectViews(List<View> mNativeAdViews, View view) {
        // Recursion visits children in index order; a null list leaves nothing collected.
        if (mNativeAdViews == null) {
            return;
        }
        mNativeAdViews.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                collectViews(mNativeAdViews, viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * 注册交互view
     */
    private synchronized void registerInteractionViews(List<View> mNativeAdViews, TAdNativeInfo nativeInfo) {
        // An empty list skips registration, and so does a missing feed.
        if (mNativeAdViews == null || mNativeAdViews.size() == 0) {
            return;
        }
        if (nativeFeed != null) {
            nativeFeed.registerViewForInteraction(null, mNativeAdViews, nativeInfo);
        }
    }

    @Override
    public void trackSelfSlotId(String slotId, boolean sdk) {
        eventTracker.trackSelfSlotId(slotId, sdk);
    }

    @Override
    public void trackKeyValue(String key, String str, boolean sdk) {
        eventTracker.trackKeyValue(key, str, sdk);
    }

    @Override
    public void trackSelfEvent(HashMap<String, String> params, boolean sdk) {
        eventTracker.trackSelfEvent(params, sdk);
    }

    @Override
    public void trackThirdEvent(HashMap<String, String> params, boolean clearCache) {
        // Besides tracking, third-party params go to the request listener so the caller can follow
        // third-party ad status.
        eventTracker.trackThirdEvent(params, clearCache);
        //监听三方获取广告状态
        if (adRequest != null && adRequest.getListener() != null) {
            adRequest.getListener().thirdServeResponse(params);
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
