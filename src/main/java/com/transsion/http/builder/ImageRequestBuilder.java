package com.transsion.http.builder;

import android.content.Context;

import com.transsion.http.RequestCall;
import com.transsion.http.request.RequestConfig;

import java.io.File;

/**
 * Builds a GET for image bytes; with cache(true) they are kept in "http_image" under the
 * context's cache dir and served from there next time.
 */
public class ImageRequestBuilder extends RequestBuilder<ImageRequestBuilder> {
    private final Context context;
    private boolean cache;

    public ImageRequestBuilder(Context context) {
        this.context = context;
    }

    public ImageRequestBuilder cache(boolean cache) {
        this.cache = cache;
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(new RequestConfig("GET", url).headers(headers)
                .timeouts(connectTimeout, readTimeout).httpCache(useHttpCache)
                .https(sslSocketFactory, hostnameVerifier).tag(tag).log(logEnabled)
                .cacheDir(cache ? new File(context.getCacheDir(), "http_image") : null));
    }
}
