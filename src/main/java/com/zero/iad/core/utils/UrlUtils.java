package com.zero.iad.core.utils;

import android.net.Uri;

import com.zero.iad.core.bean.request.HttpProperty;

import java.util.ArrayList;

/**
 * Builds GET URLs.
 */
public class UrlUtils {

    /**
     * The base URL with the parameters added to its query, encoded ("?" or "&" as the base needs).
     */
    public static String getFullServerUrl(String baseUrl, ArrayList<HttpProperty> params) {
        if (params == null || params.isEmpty()) {
            return baseUrl;
        }
        StringBuilder sb = new StringBuilder(baseUrl);
        char separator = baseUrl.contains("?") ? '&' : '?';
        for (HttpProperty param : params) {
            sb.append(separator).append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
            separator = '&';
        }
        return sb.toString();
    }
}
