/*
 * Shared base for the ad HTTP requests: it holds the listener and placement id and offers fluent
 * setters typed to the subclass through the self-referential T. It also routes the public
 * netRequestPreExecute to each subclass's netRequestPosExecute. Subclasses read listener inside
 * their response callbacks, so clearing it through cancelRequest suppresses later notifications
 * without stopping the network call.
 */
package com.zero.iad.core.http.request;

import com.zero.iad.core.config.ServerManager;
import com.zero.iad.core.http.callback.ResponseBaseListener;
import com.zero.iad.core.utils.HttpsConfigUtil;

import javax.net.ssl.SSLSocketFactory;

/**
 * 网络请求基类
 *
 */
public abstract class RequestBase<T extends RequestBase> {
    /**
     * Read by the subclass callbacks when the response arrives, not captured when the request is
     * sent.
     */
    protected ResponseBaseListener listener = null;
    /**
     * Defaults to "0"; OfflineCacheRequest builds its preference key from this value.
     */
    protected String placementid = "0";

    public RequestBase() {
    }

    public T setListener(ResponseBaseListener listener) {
        this.listener = listener;
        // An unchecked cast that is correct only when a subclass declares itself as T, as each
        // subclass shown here does.
        return (T) this;
    }

    public T setPlacementid(String placementid) {
        this.placementid = placementid;
        return (T) this;
    }
    
    public String getPlacementid() {
        return placementid;
    }

    /**
     * cancel request
     */
    public void cancelRequest() {
        // Only clears the listener; an HTTP call already started still runs to completion.
        if (listener != null) {
            listener = null;
        }
    }


    /**
     * do net request (pre)
     */
    public void netRequestPreExecute() {
        // Does nothing but delegate, so the request is started on the caller's thread.
        netRequestPosExecute();
    }

    /**
     * 获取请求的URL地址
     */
    protected String getRequestUrl() {
        // Default URL from ServerManager. DownLoadRequest and StatisticsRequest override this
        // method, while MediaConfigRequest and OfflineCacheRequest use their own overloads that
        // take params.
        return ServerManager.getServerUrl();
    }

    /**
     * 获取Https的证书设置
     */
    protected SSLSocketFactory getSSLSocketfactory() {

        // Builds the factory from a single embedded PEM certificate; MediaConfigRequest and
        // StatisticsRequest pass it to their builders, while DownLoadRequest and
        // OfflineCacheRequest do not.
        return HttpsConfigUtil.getSSLSocketFactory("-----BEGIN CERTIFICATE-----\nMIIDqTCCApGgAwIBAgIJAJ0NJH7zEvQVMA0GCSqGSIb3DQEBCwUAMGoxCzAJBgNV\nBAYTAklSMQ8wDQYDVQQIDAZEdWJsaW4xDzANBgNVBAcMBkR1YmxpbjESMBAGA1UE\nCgwJbW9iYWR2ZW50MQswCQYDVQQLDAJNSTEYMBYGA1UEAwwPKi5tb2JhZHZlbnQu\nY29tMCAXDTE3MDkyOTAzMDIwMloYDzIxMTcwOTA1MDMwMjAyWjBqMQswCQYDVQQG\nEwJJUjEPMA0GA1UECAwGRHVibGluMQ8wDQYDVQQHDAZEdWJsaW4xEjAQBgNVBAoM\nCW1vYmFkdmVudDELMAkGA1UECwwCTUkxGDAWBgNVBAMMDyoubW9iYWR2ZW50LmNv\nbTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAORRW0xU1ORADBfFxVn4\nFlkUQrmqhYHlteE913+V1qEJHXNOlPlQ58JRhBxN+srm+/RcL8wV0IL00L3nGwix\nL6QHN06sUNaS5VeBap7v9TPXfXcdsI6ZdiCl0StCg2HJ6GFT2+wtYulanKXn1F2L\nzLMoz0CNFjDhRpXNRrQJb0rP5/YrosXNVBKGbtvjhuTNN4/BkhYnlJlBSC/XCH4x\ntxHSSta91+1pPasbAyOFN99cN5Q0R4jRdK1//lU9Q7DXbmHLT1l4xoHE+bhXhPge\n7BhgIM7WDLqg2LcMuvy1MIYUVxavIF0yQJwgCV+URmnMOpP2CtSAghrUn+2iuJ23\ncUMCAwEAAaNQME4wHQYDVR0OBBYEFBezBDUYJb9S9WqQNAQnPN7YxUv+MB8GA1Ud\nIwQYMBaAFBezBDUYJb9S9WqQNAQnPN7YxUv+MAwGA1UdEwQFMAMBAf8wDQYJKoZI\nhvcNAQELBQADggEBAEsUHUkpt8r0rIv61Uoqgax93AtpctGdZOtGLC9gOxmCB57Z\nHCq7CCwiQvgUm2yJ9bI+yYm4QLXyY6CVU6TBxgnczKEn6N50X46t/sN99HHDyjDP\nGGkSUvYVxcltykrIXplVl20MkdScP+1zE+xbAYvP/0/SfnEkb2baOZ3pEQX70Z0u\nKntk/GzMIW2TuEZM8Uh/f65djzo6xuGls9EEchEbxThcqHTSK20szv73+vXvchVs\n2c2VPHM0BZKIChLBcI15aBo6HnR0I0CFdq/pT2fllVspY5TD/evHKX+0HR9e29dN\nwF879UmmL0kAyObWEiHn98+wIlW29/T0eGaBtB4=\n-----END CERTIFICATE-----");
    }

    /**
     * do net request (post)
     */
    protected abstract void netRequestPosExecute();

}
