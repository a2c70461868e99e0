package com.zero.adx.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import com.velsatec.weathers.AppLauncher;
import com.velsatec.weathers.StandIns;
import com.zero.adx.AdxTests;
import com.zero.adx.R;
import com.zero.adx.ad.request.TAdRequest;
import com.zero.adx.bean.response.AdBean;
import com.zero.adx.ui.activity.TAdActivity;
import com.zero.adx.ui.activity.TAdExposureActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TAdInterstitialTest {
    /**
     * Per-test list the recorder fills; each test gets a new instance.
     */
    private final List<String> events = new ArrayList<>();

    /** Loads the H5 interstitial, which shows itself in TAdActivity. */
    private Activity show() throws Exception {
        Activity host = AdxTests.start();
        TAdInterstitial interstitial = new TAdInterstitial(host, "adx_interstitial");
        interstitial.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(AdxTests.recorder(events)).build());
        interstitial.loadAd();
        assertTrue(AdxTests.heard(events, "loaded"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TAdActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the ad as a serializable extra keyed adBean, for the requested
        // placement.
        assertEquals("adx_interstitial", ((AdBean) intent.getSerializableExtra("adBean")).getPmid());
        // The shown callback comes only after this screen is created and set up.
        Activity ad = Robolectric.buildActivity(TAdActivity.class, intent).setup().get();
        assertTrue(AdxTests.heard(events, "shown"));
        return ad;
    }

    @Test
    public void aTapReportsTheClickAndOpensTheLandingPage() throws Exception {
        Activity ad = show();
        // Click baseline, so the later check counts only this tap's report.
        int clicks = StandIns.adx.clicks().size();

        // An ACTION_UP at (1, 1) with zero times and no meta state is enough for the web view to
        // count a tap.
        ad.findViewById(R.id.webview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        assertTrue(AdxTests.heard(events, "clicked"));
        // A tap ends the ad screen as well as opening the landing page.
        assertTrue(ad.isFinishing());
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TAdExposureActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(StandIns.adx.baseUrl() + "/landing/201", landing.getStringExtra("url"));
        // The click report to the server is asynchronous, so it is polled for up to 5 seconds.
        assertTrue(AppLauncher.waitFor(() -> StandIns.adx.clicks().size() == clicks + 1, 5000));
    }

    @Test
    public void closeEndsTheScreenAndTheListenerHearsOnAdClosed() throws Exception {
        Activity ad = show();

        // The close button ends the screen and fires onAdClosed.
        ad.findViewById(R.id.interstitial_close).performClick();

        assertTrue(AdxTests.heard(events, "closed"));
        assertTrue(ad.isFinishing());
    }
}
