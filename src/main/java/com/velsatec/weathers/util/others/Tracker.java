/*
 * Sends named app events to Firebase Analytics and to a second analytics client at once. The first
 * track call creates both clients and registers a step callback that forwards the second client's
 * step reports to Firebase. Each event carries a common bundle of locale country, device model and
 * brand, an app version string and device identifiers, plus the caller's data and a timestamp.
 */
package com.velsatec.weathers.util.others;

import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.transsion.athena.data.StepCallBack;
import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.ga.AthenaAnalytics;

import java.util.Locale;

public class Tracker {
    /**
     * Prefix on every event name below and on forwarded step events.
     */
    public static final String VERSION = "a0085_";

    public static int WEATHER_EVENT_TID=10170001;

    public static final String EVENT_OPEN_APP = VERSION+"open_app";
    public static final String EVENT_VISIT_ACCU = VERSION+"visit_accu";
    public static final String EVENT_REQUEST_AD_CK= VERSION+"request_ad_ck";
    public static final String EVENT_REQUEST_AD_SDK= VERSION+"request_ad_sdk";
    public static final String EVENT_REQUEST_SERVER= VERSION+"request_server";
    public static final String EVENT_DAILY_ACTIVE= VERSION+"daily_active";
    public static final String EVENT_DAILY_RESUME= VERSION+"daily_resume";
    public static final String EVENT_ENTER_SETTINGS = VERSION+"enter_settings";

    public static final String EVENT_OPEN_MENU = VERSION+"open_menu";
    public static final String EVENT_CLICK_ADD_CITY = VERSION+"click_add_city";
    public static final String EVENT_ADD_WIDGET = VERSION+"add_widget";
    public static final String EVENT_SCROLL_TO_BOTTOM = VERSION+"scroll_to_bottom";
    public static final String EVENT_CLICK_TOP_AD = VERSION+"click_top_ad";
    public static final String EVENT_WIDGET_AD = VERSION+"widget_ad";

    private static FirebaseAnalytics firebaseAnalytics;
    private static AthenaAnalytics athenaAnalytics;

    public static void track(String event, String data) {
        // Both clients are created together on the first call, keyed on firebaseAnalytics being
        // null; later calls reuse them.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(CoreUtil.getContext());
            athenaAnalytics = AthenaAnalytics.getInstance(WEATHER_EVENT_TID);
            // Step reports are logged to Firebase as VERSION plus the tid plus "_step", with the
            // step number and data added to the common bundle.
            athenaAnalytics.setStepCallback(new StepCallBack() {
                @Override
                public void step(int tid, int step, String data) {
                    long ts = System.currentTimeMillis();
                    Bundle bundle = buildCommonBundle();
                    bundle.putInt("step", step);
                    bundle.putString("data", data);
                    bundle.putLong("ts", ts);
                    firebaseAnalytics.logEvent(VERSION + tid + "_step", bundle);
                }
            });
        }
        long ts = System.currentTimeMillis();
        Bundle bundle = buildCommonBundle();
        bundle.putString("data", data);
        bundle.putLong("ts", ts);
        firebaseAnalytics.logEvent(event, bundle);
        // The same data and timestamp go to the second client under the event's own name and
        // WEATHER_EVENT_TID.
        TrackData trackData = new TrackData().add("data", data)
                .add("ts", ts);
        athenaAnalytics.track(event, trackData,WEATHER_EVENT_TID);
    }

    /**
     * Builds a fresh bundle for each event; the keys gaid, mmc and aid hold DeviceInfo.getGAId,
     * getIMSI and getAndroidID.
     */
    private static Bundle buildCommonBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("country", Locale.getDefault().getCountry());
        bundle.putString("model", Build.MODEL);
        bundle.putString("brand", Build.BRAND);
        bundle.putString("version", "3.3.1.7");
        bundle.putString("gaid", DeviceInfo.getGAId());
        bundle.putString("mmc", DeviceInfo.getIMSI());
        bundle.putString("aid", DeviceInfo.getAndroidID());
        return bundle;
    }
}
