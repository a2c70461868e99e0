package com.zero.adx.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velsatec.weathers.AppLauncher;
import com.velsatec.weathers.StandIns;
import com.zero.adx.AdxTests;
import com.zero.adx.ad.request.TAdRequest;
import com.zero.adx.bean.TAdNativeInfo;
import com.zero.adx.impl.TAdListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TAdNativeTest {

    @Test
    public void deliversTheServersAssetsAndReportsAClickOnTheRegisteredView() throws Exception {
        Activity host = AdxTests.start();
        List<TAdNativeInfo> loaded = new ArrayList<>();
        List<String> events = new ArrayList<>();
        TAdNative nativeAd = new TAdNative(host, "adx_native");
        TAdListener recorder = AdxTests.recorder(events);
        // Only the two callbacks this test needs are overridden; the native load delivers its info
        // through the onAdLoaded overload that takes it.
        nativeAd.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(new TAdListener() {
            @Override public void onAdLoaded(TAdNativeInfo info) { loaded.add(info); }
            @Override public void onAdClicked() { recorder.onAdClicked(); }
        }).build());

        nativeAd.loadAd();
        // Loading is asynchronous; this waits up to 10 seconds for the info.
        assertTrue(AppLauncher.waitFor(() -> !loaded.isEmpty(), 10000));
        TAdNativeInfo info = loaded.get(0);
        assertEquals("Rain boots", info.getTitle());
        assertEquals("Dry feet in any weather", info.getDescription());
        // The icon and the first image must already hold drawables when the info arrives.
        assertNotNull(info.getIcon().getDrawable());
        assertNotNull(info.getImage().get(0).getDrawable());

        LinearLayout view = new LinearLayout(host);
        TextView title = new TextView(host);
        view.addView(title);
        // Registering the outer layout makes a click on its child title count as an ad click.
        nativeAd.registerView(view, info);
        // Baseline of server click reports, taken before the tap.
        int clicks = StandIns.adx.clicks().size();
        title.performClick();
        assertTrue(AdxTests.heard(events, "clicked"));
        assertTrue(AppLauncher.waitFor(() -> StandIns.adx.clicks().size() == clicks + 1, 5000));
    }
}
