/*
 * Fetches the bytes at a caller-set URL through the HttpClient image builder and passes them,
 * unchanged, to the listener inherited from RequestBase. Callers set the URL, and usually a
 * listener, and then call netRequestPreExecute, which runs netRequestPosExecute here. On success
 * this request object is passed back as well, so the listener can tell which download finished.
 */
package com.zero.iad.core.http.request;

import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.http.HttpClient;
import com.transsion.http.builder.ImageRequestBuilder;
import com.transsion.http.impl.HttpCallbackImpl;
import com.zero.iad.core.config.TAdManager;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.UserAgentUtil;

public class DownLoadRequest extends RequestBase<DownLoadRequest> {

    /**
     * Starts as "" rather than null, so getRequestUrl yields "" until setUrl is called; after
     * setUrl(null), TextUtils.isEmpty treats null as empty and "" is still returned.
     */
    private String url = "";

    public DownLoadRequest() {

    }

    @Override
    protected String getRequestUrl() {
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return "";
    }

    public DownLoadRequest setUrl(String mUrl) {
        this.url = mUrl;
        return this;
    }

    @Override
    protected void netRequestPosExecute() {
        AdLogUtil.Log().d("DownLoadRequest", "downloadBitmap url = " + getRequestUrl());
        // Response caching is turned on, so a repeated download of the same URL may be answered
        // from cache; the 30 s read timeout is twice the connect timeout.
        ImageRequestBuilder builder = HttpClient.image(CoreUtil.getContext());
        builder
                .log(TAdManager.isDebug())
                .cache(true)
                .connectTimeout(15 * 1000)
                .readTimeout(30 * 1000)
                .url(getRequestUrl())
                .addHeader("User-Agent", UserAgentUtil.getUserAgent());

        builder.build().execute(new HttpCallbackImpl(true) {
            @Override
            public void onSuccess(int statusCode, byte[] response) {
                // If cancelRequest cleared the listener before the response arrived, the
                // downloaded bytes are dropped without any callback.
                if (listener != null) {
                    AdLogUtil.Log().d("DownLoadRequest", "statusCode = " + statusCode);
                    listener.onServerRequestSuccess(statusCode, response, DownLoadRequest.this);
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] response, Throwable throwable) {
                if (listener != null) {
                    listener.onServerRequestFailure(statusCode, response, throwable);
                }
                AdLogUtil.Log().e("DownLoadRequest", "error statusCode = " + statusCode);
            }
        });
    }

}
