/*
 * Wraps one HTTP request built from a RequestConfig and hands it to a DefaultRequestDispatcher
 * when executed. It also exposes the request, a new UriRequest view of it, and an optional disk
 * cache.
 */
package com.transsion.http;

import com.transsion.http.cache.DiskCacheFactory;
import com.transsion.http.cache.DiskCache;
import com.transsion.http.dispatch.DefaultRequestDispatcher;
import com.transsion.http.dispatch.RequestDispatcher;
import com.transsion.http.request.RequestConfig;
import com.transsion.http.request.HttpRequest;
import com.transsion.http.request.UriRequest;
import com.transsion.http.impl.IHttpCallback;

public class RequestCall {
    private final HttpRequest request;
    private DiskCache diskCache;

    private RequestDispatcher dispatcher;

    public RequestCall(RequestConfig config) {
        request = config.createRequest();
        dispatcher = new DefaultRequestDispatcher();
    }


    /**
     * Builds a new DiskCache on every call when the request has a cache config; otherwise it
     * returns the field, which is null unless an earlier call built one.
     */
    public DiskCache getDiskCache() {
        if (request.getCacheConfig() != null) {
            diskCache = new DiskCacheFactory(request.getCacheConfig()).create();
        }

        return diskCache;
    }

    public UriRequest getUriRequest() {
        return new UriRequest(request);
    }


    public HttpRequest getRequest() {
        return request;
    }

    public void execute(IHttpCallback callback) {
        dispatcher.dispatch(this, callback);
    }

    public void execute() {
        this.execute(null);
    }

}
