package com.zero.iad.core.config;

import android.content.Context;

import com.transsion.core.CoreUtil;
import com.zero.iad.core.constants.Constants;

/**
 * The SDK's start and its debug switch.
 */
public final class TAdManager {
    private static boolean debug;

    /**
     * Keeps the application context for the SDK and names its broadcast actions.
     */
    public static void init(Context context) {
        CoreUtil.init(context);
        Constants.initNotification();
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
