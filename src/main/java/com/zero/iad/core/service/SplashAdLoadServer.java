/*
 * Started service that fetches one splash native ad per start command and preloads its images into
 * the local ad cache. onStartCommand cancels a request still in flight, resets event tracking for
 * the placement, then builds and sends an AdServerRequest whose callbacks track timing and status.
 * On success, images are pre-cached for the first returned item, or for the cached item when it
 * belongs to the same placement, and that item is stored under Constants.AD_CACHE with a flag for
 * whether caching worked. Bound clients set a TAdListener through InnerBinder. The service stops
 * itself after each response or error.
 */
package com.zero.iad.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.CacheAdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.response.AdBean;
import com.zero.iad.core.bean.response.Response;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.constants.Type;
import com.zero.iad.core.data.local.AdCacheRepository;
import com.zero.iad.core.http.callback.CommonResponseListener;
import com.zero.iad.core.http.request.AdServerRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.stat.EventTracker;
import com.zero.iad.core.stat.EventTrackerImpl;
import com.zero.iad.core.utils.AdImageHelper;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AdNetUtil;
import com.zero.iad.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplashAdLoadServer extends Service {
    private AdServerRequest adRequest;
    private long startTime;
    private String placementId;
    /**
     * Set in onRequestStart and cleared when a response or error arrives; a new start command
     * cancels the old request only while this is true.
     */
    private boolean requesting = false;
    private EventTracker eventTracker = new EventTrackerImpl();
    private TAdListener adListener;
    AdCacheRepository cacheRepository = new AdCacheRepository();

    @Override
    public void onCreate() {
        super.onCreate();
        AdLogUtil.Log().d("SplashAdLoadServer", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AdLogUtil.Log().d("SplashAdLoadServer", "onStart");
        // The placement keys the request, the tracking events and the cache ownership check in the
        // response handler.
        placementId = intent.getStringExtra("placementId");
        // 如果请求还未返回
        if (null != adRequest && requesting) {
            adRequest.cancelRequest();
            adRequest = null;
        }

        eventTracker.trackClearEvent();
        eventTracker.trackSelfSlotId(placementId, false);

        adRequest = new AdServerRequest().
                setListener(new CommonResponseListener<AdBean>() {

                    @Override
                    protected void onRequestSuccess(int code, AdBean adBean, RequestBase requestBase, String responseStr) {
                        handleResponse(code, adBean, requestBase, responseStr);
                    }

                    @Override
                    public void onRequestStart(String platform) {
                        requesting = true;
                        AdLogUtil.Log().d("SplashAdLoadServer", "onServerRequestStart");
                    }

                    // A null bean or a request that is not an AdServerRequest skips tracking and
                    // caching, but the service still stops.
                    protected void handleResponse(int src, AdBean bean, RequestBase requestBase, String exData) {
                        requesting = false;
                        if (null != bean && null != requestBase && requestBase instanceof AdServerRequest) {

                            Response response = JsonUtil.parseToResponse(bean, ((AdServerRequest) requestBase).getRequest());

                            AdLogUtil.Log().d("SplashAdLoadServer", "response = " + response.toString());
                            if (response.getAdItems() != null && response.getAdItems().size() > 0) {
                                // Only the first returned item is used.
                                final AdItem adItem = response.getAdItems().get(0);

                                HashMap<String, String> custom = new HashMap<String, String>();
                                custom.put("net_type", AdNetUtil.getNetType());
                                // Measured from startTime, which is set just before sending; for
                                // example, a request sent at 1000 and answered at 1450 gives
                                // "450".
                                custom.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                                custom.put("tid", response.getResponse_id());
                                custom.put("status", "200");
                                // 同步请求为1，异步请求为2
                                custom.put("data_type", ((AdServerRequest) requestBase).isSync() ? "1" : "2");
                                eventTracker.trackSelfEvent(custom, true);

                                if (null != adListener) {
                                    adListener.selfServeResponse(custom);
                                }

                                if (null != cacheRepository) {
                                    //预加载数据并且把预加载的数据放到缓存中去
                                    CacheAdItem cacheAdItem = cacheRepository.loadCacheAd(Constants.AD_CACHE);
                                    // 缓存的广告属于当前placementId时重新缓存它，否则缓存新返回的广告
                                    if (cacheAdItem == null) {
                                        cacheImages(adItem);
                                    } else if (placementId.equals(cacheAdItem.ad.getPlacementId())) {
                                        cacheImages(cacheAdItem.ad);
                                    } else {
                                        cacheImages(adItem);
                                    }
                                }
                            } else {
                                // An empty response is tracked with status 1001, and the listener
                                // receives the response's nbr and customdata as the error.
                                HashMap<String, String> custom = new HashMap<String, String>();
                                custom.put("net_type", AdNetUtil.getNetType());
                                custom.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                                custom.put("status", "1001");
                                eventTracker.trackSelfEvent(custom, true);

                                AdLogUtil.Log().d("SplashAdLoadServer", "request new splash ad:no ads");
                                if (null != adListener) {
                                    adListener.onError(new TAdError(response.getNbr(), response.getCustomdata()));
                                }
                            }
                        }
                        stopSelf();
                    }

                    @Override
                    protected void onRequestError(TAdError tAdError) {
                        // Unlike the empty-response case, this path only tracks the error and does
                        // not notify the listener.
                        requesting = false;
                        HashMap<String, String> custom = new HashMap<String, String>();
                        custom.put("net_type", AdNetUtil.getNetType());
                        custom.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                        custom.put("status", String.valueOf(tAdError.getErrorCode()));
                        eventTracker.trackSelfEvent(custom, true);
                        AdLogUtil.Log().d("SplashAdLoadServer", "request new splash ad error:" + tAdError.toString());
                        stopSelf();
                    }
                }).setPlacementid(placementId).setAd_type(Type.AdType.SPLASH_NATIVE);

        // Set after the request is built and before it is sent, so the "during" values cover only
        // the network round trip and response handling.
        startTime = System.currentTimeMillis();
        adRequest.netRequestPreExecute();

        return START_NOT_STICKY; //停止时，不再启动
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventTracker.trackDestroyEvent();
        AdLogUtil.Log().d("SplashAdLoadServer", "Splash Ad Service onDestroy");
    }

    /**
     * Collects URLs by material type: one image for MAT_IMAGE, icon and main image for
     * MAT_IMAGE_TEXT, and none for other types. Both outcomes store the item under AD_CACHE,
     * marked true from onImagesCached and false from onImagesFailedToCache, each with the current
     * time.
     */
    private void cacheImages(final AdItem adItem) {
        List<String> imageUrls = new ArrayList<>();
        int matType = adItem.getMatType();
        if (matType == Type.MatType.MAT_IMAGE) {
            imageUrls.add(adItem.getIurl());
        } else if (matType == Type.MatType.MAT_IMAGE_TEXT) {
            String icon = adItem.getIcon().getUrl();
            String mainImage = adItem.getImage().getUrl();
            imageUrls.add(icon);
            imageUrls.add(mainImage);
        }

        AdImageHelper.preCacheImages(imageUrls, new AdImageHelper.ImageListener() {
            @Override
            public void onImagesCached() {
                CacheAdItem cacheAdItem = new CacheAdItem(adItem, true, System.currentTimeMillis());
                cacheRepository.addCache(Constants.AD_CACHE, cacheAdItem);
            }

            @Override
            public void onImagesFailedToCache(TAdError error) {
                CacheAdItem cacheAdItem = new CacheAdItem(adItem, false, System.currentTimeMillis());
                cacheRepository.addCache(Constants.AD_CACHE, cacheAdItem);
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder whose getService gives this instance, so the client can
        // call setAdListener.
        return new InnerBinder();
    }

    public void setAdListener(TAdListener adListener) {
        this.adListener = adListener;
    }

    public class InnerBinder extends Binder {
        public SplashAdLoadServer getService() {
            return SplashAdLoadServer.this;
        }
    }
}
