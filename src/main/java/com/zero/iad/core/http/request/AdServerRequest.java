/*
 * Sends the bid request for one placement through the RequestBase flow. netRequestPosExecute
 * builds the Request, signals onServerRequestStart, and then either replays the kept body or posts
 * JSON. The kept body is read from CacheUtil under the placement id passed through EncoderUtil; a
 * replay is reported as status 200. Network results reach the listener's success or failure
 * callback with their real status.
 */
package com.zero.iad.core.http.request;

import android.text.TextUtils;

import com.transsion.core.utils.EncoderUtil;
import com.transsion.http.HttpClient;
import com.transsion.http.impl.StringCallback;
import com.transsion.json.Tson;
import com.zero.iad.core.bean.AdSize;
import com.zero.iad.core.bean.request.ImpBean;
import com.zero.iad.core.bean.request.NativeBean;
import com.zero.iad.core.bean.request.Request;
import com.zero.iad.core.config.TAdManager;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.constants.Type;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.UserAgentUtil;
import com.zero.iad.core.utils.cache.AdCacheUtil;
import com.zero.iad.core.utils.cache.CacheUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Asks the ad server for ads of one placement: posts the bid request as JSON to
 * ServerManager.getServerUrl() and hands the answer to the listener. While a body the server
 * allowed to keep (ext.offline) is still within its offline time, that body is handed over
 * instead, without a call (a sync request).
 */
public class AdServerRequest extends RequestBase<AdServerRequest> {
    private static final String TAG = "AdServerRequest";

    /**
     * A Type.AdType value: it is sent in the Request and decides whether native assets are asked
     * for.
     */
    private int ad_type;
    private AdSize mAdSize;
    private int adW;
    private int adH;
    /**
     * Ad count for the single imp; 1 unless setAds changes it.
     */
    private int ads = 1;
    private Request request;
    /**
     * Set only on the cache path and never reset, so the listener can tell that this answer came
     * without a network call.
     */
    private boolean sync;

    public AdServerRequest setAd_type(int ad_type) {
        this.ad_type = ad_type;
        return this;
    }

    public AdServerRequest setmAdSize(AdSize mAdSize) {
        this.mAdSize = mAdSize;
        return this;
    }

    public AdServerRequest setAdW(int adW) {
        this.adW = adW;
        return this;
    }

    public AdServerRequest setAdH(int adH) {
        this.adH = adH;
        return this;
    }

    public AdServerRequest setAds(int ads) {
        this.ads = ads;
        return this;
    }

    public Request getRequest() {
        return request;
    }

    public boolean isSync() {
        return sync;
    }

    @Override
    protected void netRequestPosExecute() {
        // Built before the cache check, so getRequest() returns a request on both paths; each call
        // gets a new random UUID as its id.
        request = createRequest();
        if (listener != null) {
            listener.onServerRequestStart(Constants.PLATFORM_SELF);
        }
        // The file is read only inside a valid offline window; an expired window, a missing file
        // or an empty body all fall through to the network.
        String cached = AdCacheUtil.isCacheAdValid(placementid)
                ? CacheUtil.getInstance().getString(EncoderUtil.EncoderByAlgorithm(placementid)) : null;
        if (!TextUtils.isEmpty(cached)) {
            sync = true;
            AdLogUtil.Log().d(TAG, "ad from cache, placementId:" + placementid);
            if (listener != null) {
                listener.onServerRequestSuccess(200, cached, this);
            }
            return;
        }
        String content = Tson.toJson(request);
        AdLogUtil.Log().d(TAG, "request:" + content);
        // Both timeouts are 15 s, and the client logs only when TAdManager debug is on.
        HttpClient.postJson().log(TAdManager.isDebug())
                .url(getRequestUrl())
                .sslSocketFactory(getSSLSocketfactory())
                .connectTimeout(15 * 1000)
                .readTimeout(15 * 1000)
                .addHeader("User-Agent", UserAgentUtil.getUserAgent())
                .content(content)
                .build().execute(new StringCallback(true) {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        AdLogUtil.Log().d(TAG, "response:" + response);
                        if (listener != null) {
                            listener.onServerRequestSuccess(statusCode, response, AdServerRequest.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response, Throwable throwable) {
                        AdLogUtil.Log().e(TAG, "error statusCode:" + statusCode + ", response:" + response);
                        if (listener != null) {
                            listener.onServerRequestFailure(statusCode, response, throwable);
                        }
                    }
                });
    }

    /**
     * One imp for the placement; native and splash ads also ask for a title, an icon, a main
     * image and a description.
     */
    private Request createRequest() {
        NativeBean nativeBean = null;
        if (ad_type == Type.AdType.NATIVE || ad_type == Type.AdType.SPLASH_NATIVE) {
            List<NativeBean.AssetsBean> assets = new ArrayList<>();
            // Ids 1 to 4 name the title, icon image, main image and description data assets, in
            // that order.
            assets.add(new NativeBean.AssetsBean(1, new NativeBean.Title(90), null, null));
            assets.add(new NativeBean.AssetsBean(2, null, new NativeBean.Img(Type.ImgType.ICON), null));
            assets.add(new NativeBean.AssetsBean(3, null, new NativeBean.Img(Type.ImgType.MAIN), null));
            assets.add(new NativeBean.AssetsBean(4, null, null, new NativeBean.Data(Type.DataType.DESC1)));
            nativeBean = new NativeBean(assets);
        }
        // An AdSize, when set, wins over adW and adH: an AdSize of 320x50 sends 320 and 50
        // whatever setAdW gave. With neither set, both values are 0.
        int w = mAdSize != null ? mAdSize.getWidth() : adW;
        int h = mAdSize != null ? mAdSize.getHeight() : adH;
        ImpBean imp = new ImpBean("1", placementid, ads, w, h, nativeBean);
        // One imp with id "1", in an immutable one-element list, sent with protocolV and ad_type.
        return new Request(UUID.randomUUID().toString(), Constants.protocolV, ad_type, Collections.singletonList(imp));
    }
}
