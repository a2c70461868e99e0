/*
 * Loads native ads for one placement and relays the results to the listener held in the current
 * TAdRequest. loadAd checks the network and media config, sends an AdServerRequest and starts a
 * RunTimer. The server response is parsed, reported to the event tracker and sometimes cached, and
 * its first AdItem goes to loadPlatformAd, which picks a platform implementation by ad source and
 * starts it. The platform reports back through the private adListener, which stops the timer,
 * sends the fill log and forwards results, while the timedOut flag set by the timer callback makes
 * late results be dropped. The registerView methods bind views to the loaded platform, and destroy
 * releases the request, timer, platform and listeners.
 */
package com.zero.iad.core.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.NetUtil;
import com.zero.iad.core.R;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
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
import com.zero.iad.core.impl.IAdNativePlatform;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.admob.AdNativeAdmob;
import com.zero.iad.core.platform.facebook.AdNativeFacebook;
import com.zero.iad.core.platform.gemini.AdNativeGemini;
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

public class TAdNative implements IadListener, IAd, EventTracker {

    private final Context mContext;
    /**
     * Default request, used until setAdRequest or setAdListener replaces it; its listener receives
     * every forwarded callback and its schedule time sets the timeout interval.
     */
    private TAdRequest adRequest = new TAdRequest.TAdRequestBuild().build();
    /**
     * When adCount equals this value, onAdLoaded(List) takes the single-ad path and forwards only
     * the first element.
     */
    private final int fixedCount = 1;
    private int adCount = fixedCount;
    private String placementId = "";

    /**
     * Set true by a successful load and false by an error; registerViews only logs when it is
     * false and still binds.
     */
    private boolean adLoaded = false;

    /**
     * Current platform implementation: destroyed and replaced on each loadPlatformAd, released by
     * destroy, and cast to IAdNativePlatform when views are bound.
     */
    private IAdPlatform platformAd = null;

    /**
     * Request in flight; a second loadAd or destroy cancels it before anything else happens.
     */
    private AdServerRequest serverRequest = null;
    /**
     * Set by the timer callback; while true, responses, loads and errors are ignored so the
     * listener sees only the timeout.
     */
    private boolean timedOut = false;

    /**
     * Becomes null after destroy, which turns runTimerTask and every timer reset into no-ops.
     */
    private RunTimer timer = new RunTimer();

    /**
     * Item being loaded by the platform; its fill url and cache number are reported once the
     * platform succeeds.
     */
    private AdItem currentAdItem;
    /**
     * Last single-ad result, used by the overloads that take no TAdNativeInfo; the multi-ad path
     * never sets it.
     */
    private TAdNativeInfo nativeInfo;


    /**
     * Set right before the server request runs; every "during" value is the current time minus
     * this.
     */
    private Long startTime;
    private EventTracker eventTracker = new EventTrackerImpl();


    /**
     * 单条广告
     *
     * @param context
     * @param placementId
     */
    public TAdNative(Context context, String placementId) {
        this.placementId = placementId;
        // The application context is kept so the ad does not hold on to the caller's activity.
        this.mContext = context.getApplicationContext();
    }


    /**
     * 多条广告request
     *
     * @param context
     * @param placementId
     * @param count
     */
    public TAdNative(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.mContext = context.getApplicationContext();
        // Clamps the count to 1..5: a count of 8 becomes 5, 0 becomes 1, and 3 stays 3.
        if (count > 5) {
            adCount = 5;
        } else if (count < 1) {
            adCount = 1;
        } else {
            adCount = count;
        }
    }

    /**
     * 设置广告位ID
     *
     * @param placementId placementId
     */
    public void setPlacementId(String placementId) {
        // Takes effect on the next loadAd, because the server request is built there from this
        // field.
        this.placementId = placementId;
    }

