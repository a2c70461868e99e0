package com.zero.adx.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import com.velsatec.weathers.AppLauncher;
import com.velsatec.weathers.StandIns;
import com.zero.adx.AdxTests;
import com.zero.adx.ad.request.TAdRequest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TAdBannerViewTest {

    @Test
    public void showsTheServersCreativeReportsItAndReloadsAfterItsRefreshSeconds() throws Exception {
        Activity host = AdxTests.start();
        List<String> events = new ArrayList<>();
        TAdBannerView banner = new TAdBannerView(host, "adx_banner");
        host.setContentView(banner);
        banner.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(AdxTests.recorder(events)).build());
        int requests = StandIns.adx.requests().size();
        int impressions = StandIns.adx.impressions().size();

        banner.loadAd();
        assertTrue(AdxTests.heard(events, "shown"));
        // The creative is the banner's first child, an ImageView that must hold a drawable.
        assertTrue(((ImageView) banner.getChildAt(0)).getDrawable() != null);
        // The impression ping travels separately from the shown callback, so it is polled for on
        // its own.
        assertTrue(AppLauncher.waitFor(() -> StandIns.adx.impressions().size() == impressions + 1, 5000));

        events.clear();
        // Thirty seconds of main-looper time covers the banner's refresh interval, which triggers
        // the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(AdxTests.heard(events, "shown"));
        // Two requests in all, the first load and exactly one refresh; for example, 5 before
        // becomes 7.
        assertEquals(requests + 2, StandIns.adx.requests().size());
        banner.destroy();
    }
}
