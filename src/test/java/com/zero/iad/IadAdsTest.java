package com.zero.iad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.velsatec.weathers.AppLauncher;
import com.zero.iad.core.R;
import com.zero.iad.core.ad.TAdBannerView;
import com.zero.iad.core.ad.TAdEntireView;
import com.zero.iad.core.ad.TAdInterstitial;
import com.zero.iad.core.ad.TAdNative;
import com.zero.iad.core.ad.TAdSplashView;
import com.zero.iad.core.ad.TAdsNativeGroup;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.config.TAdManager;
import com.zero.iad.core.data.local.AdCacheRepository;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.service.SplashAdLoadServer;
import com.zero.iad.core.ui.activity.TAdActivity;
import com.zero.iad.core.widget.CountTimeView;
import com.zero.iad.server.IadServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-house ad SDK's jobs against its stand-in server: each kind of ad loads the server's ads, shows and reports them. */
@RunWith(RobolectricTestRunner.class)
public class IadAdsTest {
    private IadServer server;
    private Application app;
    /** What the SDK told the listener, in order. */
    final List<String> events = new ArrayList<>();
    /**
     * Every native info delivered, in order, whether it came alone or in a group's list.
     */
    final List<TAdNativeInfo> natives = new ArrayList<>();

    /**
     * Shared by all tests; each onAdLoaded overload adds the same loaded event, so waiting for
     * loaded works for any ad kind.
     */
    final TAdListener listener = new TAdListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdLoaded(TAdNativeInfo info) {
            natives.add(info);
            events.add("loaded");
        }

        @Override
        public void onAdLoaded(List<TAdNativeInfo> infos) {
            natives.addAll(infos);
            events.add("loaded");
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        // A click on a self-served native ad, recorded with its title so a test can tell which ad
        // was tapped.
        @Override
        public void onSelfAdClicked(TAdNativeInfo info) {
            events.add("clicked " + info.getTitle());
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onError(TAdError error) {
            // Only the error code is kept, which tests compare against TAdError constants.
            events.add("error " + error.getErrorCode());
        }
    };

    @Before
    public void start() throws Exception {
        // A new server per test, closed in stop, so its hit logs start empty.
        server = IadServer.start();
        // The SDK takes its server address from this property, so it is set before any load.
        System.setProperty("iad.server.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        TAdManager.init(app);
    }

    @After
    public void stop() {
        server.close();
    }

    private void waitFor(String event) throws InterruptedException {
        // Fails with the events so far in the message if the event does not appear within 20
        // seconds.
        assertTrue(events + " lacks " + event, AppLauncher.waitFor(() -> events.contains(event), 20000));
    }

    /**
     * A plain request carrying only the shared listener.
     */
    private TAdRequest request() {
        return new TAdRequest.TAdRequestBuild().setListener(listener).build();
    }

    @Test
    public void theBannerShowsTheServersAdATapOpensItsLandingPageAndThePingsAndEventsReachTheServer() throws Exception {
        TAdBannerView banner = new TAdBannerView(app, "iad_banner", 0);
        banner.setAdListener(listener);
        banner.loadAd();
        waitFor("show");
        ImageView image = (ImageView) banner.getChildAt(0);
        // The drawable's intrinsic width shows that the server's banner image was decoded into the
        // view.
        assertEquals(320, image.getDrawable().getIntrinsicWidth());

        image.performClick();
        // The tap opens the landing page as the data URI of the next started activity, built from
        // the server's base URL.
        assertEquals(server.baseUrl() + "/landing/b1", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(events.contains("clicked"));
        // Exactly one impression ping for the single show.
        assertEquals(1, server.await("/track/imp", 1, 20000).size());
        // The click ping names the ad b1 in its ad parameter.
        assertEquals("b1", server.await("/track/click", 1, 20000).get(0).param("ad"));
        // The SDK also uploads a tracking event; its sid is the placement and its tad.status is
        // 200 for this filled load.
        IadServer.Hit upload = server.await("/tad/e2/track", 1, 20000).get(0);
        assertEquals("iad_banner", upload.param("sid"));
        assertEquals("200", upload.json().getAsJsonObject("tad").get("status").getAsString());
        // The bid request sent to /tad/v2 for a banner carries ad_type 1.
        assertEquals(1, server.received("/tad/v2").get(0).json().get("ad_type").getAsInt());
    }

    @Test
    public void theInterstitialShowsInTAdActivityAndCloseGivesOnAdClosed() throws Exception {
        TAdInterstitial interstitial = new TAdInterstitial(app, "iad_interstitial");
        interstitial.setAdListener(listener);
        interstitial.loadAd();
        // Without setShowByApk, the interstitial starts TAdActivity by itself once loaded.
        waitFor("loaded");
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(TAdActivity.class.getName(), shown.getComponent().getClassName());

        // Robolectric only records the intent, so the activity is built from it; the show event
        // follows its setup.
        Activity activity = Robolectric.buildActivity(TAdActivity.class, shown).setup().get();
        waitFor("show");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview).getVisibility());
        activity.findViewById(R.id.interstitial_close).performClick();
        waitFor("closed");
        assertTrue(activity.isFinishing());
        // Once closed, the interstitial no longer counts as loaded.
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void anInterstitialAskedToBeShownByTheHostStaysLoadedUntilShowStartsTAdActivity() throws Exception {
        TAdInterstitial interstitial = new TAdInterstitial(app, "iad_interstitial");
        // setShowByApk(true) leaves showing to the host, so loading only fetches the ad.
        interstitial.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener).setShowByApk(true).build());
        interstitial.loadAd();
        waitFor("loaded");
        // Pending main-looper work is run first, so a late automatic start would already be
        // recorded; the null shows none came.
        AppLauncher.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(interstitial.isLoaded());

        // show() then starts TAdActivity with the ad in the aditem extra.
        interstitial.show();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(TAdActivity.class.getName(), shown.getComponent().getClassName());
        assertNotNull(shown.getSerializableExtra("aditem"));
    }