    @Override
    public void setAdRequest(@NonNull TAdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /**
     * return TAdRequest
     *
     * @return {@link TAdRequest}
     */
    @Override
    public TAdRequest getAdRequest() {
        return adRequest;
    }

    @Override
    @Deprecated
    public void setAdListener(@NonNull TAdListener listener) {
        // Builds a fresh request holding only the wrapped listener, so any earlier request
        // settings are discarded.
        adRequest = new TAdRequest.TAdRequestBuild().setListener(new TAdListenerAdapter(listener)).build();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /**
     * Start ad request
     */
    @Override
    public void loadAd() {
        // Clears a timeout left over from an earlier load so this one is not dropped.
        timedOut = false;
        // Errors go through adListener, which resets any pending timer and forwards to the request
        // listener; the timer is not started on these early exits.
        if (!NetUtil.checkNetworkState()) {
            if (adListener != null) {
                adListener.onError(TAdError.NETWORK_ERROR);
            }
            return;
        }
        // fetch media config
        MediaControl.mediaConfigRequest();
        // A non-null result is the config error itself; the check is run a second time to get the
        // value passed to onError.
        if (TAdNetUtil.checkMediaConfig() != null) {
            if (adListener != null) {
                adListener.onError(TAdNetUtil.checkMediaConfig());
            }
            return;
        }

        // 取消上一次未完成的请求
        if (serverRequest != null) {
            AdLogUtil.Log().d("TAdNative", "Called TAdNative.loadAd() more than once. Auto reset request.");
            serverRequest.cancelRequest();
            serverRequest = null;
        }
        // init event tracker
        trackClearEvent();

        trackSelfSlotId(placementId, false);

        serverRequest = new AdServerRequest()
                .setListener(new CommonResponseListener<AdBean>() {

                    @Override
                    protected void onRequestSuccess(int code, AdBean result, RequestBase base,
                                                    String responseStr) {
                        handleResponse(code, result, base, responseStr);
                    }

                    @Override
                    public void onRequestStart(String requestContent) {
                        if (adRequest != null && adRequest.getListener() != null) {
                            AdLogUtil.Log().d("TAdNative", "onServerRequestStart");
                            adRequest.getListener().onStartLoad(requestContent);
                        }
                    }

                    protected void handleResponse(int code, AdBean result, RequestBase base,
                                                  String responseStr) {
                        // Responses that arrive after the timeout fired, or with no result, are
                        // ignored entirely.
                        if (isTimeout() || result == null) {
                            return;
                        }

                        AdLogUtil.Log().d("TAdNative", result.toString());
                        // The code below casts base to AdServerRequest, so any other request type
                        // stops here.
                        if (base == null || !(base instanceof AdServerRequest)) {
                            return;
                        }
                        AdLogUtil.Log().d("TAdNative", R.string.request_self_toast);

                        Response response = JsonUtil.parseToResponse(result, ((AdServerRequest) base).getRequest());
                        AdLogUtil.Log().d("TAdNative", "response = " + response.toString());

                        // An empty item list counts as no fill: status 1001 is tracked as a self
                        // event, given to selfServeResponse, and an error is built from the
                        // response's nbr and custom data.
                        if (response.getAdItems() == null || response.getAdItems().size() <= 0) {
                            //视同没量
                            HashMap<String, String> params = new HashMap<>();
                            params.put("net_type", AdNetUtil.getNetType());//网络状态;
                            // For example, a request started at 1000 ms and answered at 1350 ms
                            // reports "350".
                            params.put("during", String.valueOf(System.currentTimeMillis() - startTime));//距请求开始的时间;
                            params.put("status", "1001");
                            trackSelfEvent(params, true);
                            if (adRequest != null && adRequest.getListener() != null) {
                                adRequest.getListener().selfServeResponse(params);
                            }
                            if (adListener != null) {
                                adListener.onError(new TAdError(response.getNbr(), response.getCustomdata()));
                            }
                            return;
                        }

                        // Only the first item is loaded even when several ads were asked for;
                        // adCount reaches only the AD_ADMOB platform.
                        AdItem item = response.getAdItems().get(0);
                        // 将网络请求数据缓存到本地
                        if (!((AdServerRequest) base).isSync()) {
                            if (result.getExt() != null && result.getExt().getOffline() > 0 && !TextUtils.isEmpty(responseStr)) {
                                CacheUtil.getInstance().putString(EncoderUtil.EncoderByAlgorithm(base.getPlacementid()), responseStr);
                                // cache placementId for last_modified time
                                AdCacheUtil.cacheAdLastModefieTime(base.getPlacementid());
                                AdCacheUtil.cacheAdOfflineTime(base.getPlacementid(), result.getExt().getOffline());
                                AdLogUtil.Log().d("TAdNative", "from net");
                            }
                        } else {
                            AdLogUtil.Log().d("TAdNative", "from cache");
                        }

                        // Synchronous results carry the stored cache number for this placement,
                        // defaulting to "0", which is later sent with the fill log.
                        if (((AdServerRequest) base).isSync()) {
                            item.setCacheNum(PreferencesHelper.getInstance().getString("cache_num" + base.getPlacementid(), "0"));
                        }
                        //服务端响应打点上报
                        HashMap<String, String> params = new HashMap<>();
                        params.put("net_type", AdNetUtil.getNetType());//网络状态;
                        params.put("during", String.valueOf(System.currentTimeMillis() - startTime));//距请求开始的时间;
                        params.put("tid", response.getResponse_id());//服务端返回的response_id
                        params.put("status", "200");
                        params.put("data_type", ((AdServerRequest) base).isSync() ? "1" : "2");// 1 来至于同步接口 2 来至于异步接口
                        // The event is marked as self only when the item comes from AD_SELF.
                        trackSelfEvent(params, (item.getAdSource() == AdSource.AD_SELF));

                        // The installed-package filter applies only to AD_SELF items when the
                        // request enables the package check, the landing url, package name and
                        // version are all non-empty, and the landing url counts as pre-download.
                        if (item.getAdSource() == AdSource.AD_SELF && adRequest != null && adRequest.isCheckPkg() && !TextUtils.isEmpty(item.getLanding_url()) && !TextUtils.isEmpty(item.getPkgname()) && !TextUtils.isEmpty(item.getPkgver()) && PlatformUtil.isPreDownLoad(item.getLanding_url())) {
                            // If that package is already installed at the given version, status
                            // -999 goes to selfServeResponse, the SELF_AD_BE_FILTER error is
                            // raised, the pu_url log is sent, and no platform is loaded.
                            if (PackageUtil.checkApkExist(mContext, item.getPkgname(), Integer.parseInt(item.getPkgver()))) {
                                if (adRequest != null && adRequest.getListener() != null) {
                                    params.put("status", String.valueOf(-999));
                                    AdLogUtil.Log().e("TAdNative", item.getPkgname() + " " + item.getVer() + " is exist");
                                    adRequest.getListener().selfServeResponse(params);
                                }
                                if (adListener != null) {
                                    adListener.onError(TAdError.SELF_AD_BE_FILTER);
                                }
                                if (!TextUtils.isEmpty(item.getPu_url())) {
                                    LogRequest.syncUpdateLogRequest(item.getPu_url(), null, "");
                                }
                                return;
                            }
                        }

                        // The listener gets the status-200 parameters before the platform load
                        // starts.
                        if (adRequest != null && adRequest.getListener() != null) {
                            adRequest.getListener().selfServeResponse(params);
                        }
                        loadPlatformAd(base, item);
                    }

                    @Override
                    protected void onRequestError(TAdError error) {
                        // A request error after the timeout is dropped, as the listener already
                        // received onTimeOut.
                        if (isTimeout()) {
                            return;
                        }

                        HashMap<String, String> params = new HashMap<>();
                        params.put("net_type", AdNetUtil.getNetType());//网络状态;
                        params.put("during", String.valueOf(System.currentTimeMillis() - startTime));//距请求开始的时间;
                        // The error code is reported as the status, with the same network type and
                        // elapsed time as the success path.
                        params.put("status", String.valueOf(error.getErrorCode()));
                        trackSelfEvent(params, true);
                        if (adRequest != null && adRequest.getListener() != null) {
                            adRequest.getListener().selfServeResponse(params);
                        }
                        if (adListener != null) {
                            adListener.onError(error);
                        }
                    }
                })
                .setPlacementid(placementId)
                .setAd_type(Type.AdType.NATIVE);
        // The start time must be set before the request runs, because the response handlers
        // subtract it.
        startTime = System.currentTimeMillis();
        serverRequest.netRequestPreExecute();
        // The timer starts after the request is issued; its callback sets timedOut, and the
        // handlers above check that flag.
        runTimerTask();
    }


    /**
     * 开启定时器
     */
    @Override
    public void runTimerTask() {
        // Does nothing after destroy, since destroy nulls both the request and the timer.
        if (adRequest == null || timer == null) {
            return;
        }
        final int INTERVAL = adRequest.getScheduleTime();
        timedOut = false;
        // The old task is reset before rescheduling so an earlier timer cannot fire during this
        // load.
        timer.resetTimerTask();
        timer.setScheduleTime(INTERVAL);
        timer.setTimeOutCallback(timeOutCallback);
        timer.runTimerTask();
    }

    @Override
    public boolean isTimeout() {
        return timedOut;
    }


    /**
     * Picks a platform by the item's ad source, sets its placement and listener, and starts it; an
     * unknown source, a rejected item or any exception ends in an error on adListener.
     */
    private void loadPlatformAd(RequestBase base, AdItem data) {
        // 设置当前加载的广告
        currentAdItem = data;
        // 清空之前保存的对象
        if (platformAd != null) {
            platformAd.destroy();
            platformAd = null;
        }
        try {
            // The placement given to the platform is the request's id for AD_SELF and the item's
            // own id for AD_FAN and AD_ADMOB.
            String who = placementId;
            switch (data.getAdSource()) {
                case AD_SELF:
                    who = base.getPlacementid();
                    platformAd = new AdNativeGemini(this);
                    break;
                case AD_FAN:
                    //判断Facebook应用是否存在，不存在视为没填充
                    if (PackageUtil.checkApkExist(mContext, "com.facebook.katana", 0)) {
                        platformAd = new AdNativeFacebook(this);
                        who = data.getPlacementId();
                    }
                    break;
                case AD_ADMOB:
                    platformAd = new AdNativeAdmob(this, adCount);
                    who = data.getPlacementId();
                    break;
                default:
                    break;
            }
            //判断通过
            if (platformAd != null && platformAd.isPlatformExists() && platformAd.isAdAccepted(data)) {
                platformAd.setPlacementId(who);
                // Platforms report to the internal adListener, not to the request listener, so the
                // timeout filtering and timer reset apply to their results.
                platformAd.setAdListener(adListener);
                // 设置广告拦截
                if (data.getAdSource() == AdSource.AD_SELF && adRequest != null && adRequest.getIntercept() != null) {
                    ((IAdSelf) platformAd).setIntercept(adRequest.getIntercept());
                }
                AdLogUtil.Log().d("TAdNative", "loadPlatformAd start load ad");
                platformAd.loadAd();
            } else {
                if (adListener != null) {
                    adListener.onError(TAdError.PLATFORM_IS_NOT_EXIT);
                }
                AdLogUtil.Log().e("TAdNative", "loadPlatformAd faild");
            }
        } catch (Exception e) {
            AdLogUtil.Log().e("TAdNative", e.getMessage());
            if (adListener != null) {
                adListener.onError(TAdError.INTERNAL_ERROR);
            }
        }

    }


    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * Collects the view and, for a ViewGroup, all descendants depth-first with each parent first:
     * a root with children A (which holds C) and B gives root, A, C, B.
     */
    private void collectViews(List<View> views, View view) {
        if (views == null)
            return;
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                collectViews(views, parent.getChildAt(i));
            }
        }
    }
    ///////////////////////////事件绑定/////////////////////////////////////////////////


