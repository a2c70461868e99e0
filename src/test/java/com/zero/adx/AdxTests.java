package com.zero.adx;

import android.app.Activity;
import com.transsion.core.CoreUtil;
import com.velsatec.weathers.AppLauncher;
import com.velsatec.weathers.StandIns;
import com.zero.adx.config.TAdManager;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.impl.TAdListener;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the ADX tests share: the SDK started as a host app starts it, and a listener that records its callbacks. */
public final class AdxTests {
    private AdxTests() {
    }

    /** Starts the stand-in servers and the SDK; returns a host activity for the ads. */
    public static Activity start() throws Exception {
        StandIns.start();
        CoreUtil.init(RuntimeEnvironment.getApplication());
        TAdManager.init(new TAdManager.AdConfigBuilder().setAppId(1001).setAppToken("weather-token").build());
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Adds "loaded", "shown", "clicked", "closed", "timeout" or "error CODE MESSAGE" to events. */
    public static TAdListener recorder(List<String> events) {
        return new TAdListener() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdShow() { events.add("shown"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdClosed() { events.add("closed"); }
            @Override public void onTimeOut() { events.add("timeout"); }
            @Override public void onError(TAdErrorCode e) { events.add("error " + e.getErrorCode() + " " + e.getErrorMessage()); }
        };
    }

    public static boolean heard(List<String> events, String event) throws InterruptedException {
        return AppLauncher.waitFor(() -> events.contains(event), 10000);
    }
}
