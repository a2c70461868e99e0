/*
 * Mutable holder that the request builders fill through chained setters and that HttpRequest reads
 * through package access; createRequest wraps it without copying. Only method and url are fixed at
 * construction. Fields left unset keep Java defaults: null references, 0 timeouts and false flags.
 */
package com.transsion.http.request;

import java.io.File;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * The settings a builder collected; each setter returns this.
 */
public class RequestConfig {
    final String method;
    final String url;
    Map<String, String> headers;
    byte[] content;
    String contentType;
    /**
     * A timeout left at 0 is passed straight to HttpURLConnection, where 0 means wait without
     * limit.
     */
    int connectTimeout;
    int readTimeout;
    boolean useHttpCache;
    SSLSocketFactory sslSocketFactory;
    HostnameVerifier hostnameVerifier;
    Object tag;
    boolean logEnabled;
    File cacheDir;

    public RequestConfig(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public RequestConfig headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * Sets the body and its type together. UriRequest sends the type only when the body is
     * non-null.
     */
    public RequestConfig content(byte[] content, String contentType) {
        this.content = content;
        this.contentType = contentType;
        return this;
    }

    public RequestConfig timeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        return this;
    }

    public RequestConfig httpCache(boolean useHttpCache) {
        this.useHttpCache = useHttpCache;
        return this;
    }

    public RequestConfig https(SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
        return this;
    }

    public RequestConfig tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestConfig log(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    /**
     * The directory of the disk cache; null means no disk cache.
     */
    public RequestConfig cacheDir(File cacheDir) {
        this.cacheDir = cacheDir;
        return this;
    }

    /**
     * Each call returns a new HttpRequest over this same config.
     */
    public HttpRequest createRequest() {
        return new HttpRequest(this);
    }
}
