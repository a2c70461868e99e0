package com.transsion.ga;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.transsion.core.CoreUtil;

import java.util.Locale;

/**
 * SIM and locale facts for the device-info event.
 */
public class SimInfo {

    /**
     * The mobile country code of the SIM operator, "" without a SIM.
     */
    public static String getMcc() {
        TelephonyManager tm = (TelephonyManager) CoreUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm != null ? tm.getSimOperator() : null;
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /**
     * Country and language of the device locale, e.g. "en_US".
     */
    public static String getCl() {
        return Locale.getDefault().toString();
    }
}
