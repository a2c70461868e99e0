/*
 * Turns the fields collected by RequestBuilder into a GET RequestConfig with no body and no disk
 * cache directory, and wraps it in a RequestCall.
 */
package com.transsion.http.builder;

import com.transsion.http.RequestCall;
import com.transsion.http.request.RequestConfig;

/**
 * Builds a GET request.
 */
public class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(new RequestConfig("GET", url).headers(headers)
                .timeouts(connectTimeout, readTimeout).httpCache(useHttpCache)
                .https(sslSocketFactory, hostnameVerifier).tag(tag).log(logEnabled));
    }
}
