package com.transsion.http;

import android.content.Context;

import com.transsion.http.builder.GetRequestBuilder;
import com.transsion.http.builder.ImageRequestBuilder;
import com.transsion.http.builder.PostJsonRequestBuilder;

/**
 * Entry point: hands out a new builder for each request.
 */
public class HttpClient {

    public static GetRequestBuilder get() {
        return new GetRequestBuilder();
    }

    public static PostJsonRequestBuilder postJson() {
        return new PostJsonRequestBuilder();
    }

    /**
     * A GET for image bytes; with cache(true) the bytes are kept under the context's cache dir.
     */
    public static ImageRequestBuilder image(Context context) {
        return new ImageRequestBuilder(context);
    }
}
