package com.zero.iad.core.utils;

import android.webkit.WebSettings;

import com.transsion.core.CoreUtil;

/**
 * The User-Agent the SDK's requests carry: the device's WebView user agent, like its ad pages.
 */
public class UserAgentUtil {
    private static String userAgent;

    public static synchronized String getUserAgent() {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(CoreUtil.getContext());
            } catch (RuntimeException e) {
                userAgent = System.getProperty("http.agent", "");
            }
        }
        return userAgent;
    }
}
