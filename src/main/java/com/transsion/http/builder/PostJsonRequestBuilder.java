/*
 * Builds a POST that sends its content text as a UTF-8 JSON body, and carries over
 * RequestBuilder's headers, timeouts, cache flag, HTTPS, tag and log settings.
 */
package com.transsion.http.builder;

import com.transsion.http.RequestCall;
import com.transsion.http.request.RequestConfig;

import java.nio.charset.StandardCharsets;

/**
 * Builds a POST whose body is a JSON text.
 */
public class PostJsonRequestBuilder extends RequestBuilder<PostJsonRequestBuilder> {
    /**
     * Starts empty, so a POST built without content(...) still sends a zero-length body with the
     * JSON content type.
     */
    private String content = "";

    public PostJsonRequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(new RequestConfig("POST", url).headers(headers)
                .content(content.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8")
                .timeouts(connectTimeout, readTimeout).httpCache(useHttpCache)
                .https(sslSocketFactory, hostnameVerifier).tag(tag).log(logEnabled));
    }
}
