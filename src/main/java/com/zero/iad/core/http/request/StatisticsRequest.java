/*
 * Sends one GET tracking ping to a URL, optionally extended with a cache number and tap
 * coordinates, over HTTPS with RequestBase's socket factory. Call order matters: setCacheNum must
 * come before setUrl, because setUrl builds the cache number into the stored URL, while
 * getRequestUrl adds the tap point only at send time.
 */
package com.zero.iad.core.http.request;

import android.os.Looper;
import android.text.TextUtils;

import com.transsion.http.HttpClient;
import com.transsion.http.builder.GetRequestBuilder;
import com.transsion.http.impl.StringCallback;
import com.zero.iad.core.config.TAdManager;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.UserAgentUtil;

public class StatisticsRequest extends RequestBase<StatisticsRequest> {

    private String TAG = "StatisticsRequest";
    private String url = "";
    private TapPoint point = null;
    private String cacheNum;

    public StatisticsRequest() {

    }

    public StatisticsRequest setUrl(String url) {
        if (TextUtils.isEmpty(cacheNum)) {
            this.url = url;
        } else {
            this.url = url + "&cache_num=" + cacheNum;
        }
        return this;
    }

    @Override
    protected String getRequestUrl() {
        String requestUrl = "";
        // Without a URL the point is also skipped and "" is returned.
        if (url != null) {
            requestUrl = url;
            if (point != null) {
                // Floats print in Java's decimal form; for example, point (10, 20.5) appends
                // "&x=10.0&y=20.5".
                requestUrl += "&x=" + point.pointX + "&y=" + point.pointY;
            }
        }
        return requestUrl;
    }


    public StatisticsRequest setPoint(TapPoint point) {
        this.point = point;
        return this;
    }

    public StatisticsRequest setCacheNum(String cacheNum) {
        this.cacheNum = cacheNum;
        return this;
    }


    @Override
    protected void netRequestPosExecute() {
        // The URL is rebuilt both for the log and for the builder; both calls give the same
        // string.
        AdLogUtil.Log().d(TAG, "log to net url:= " + getRequestUrl());

        GetRequestBuilder builder = HttpClient.get();
        builder.log(TAdManager.isDebug())
                .url(getRequestUrl())
                .sslSocketFactory(getSSLSocketfactory())
                .connectTimeout(15 * 1000)
                .readTimeout(15 * 1000)
                .addHeader("User-Agent", UserAgentUtil.getUserAgent());

        // Callbacks are delivered on the main looper.
        builder.build().execute(new StringCallback(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, String response) {
                // An empty body on success produces no callback.
                if (!TextUtils.isEmpty(response)) {
                    AdLogUtil.Log().d(TAG, "response=" + response + "statusCode=" + statusCode);
                    if (listener != null) {
                        listener.onServerRequestSuccess(statusCode, response, StatisticsRequest.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                AdLogUtil.Log().e(TAG, "error response = " + response);
                if (listener != null) {
                    listener.onServerRequestFailure(statusCode, response, throwable);
                }
            }
        });
    }

    /**
     * Package-private holder for the tap position that LogRequest passes in; LogRequest's short
     * overload uses -1, -1 when no position is given.
     */
    static class TapPoint {
        public float pointX;
        public float pointY;

        TapPoint(float x, float y) {
            pointX = x;
            pointY = y;
        }
    }

}
