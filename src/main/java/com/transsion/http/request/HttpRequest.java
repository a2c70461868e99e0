/*
 * Wraps a RequestConfig and exposes its fields through getters. Only RequestConfig.createRequest
 * can build one, because the constructor is package-private. The config is held by reference, so
 * later setter calls on it show through every request made from it.
 */
package com.transsion.http.request;

import java.io.File;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * One request, read-only view of its config.
 */
public class HttpRequest {
    private final RequestConfig config;

    HttpRequest(RequestConfig config) {
        this.config = config;
    }

    public String getMethod() {
        return config.method;
    }

    public String getUrl() {
        return config.url;
    }

    public Map<String, String> getHeaders() {
        // Null when the builder gave no headers; UriRequest checks for that.
        return config.headers;
    }

    public byte[] getContent() {
        // Null for GET builds, which leaves the connection without a body.
        return config.content;
    }

    public String getContentType() {
        return config.contentType;
    }

    public int getConnectTimeout() {
        return config.connectTimeout;
    }

    public int getReadTimeout() {
        return config.readTimeout;
    }

    public boolean isUseHttpCache() {
        return config.useHttpCache;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return config.sslSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return config.hostnameVerifier;
    }

    public Object getTag() {
        return config.tag;
    }

    public boolean isLogEnabled() {
        return config.logEnabled;
    }

    /**
     * The disk cache directory, or null when the request is not cached on disk.
     */
    public File getCacheConfig() {
        return config.cacheDir;
    }
}
