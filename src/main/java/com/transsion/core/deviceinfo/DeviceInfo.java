package com.transsion.core.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.transsion.core.CoreUtil;

import java.util.UUID;

/**
 * Device identifiers read through CoreUtil's context.
 */
public class DeviceInfo {
    private static final String PREFS = "core_device_info";
    private static final String KEY_GAID = "gaid";
    private static String gaId;

    /**
     * The advertising id of this install. Google Play services is not part of the app, so the id
     * is made once as a random UUID and kept in the library's preferences; "" before CoreUtil.init.
     */
    public static synchronized String getGAId() {
        if (gaId == null) {
            Context context = CoreUtil.getContext();
            if (context == null) {
                return "";
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            gaId = prefs.getString(KEY_GAID, null);
            if (gaId == null) {
                gaId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_GAID, gaId).apply();
            }
        }
        return gaId;
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when it cannot be read.
     */
    public static String getAndroidID() {
        Context context = CoreUtil.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * The subscriber id (IMSI), or "" when it cannot be read (no READ_PHONE_STATE, no SIM).
     */
    public static String getIMSI() {
        try {
            return orEmpty(telephony().getSubscriberId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The SIM operator's MCC+MNC, or "".
     */
    public static String getSimOperator() {
        try {
            return orEmpty(telephony().getSimOperator());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The device id (IMEI), or "" when it cannot be read.
     */
    public static String getIMEI() {
        try {
            return orEmpty(telephony().getImei());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) CoreUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }
}