    @Test
    public void theNativeAdAndTheNativeGroupDeliverTheServersAdsAndReportAClickOnARegisteredView() throws Exception {
        TAdNative nativeAd = new TAdNative(app, "iad_native");
        nativeAd.setAdListener(listener);
        nativeAd.loadAd();
        waitFor("loaded");
        // The first delivered info carries the server's title and description for this placement.
        assertEquals("Rain radar", natives.get(0).getTitle());
        assertEquals("See the rain coming", natives.get(0).getDescription());
        // the landing URL redirects through the server to the app's store link, resolved in the background
        assertTrue(AppLauncher.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("AdRedirectRequest")), 20000));
        // Results the finished redirect posted back are run before the view is registered.
        AppLauncher.idle();

        TextView adView = new TextView(app);
        nativeAd.registerView(adView, natives.get(0));
        adView.performClick();
        // The show and the titled click are both expected once the registered view is tapped.
        assertTrue(events.containsAll(List.of("show", "clicked Rain radar")));
        Intent store = shadowOf(app).getNextStartedActivity();
        // The resolved store link goes straight to the Play Store app, not through a browser.
        assertEquals("market://details?id=com.example.radar", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("n1", server.await("/track/click", 1, 20000).get(0).param("ad"));

        natives.clear();
        // Asks for 3 ads in one load; they arrive through the list overload.
        TAdsNativeGroup group = new TAdsNativeGroup(app, "iad_native_group", 3);
        group.setAdRequest(request());
        group.loadAd();
        assertTrue(AppLauncher.waitFor(() -> natives.size() == 3, 20000));
        // The second of the group's ads, g2, is the one registered.
        assertEquals("Umbrellas", natives.get(1).getTitle());
        TextView second = new TextView(app);
        group.registerView(second, natives.get(1));
        second.performClick();
        assertEquals(server.baseUrl() + "/landing/g2", shadowOf(app).getNextStartedActivity().getDataString());
        // Awaiting two hits also covers the earlier native click, so index 1 is this tap's.
        assertEquals("g2", server.await("/track/click", 2, 20000).get(1).param("ad"));
    }

    @Test
    public void theFullScreenAdShowsWithItsCountdownAndSkipEndsIt() throws Exception {
        // The full-screen view needs a real activity to attach to.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TAdEntireView entire = new TAdEntireView(host, "iad_entire", 360, 640);
        host.setContentView(entire);
        // A 3-second countdown, so the skip label starts at Skip 3.
        entire.setShowSecondsTime(3);
        entire.setAdListener(listener);
        entire.setOnSkipListener(() -> events.add("skip"));
        entire.loadAd();
        waitFor("show");
        CountTimeView countdown = child(entire, CountTimeView.class);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("Skip 3", countdown.getText().toString());
        // One tick is a second; 1100 ms leaves 100 ms of slack, giving Skip 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("Skip 2", countdown.getText().toString());

        countdown.performClick();
        // The 5 seconds after the tap outlast the 3-second countdown, so a close from it would
        // have arrived by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(events.contains("skip"));
        // A skip goes to the skip listener only; onAdClosed is not called.
        assertFalse(events.contains("closed"));
    }

    @Test
    public void theSplashViewsFirstRunStartsThePrefetchServiceAndTheNextRunShowsTheStoredAd() throws Exception {
        TAdSplashView first = new TAdSplashView(app);
        first.setPlacementId("iad_splash");
        first.setAdRequest(request());
        first.loadAd();
        // With no stored ad, the first splash load reports AD_NO_CACHED inside loadAd, with no
        // wait.
        assertEquals("error " + TAdError.AD_NO_CACHED.getErrorCode(), events.get(0));
        // The load also starts SplashAdLoadServer to fetch an ad for a later run; Robolectric
        // records the service intent without running it.
        Intent prefetch = shadowOf(app).getNextStartedService();
        assertEquals(SplashAdLoadServer.class.getName(), prefetch.getComponent().getClassName());
        // The service is run by hand: created, then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(SplashAdLoadServer.class, prefetch).create().startCommand(0, 1);
        // The fetched ad is stored under the ad_cache key.
        assertTrue(AppLauncher.waitFor(() -> new AdCacheRepository().loadCacheAd("ad_cache") != null, 20000));
        // The splash bid sends ad_type 3.
        assertEquals(3, server.received("/tad/v2").get(0).json().get("ad_type").getAsInt());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // This run attaches to an activity, so the stored ad can be shown in it.
        TAdSplashView next = new TAdSplashView(host);
        host.setContentView(next);
        next.setPlacementId("iad_splash");
        next.setAdRequest(request());
        // onClick records a tap on skip, onTimeReach the countdown running out.
        next.setOnSkipListener(new TAdSplashView.OnSkipListener() {
            @Override
            public void onClick() {
                events.add("skip");
            }

            @Override
            public void onTimeReach() {
                events.add("time");
            }
        });
        next.loadAd();
        waitFor("show");
        assertNotNull(child(next, CountTimeView.class));
        // The stored ad s1 is the one whose impression is pinged.
        assertEquals("s1", server.await("/track/imp", 1, 20000).get(0).param("ad"));
        // Four seconds of looper time let the splash countdown reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(events.contains("time"));
    }

    /**
     * Returns the first direct child of the given type, looking one level deep only, or null if
     * there is none.
     */
    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return type.cast(parent.getChildAt(i));
            }
        }
        return null;
    }
}
