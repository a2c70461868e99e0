/*
 * One shared instance that checks the debug flag on every call, so switching debug mode takes
 * effect at once. Each message's tag is prefixed with "ADX__".
 */
package com.zero.adx.util;

import android.util.Log;

import com.zero.adx.config.TAdManager;

/**
 * The ADX SDK's log. Messages are written only in the SDK's debug mode (TAdManager.isDebug()).
 */
public class AdLogger {

    private static final String TAG = "ADX";
    private static final AdLogger instance = new AdLogger();

    public static AdLogger getInstance() {
        return instance;
    }

    public void d(String tag, String msg) {
        if (TAdManager.isDebug()) {
            // For example, d("PlatformAd", m) logs m under the tag "ADX__PlatformAd".
            Log.d(TAG + "__" + tag, msg);
        }
    }

    public void w(String tag, String msg) {
        if (TAdManager.isDebug()) {
            Log.w(TAG + "__" + tag, msg);
        }
    }

    public void e(String tag, String msg) {
        if (TAdManager.isDebug()) {
            Log.e(TAG + "__" + tag, msg);
        }
    }
}
