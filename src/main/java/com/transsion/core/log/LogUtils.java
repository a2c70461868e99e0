package com.transsion.core.log;

import android.util.Log;

/**
 * Static log calls for the transsion libraries. Errors are always written.
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
