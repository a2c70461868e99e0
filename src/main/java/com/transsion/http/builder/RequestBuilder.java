/*
 * Base for fluent request builders: each setter stores one general, cache or HTTPS setting and
 * returns the builder cast to T, so a chain keeps the subclass's own methods. The subclass turns
 * the collected settings into a RequestCall in build.
 */
package com.transsion.http.builder;

import com.transsion.http.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Request config base builder
 */
@SuppressWarnings("unchecked")
public abstract class RequestBuilder<T extends RequestBuilder> {

    //general settings
    protected int requestId;
    protected Object tag;
    protected String url;
    protected int connectTimeout;
    protected int readTimeout;
    protected Map<String, String> headers;
    protected boolean logEnabled;

    //cache settings
    protected boolean useHttpCache;

    //https settings
    protected HostnameVerifier hostnameVerifier;
    protected SSLSocketFactory sslSocketFactory;


    /**
     * Defaults are an empty header map that keeps insertion order, logging on, 10000 ms (10 s)
     * connect and read timeouts, and HTTP cache off. requestId stays 0, and tag, url and the SSL
     * settings stay null until set.
     */
    public RequestBuilder() {
        headers = new LinkedHashMap<>();
        logEnabled = true;
        connectTimeout = 1000 * 10;
        readTimeout = 1000 * 10;
        useHttpCache = false;
    }

    public T id(int requestId) {
        this.requestId = requestId;
        // The unchecked cast holds only when a subclass declares itself as T.
        return (T) this;
    }

    public T log(boolean b) {
        this.logEnabled = b;
        return (T) this;
    }


    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }


    /**
     * Merges into the existing map, so a key given both here and earlier ends with the new value;
     * the passed map is used directly only when the field is null.
     */
    public T headers(Map<String, String> headers) {
        if (this.headers != null) {
            this.headers.putAll(headers);
        } else {
            this.headers = headers;
        }
        return (T) this;
    }

    /**
     * Putting a key that already exists replaces its value rather than adding a second header.
     */
    public T addHeader(String key, String val) {
        this.headers.put(key, val);
        return (T) this;
    }

    public T connectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return (T) this;
    }

    public T readTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return (T) this;
    }


    public T httpCache(boolean useCache) {
        this.useHttpCache = useCache;
        return (T) this;
    }

    /**
     * sets the SSL factory to use when connecting to HTTPS URLs
     *
     * @param sslSocketFactory factory
     * @return builder
     */
    public T sslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
        return (T) this;
    }

    /**
     * sets the host name verifier
     *
     * @param hostnameVerifier verifier
     * @return builder
     */
    public T hostNameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
        return (T) this;
    }

    /**
     * Each subclass turns the fields collected above into the RequestCall it returns.
     */
    public abstract RequestCall build();

}
