package com.zero.iad.core.bean.request;

/**
 * One query parameter of a GET request (UrlUtils.getFullServerUrl).
 */
public class HttpProperty {
    private String key;
    private String value;

    public HttpProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
