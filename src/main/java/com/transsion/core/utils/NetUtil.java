package com.transsion.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.transsion.core.CoreUtil;

/**
 * Network state of the device.
 */
public class NetUtil {

    /**
     * The type name of the active connected network ("WIFI", "MOBILE", ...), or "NONE".
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) CoreUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    /**
     * True when an active network is connected.
     */
    public static boolean checkNetworkState() {
        return !"NONE".equals(getNetworkType());
    }
}