    /**
     * 事件绑定
     *
     * @param view View
     */
    @Deprecated
    public synchronized void registerView(@NonNull View view) {
        // Does nothing until a single ad has loaded and set nativeInfo.
        if (nativeInfo != null) {
            registerView(view, nativeInfo);
        }
    }

    /**
     * 事件绑定
     *
     * @param view           View
     * @param tAdNativeInfo  AdNative
     */
    public synchronized void registerView(@NonNull View view, TAdNativeInfo tAdNativeInfo) {
        List<View> views = new ArrayList<>();
        collectViews(views, view);
        registerViews(view, views, tAdNativeInfo);
    }

    /**
     * 事件绑定
     *
     * @param view           ad View
     * @param viewList       绑定View的list
     */
    @Deprecated
    public synchronized void registerViews(@NonNull View view, List<View> viewList) {
        if (nativeInfo != null) {
            registerViews(view, viewList, nativeInfo);
        }
    }

    /**
     * 事件绑定
     *
     * @param view           ad View
     * @param viewList       绑定View的list
     * @param tAdNativeInfo  AdNative
     */
    public synchronized void registerViews(@NonNull View view, List<View> viewList, TAdNativeInfo tAdNativeInfo) {
        // An empty or null list returns before any binding or visibility change.
        if (viewList == null || viewList.size() == 0) {
            return;
        }

        if (!isAdLoaded()) {
            AdLogUtil.Log().e("TAdNative", "Ad not loaded.");
        }

        // Any earlier binding is removed before the new one, so views are not registered twice;
        // both steps need a loaded platform.
        if (platformAd != null) {
            AdLogUtil.Log().d("TAdNative", "Native Ad was already registered with a View. Auto unregistering and proceeding.");
            ((IAdNativePlatform) platformAd).unregisterView(tAdNativeInfo);
        }

        if (platformAd != null) {
            ((IAdNativePlatform) platformAd).registerViewForInteraction(view, viewList, tAdNativeInfo);
            AdLogUtil.Log().d("TAdNative", "Native Ad start registered");
        }

        // Only GONE is changed; an INVISIBLE view stays invisible.
        if (View.GONE == view.getVisibility()) {
            // GONE的广告View绑定后置为可见
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The info must be non-null while a platform exists, because its title is read for the log.
     */
    public synchronized void unregisterViews(TAdNativeInfo tAdNativeInfo) {
        if (platformAd != null) {
            ((IAdNativePlatform) platformAd).unregisterView(tAdNativeInfo);
            AdLogUtil.Log().d("TAdNative", "反注册广告事件绑定，" + tAdNativeInfo.getTitle());
        }
    }


    public Object getNativeAd() {
       return null;

    }


    ///////////////destroy/////////////////

    /**
     * 回收广告资源
     */
    @Override
    public synchronized void destroy() {
        // The callback is cleared first so that timer work still in progress no longer marks a
        // timeout.
        timeOutCallback = null;
        if (platformAd != null) {
            platformAd.destroy();
            platformAd = null;
        }

        if (timer != null) {
            timer.resetTimerTask();
            timer = null;
        }

        if (serverRequest != null) {
            serverRequest.cancelRequest();
            serverRequest = null;
        }

        // With the request and listener nulled, later callbacks forward nothing, and a later
        // loadAd reports its errors to nobody.
        adRequest = null;
        adListener = null;

        trackDestroyEvent();

        AdLogUtil.Log().d("TAdNative", "destroy");
    }

    /**
     * Bridge between platforms and the request listener: load results and errors are filtered by
     * timeout and stop the timer, while clicks, shows and closes are passed through unchanged.
     */
    private TAdListener adListener = new TAdListener() {
        @Override
        public void onAdLoaded(TAdNativeInfo info) {
            try {
                // A load after the timeout is ignored, so the caller never gets both onTimeOut and
                // onAdLoaded.
                if (isTimeout()) {
                    AdLogUtil.Log().d("TAdNative", "Request time out");
                    return;
                }

                // Stopping the timer here keeps it from firing a timeout after a successful load.
                if (timer != null) {
                    timer.resetTimerTask();
                }
                adLoaded = true;

                // The fill log is sent only for non-self sources that supply a fill url.
                if (currentAdItem != null && currentAdItem.getAdSource() != AdSource.AD_SELF && !TextUtils.isEmpty(currentAdItem.getFill_url())) {
                    LogRequest.syncUpdateLogRequest(currentAdItem.getFill_url(), null, currentAdItem.getCacheNum());
                }

                // nativeInfo is kept only when a listener exists and the info is non-null.
                if (adRequest != null && adRequest.getListener() != null && info != null) {
                    nativeInfo = info;
                    AdLogUtil.Log().d("TAdNative", "onAdLoaded tAdNativeInfo is:=" + info.toString());
                    adRequest.getListener().onAdLoaded(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onAdLoaded(List<TAdNativeInfo> tAdNativeInfos) {
            // In single-ad mode a null or empty list forwards nothing and leaves the timer
            // running, so the timeout fires later.
            if (adCount == fixedCount) {
                if (tAdNativeInfos != null && tAdNativeInfos.size() > 0) {
                    onAdLoaded(tAdNativeInfos.get(0));
                }
            } else {
                // Multi-ad mode follows the single path but forwards the whole list and does not
                // set nativeInfo.
                try {
                    if (isTimeout()) {
                        AdLogUtil.Log().d("TAdNative", "Request time out");
                        return;
                    }

                    if (timer != null) {
                        timer.resetTimerTask();
                    }

                    adLoaded = true;
                    if (currentAdItem != null && currentAdItem.getAdSource() != AdSource.AD_SELF && !TextUtils.isEmpty(currentAdItem.getFill_url())) {
                        LogRequest.syncUpdateLogRequest(currentAdItem.getFill_url(), null, currentAdItem.getCacheNum());
                    }

                    if (adRequest != null && adRequest.getListener() != null && tAdNativeInfos != null) {
                        AdLogUtil.Log().d("TAdNative", "onAdLoaded tAdNativeInfos size is:=" + tAdNativeInfos.size());
                        adRequest.getListener().onAdLoaded(tAdNativeInfos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(TAdError error) {
            // An error after the timeout is dropped, so the listener gets at most one of onTimeOut
            // or onError.
            if (isTimeout()) {
                AdLogUtil.Log().e("TAdNative", "Request time out");
                return;
            }
            if (timer != null) {
                timer.resetTimerTask();
            }
            adLoaded = false;

            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().e("TAdNative", "native onError");
                adRequest.getListener().onError(error);
            }
        }

        // Click, show and close events are not gated by the timeout, so they are forwarded even
        // after onTimeOut.
        @Override
        public void onAdClicked() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d("TAdNative", "onAdClicked");
                adRequest.getListener().onAdClicked();
            }
        }

        @Override
        public void onSelfAdClicked(TAdNativeInfo info) {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d("TAdNative", "onAdClicked");
                adRequest.getListener().onSelfAdClicked(info);
            }
        }

        @Override
        public void onAdShow() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d("TAdNative", "onAdShow");
                adRequest.getListener().onAdShow();
            }
        }

        // Reached from the timer callback after timedOut has been set.
        @Override
        public void onTimeOut() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().e("TAdNative", "onError");
                adRequest.getListener().onTimeOut();
            }
        }

        @Override
        public void onAdClosed() {
            if (adRequest != null && adRequest.getListener() != null) {
                adRequest.getListener().onAdClosed();
            }
        }
    };

    private RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            // The flag is set before the listener is notified, so any response arriving during or
            // after this call is dropped.
            timedOut = true;// mark the request is timeout already.
            // TimeOut 事件日志打点
            trackKeyValue("timeout", String.valueOf(adRequest != null ? adRequest.getScheduleTime() : 0), true);
            if (adListener != null) {
                adListener.onTimeOut();
            }
        }
    };

    @Override
    public void trackSelfSlotId(String placementId, boolean flag) {
        // This method and the other tracking methods delegate to the tracker object.
        eventTracker.trackSelfSlotId(placementId, flag);
    }

    @Override
    public void trackKeyValue(String key, String value, boolean isSelf) {
        eventTracker.trackKeyValue(key, value, isSelf);
    }

    @Override
    public void trackSelfEvent(HashMap<String, String> params, boolean flag) {
        eventTracker.trackSelfEvent(params, flag);
    }

    @Override
    public void trackThirdEvent(HashMap<String, String> params, boolean flag) {
        eventTracker.trackThirdEvent(params, flag);
        // Unlike the other tracking methods, this one also passes the parameters to the request
        // listener's thirdServeResponse.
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
