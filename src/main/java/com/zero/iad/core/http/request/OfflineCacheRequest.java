/*
 * Requests offline-cached ads for a placement from a caller-supplied base URL, adding device
 * identifiers and the placement's stored cache number as query parameters. Callers set the base
 * URL, placement id, params (normally from createServerRequestParams) and listener, then call
 * netRequestPreExecute. Both callbacks are delivered on the main looper.
 */
package com.zero.iad.core.http.request;

import android.os.Looper;
import android.text.TextUtils;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.http.HttpClient;
import com.transsion.http.builder.GetRequestBuilder;
import com.transsion.http.impl.StringCallback;
import com.zero.iad.core.bean.request.HttpProperty;
import com.zero.iad.core.config.TAdManager;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PreferencesHelper;
import com.zero.iad.core.utils.UrlUtils;
import com.zero.iad.core.utils.UserAgentUtil;

import java.util.ArrayList;

public class OfflineCacheRequest extends RequestBase<OfflineCacheRequest> {
    /**
     * 请求参数
     */
    private ArrayList<HttpProperty> params;
    /**
     * Holds the base URL from setUrl; getRequestUrl overwrites it with the full URL including
     * params, so call getRequestUrl only once per setUrl.
     */
    private String url = "";

    private String TAG = "OfflineCacheRequest";

    public OfflineCacheRequest() {
    }

    public OfflineCacheRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * An overload taking params, not RequestBase's no-argument getRequestUrl.
     */
    public String getRequestUrl(ArrayList<HttpProperty> params) {
        url = UrlUtils.getFullServerUrl(url, params);
        return url;
    }

    public OfflineCacheRequest setParams(ArrayList<HttpProperty> params) {
        this.params = params;
        return this;
    }

    public ArrayList<HttpProperty> createServerRequestParams() {
        ArrayList<HttpProperty> params = new ArrayList<>();
        addParam(params, "imei", DeviceInfo.getIMEI(), "");
        addParam(params, "imsi", DeviceInfo.getIMSI(), "");
        addParam(params, "android_id", DeviceInfo.getAndroidID(), "");
        // 获取保存的缓存序号
        String cacheNum = PreferencesHelper.getInstance().getString("cache_num" + placementid, "0");
        // A stored value of only whitespace leaves the parameter out; any other value is sent
        // untrimmed.
        if (!"".equals(cacheNum.trim())) {
            addParam(params, "cache_num", cacheNum, "");
        }
        return params;
    }

    @Override
    protected void netRequestPosExecute() {

        //获取请求的URL字符串
        String url = getRequestUrl(params);
        AdLogUtil.Log().d(TAG, "url:=" + url);
        GetRequestBuilder builder = HttpClient.get();
        builder.log(TAdManager.isDebug())
                .url(url)
                .connectTimeout(15 * 1000)
                .readTimeout(15 * 1000)
                .addHeader("User-Agent", UserAgentUtil.getUserAgent());
        // Callbacks run on the main looper, so listener code may touch the UI but should not
        // block.
        builder.build().execute(new StringCallback(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, String response) {
                // An empty body on success produces no callback at all.
                if (!TextUtils.isEmpty(response)) {
                    AdLogUtil.Log().d(TAG, "response = " + response);
                    if (listener != null) {
                        listener.onServerRequestSuccess(statusCode, response, OfflineCacheRequest.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {

                if (listener != null) {
                    listener.onServerRequestFailure(statusCode, response, throwable);
                }
                AdLogUtil.Log().e(TAG, "error statusCode:=" + statusCode + " error message = " + throwable.getMessage());
            }
        });

    }

    private void addParam(ArrayList<HttpProperty> target, String key, String value, String defaultValue) {
        if (null == target) {
            target = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(value)) {
            target.add(new HttpProperty(key, value));
        } else {
            target.add(new HttpProperty(key, defaultValue));
        }
    }

}
