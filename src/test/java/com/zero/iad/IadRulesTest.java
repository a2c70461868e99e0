/*
 * Checks the rules under the in-house SDK's loads: the media config with its ad_flag and sensitive
 * words, config expiry, the debug broadcast, a missing network, a stale splash cache, JSON storage
 * and parsing, the location type, the schedule-time timeout and error-code mapping. As in
 * IadAdsTest, each test gets a fresh IadServer, and the SDK is pointed at it through
 * iad.server.url before TAdManager.init. The listener records loads, timeouts and error codes in
 * events. Several checks assert on events without waiting, because the SDK reports those errors
 * inside loadAd.
 */
package com.zero.iad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;
import com.transsion.athena.utils.AthenaUtils;
import com.velsatec.weathers.AppLauncher;
import com.zero.iad.core.ad.TAdBannerView;
import com.zero.iad.core.ad.TAdNative;
import com.zero.iad.core.ad.TAdSplashView;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.CacheAdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.config.TAdManager;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.data.local.AdCacheRepository;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.service.GPSTracker;
import com.zero.iad.core.utils.JsonHelper;
import com.zero.iad.core.utils.PlatformUtil;
import com.zero.iad.core.utils.PreferencesHelper;
import com.zero.iad.core.utils.TAdNetUtil;
import com.zero.iad.server.IadServer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The rules the in-house ad SDK's loads rest on: the media config, the debug switch, the network, the splash cache, the timeout, the error codes. */
@RunWith(RobolectricTestRunner.class)
public class IadRulesTest {
    private IadServer server;
    private Application app;
    private final List<String> events = new ArrayList<>();

    /**
     * Records only what these tests check: a load, a timeout, or an error by its code.
     */
    private final TAdListener listener = new TAdListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onTimeOut() {
            events.add("timeout");
        }

        @Override
        public void onError(TAdError error) {
            events.add("error " + error.getErrorCode());
        }
    };

    @Before
    public void start() throws Exception {
        server = IadServer.start();
        System.setProperty("iad.server.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        TAdManager.init(app);
    }

    @After
    public void stop() {
        server.close();
    }

    private void waitFor(String event) throws InterruptedException {
        assertTrue(events + " lacks " + event, AppLauncher.waitFor(() -> events.contains(event), 20000));
    }

    @Test
    public void adFlagTwoMakesLoadsReportAdMediaNoFillAndASensitiveTitleIsFiltered() throws Exception {
        // The server's config lists RADAR as a sensitive word.
        server.setSensitiveWords("RADAR");
        MediaControl.mediaConfigRequest();
        // mediaConfigRequest fetches in the background; the wait ends once a fresh, unexpired
        // config is held.
        assertTrue(AppLauncher.waitFor(() -> !MediaControl.isExpires(), 20000));
        // Matching ignores case, so RADAR matches Rain radar.
        assertTrue(MediaControl.isSensitive("Rain radar"));
        TAdNative nativeAd = new TAdNative(app, "iad_native");
        nativeAd.setAdListener(listener);
        nativeAd.loadAd();
        // The native ad's title, Rain radar, contains the word, so the load is refused with
        // SENSITIVE_ERROR.
        waitFor("error " + TAdError.SENSITIVE_ERROR.getErrorCode());

        // The kept config holds for an hour, so the load fetched none; once it is gone, the next fetch brings ad_flag 2.
        server.setAdFlag(2);
        PreferencesHelper.getInstance().remove(Constants.MEADIA_CONFIG);
        MediaControl.mediaConfigRequest();
        // Waits until the new config is both stored and unexpired before loading.
        assertTrue(AppLauncher.waitFor(() -> TAdNetUtil.checkMediaConfig() != null && !MediaControl.isExpires(), 20000));
        events.clear();
        // The bid count before the loads, to show that they ask nothing.
        int bids = server.received("/tad/v2").size();
        TAdBannerView banner = new TAdBannerView(app, "iad_banner", 0);
        banner.setAdListener(listener);
        banner.loadAd();
        nativeAd.loadAd();
        // Both loads report 3008 inside loadAd, with no wait.
        assertEquals(List.of("error 3008", "error 3008"), events);
        // ad_flag 2 stops the loads before any bid reaches /tad/v2.
        assertEquals(bids, server.received("/tad/v2").size());
    }

    @Test
    public void theMediaConfigIsFetchedAgainOnlyOnceItExpires() throws Exception {
        // The server's config now expires after 2 seconds.
        server.setExpireSeconds(2);
        MediaControl.mediaConfigRequest();
        assertTrue(AppLauncher.waitFor(() -> !MediaControl.isExpires(), 20000));
        // A second request while the config is fresh fetches nothing.
        MediaControl.mediaConfigRequest();
        // 2100 ms passes the 2-second expiry with 100 ms to spare.
        Thread.sleep(2100);
        assertTrue(MediaControl.isExpires());
        MediaControl.mediaConfigRequest();
        // Exactly two fetches of /index.php: the first one and the one after expiry, none for the
        // request made while the config was fresh.
        assertEquals(2, server.await("/index.php", 2, 20000).size());
        // The refetch carries mediaid 001.
        assertEquals("001", server.received("/index.php").get(1).param("mediaid"));
    }

    @Test
    public void adZeroReceiverSwitchesTheDebugModeAndWithItTheSdksDebugLinesFromItsExtra() throws Exception {
        // The DEBUG action is sent to this app's package with isDebug true; the receiver turns
        // debug mode on and shows a toast.
        app.sendBroadcast(new Intent("com.zero.iad.core.action.DEBUG").setPackage(app.getPackageName()).putExtra("isDebug", true));
        // Broadcast delivery waits on the main looper, so the test idles before checking.
        AppLauncher.idle();
        assertTrue(TAdManager.isDebug());
        assertEquals("ad sdk debug is true", ShadowToast.getTextOfLatestToast());
        // With debug on, a banner load writes SDK debug lines.
        assertTrue(sdkDebugLinesOfABannerLoad() > 0);
        app.sendBroadcast(new Intent("com.zero.iad.core.action.DEBUG").setPackage(app.getPackageName()).putExtra("isDebug", false));
        AppLauncher.idle();
        assertFalse(TAdManager.isDebug());
        // With debug off, the same load writes none.
        assertEquals(0, sdkDebugLinesOfABannerLoad());

        // Athena's logger sets no switch of its own, so its info lines still follow Athena's debug mode, off in the app.
        ShadowLog.clear();
        AthenaUtils.LOG.i("session");
        assertTrue(ShadowLog.getLogsForTag("Athena").isEmpty());
    }

    /**
     * Loads one banner with logs and events cleared and counts the DEBUG log lines containing
     * TAN__ written meanwhile.
     */
    private long sdkDebugLinesOfABannerLoad() throws InterruptedException {
        ShadowLog.clear();
        events.clear();
        TAdBannerView banner = new TAdBannerView(app, "iad_banner", 0);
        banner.setAdListener(listener);
        banner.loadAd();
        waitFor("loaded");
        return ShadowLog.getLogs().stream().filter(line -> line.type == Log.DEBUG && line.msg.contains("TAN__")).count();
    }

    @Test
    public void withoutANetworkLoadsReportTheNetworkErrorAndAskNothing() {
        // The app has no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TAdBannerView banner = new TAdBannerView(app, "iad_banner", 0);
        banner.setAdListener(listener);
        banner.loadAd();
        // The network error is reported inside loadAd and is the only event.
        assertEquals(List.of("error " + TAdError.NETWORK_ERROR.getErrorCode()), events);
        // No request of any path reached the server.
        assertTrue(server.received("/").isEmpty());
    }

    @Test
    public void aSplashAdKeptForMoreThanADayIsNotShownAndIsDropped() {
        AdItem ad = new AdItem();
        ad.setAdSource(AdSource.AD_SELF);
        ad.setMatType(1);
        ad.setIurl(server.baseUrl() + "/img/s1.png?w=36&h=64");
        AdCacheRepository cache = new AdCacheRepository();
        // Saved 25 hours ago (25 × 3600 × 1000 = 90,000,000 ms), which is past one day.
        cache.addCache("ad_cache", new CacheAdItem(ad, true, System.currentTimeMillis() - 25 * 3600 * 1000L));
        TAdSplashView splash = new TAdSplashView(app);
        splash.setPlacementId("iad_splash");
        splash.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener).build());
        splash.loadAd();
        // The expired entry gives AD_EXPIRE and nothing else.
        assertEquals(List.of("error " + TAdError.AD_EXPIRE.getErrorCode()), events);
        // Nothing is added to the splash view.
        assertEquals(0, splash.getChildCount());
        // The stale entry is removed from the cache.
        assertNull(cache.loadCacheAd("ad_cache"));
    }

    /** A bean with boxed numbers and a list of longs, as JsonHelper maps them. */
    public static class Counts {
        Long id;
        Integer shown;
        /**
         * ratio is left out of the parsed JSON to show how a missing boxed number comes back.
         */
        Float ratio;
        Boolean clicked;
        List<Long> times;
    }

    @Test
    public void theAdCacheIsValidJsonAndJsonHelperReadsBoxedMissingAndLongValues() {
        AdItem ad = new AdItem();
        // Ad markup with a raw newline and a tab.
        ad.setAdm("<div>\n\tad</div>");
        AdCacheRepository cache = new AdCacheRepository();
        cache.addCache("ad_cache", new CacheAdItem(ad, true, 1L));
        String stored = PreferencesHelper.getInstance().getString("ad_cache", null);
        // The stored string holds no raw newline or tab, so the markup's control characters are
        // escaped in the JSON.
        assertFalse(stored, stored.contains("\n") || stored.contains("\t"));
        // Reading the entry back restores the markup exactly.
        assertEquals("<div>\n\tad</div>", cache.loadCacheAd("ad_cache").ad.getAdm());

        Counts counts = JsonHelper.parseJsonStrToObject("{\"id\":7,\"shown\":2,\"clicked\":true,\"times\":[5,6]}", Counts.class);
        assertEquals(Long.valueOf(7), counts.id);
        assertEquals(Integer.valueOf(2), counts.shown);
        assertTrue(counts.clicked);
        // ratio is absent from the JSON yet reads as 0, not null; a null would fail when unboxed
        // here.
        assertEquals(0f, counts.ratio, 0f);
        // The list of Longs is written back as plain numbers.
        assertEquals("[5,6]", JsonHelper.parseListToJsonStr(counts.times));
    }

    @Test
    public void theTrackedLocationTellsAGpsFixFromANetworkOne() {
        // Both location permissions are granted so GPSTracker can read either provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
        // With only a network fix known, the type is 2.
        assertEquals(2, new GPSTracker().getType());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        // Once a GPS fix exists too, it takes precedence and the type is 1.
        assertEquals(1, new GPSTracker().getType());
    }

    @Test
    public void aLoadWithNoAnswerInItsScheduleTimeReportsOnTimeOutAndNothingElse() throws Exception {
        // A bound socket that never accepts, so the bid gets no answer.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("iad.server.url", "http://127.0.0.1:" + silent.getLocalPort());
            TAdNative nativeAd = new TAdNative(app, "iad_native");
            nativeAd.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener).setScheduleTime(1000).build());
            nativeAd.loadAd();
            // At 900 ms, before the 1000 ms limit, nothing has been reported.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            assertTrue(events.isEmpty());
            // By 1100 ms the 1000 ms limit has passed, and only the timeout has come.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(List.of("timeout"), events);
            // The next load's own error still reaches the caller.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            // The same ad loads again, now without a network.
            nativeAd.loadAd();
            assertEquals(List.of("timeout", "error " + TAdError.NETWORK_ERROR.getErrorCode()), events);
            nativeAd.destroy();
        }
    }

    @Test
    public void anEmptySlotReportsTheServersNoFillAndThirdPartyCodesMapToTheSdksErrors() throws Exception {
        // A placement the server has no ad for.
        TAdBannerView banner = new TAdBannerView(app, "iad_nowhere", 0);
        banner.setAdListener(listener);
        banner.loadAd();
        waitFor("error 1001");
        // The tracking upload records 1001 as its status.
        assertEquals("1001", server.await("/tad/e2/track", 1, 20000).get(0).json().getAsJsonObject("tad").get("status").getAsString());

        // PlatformUtil.getAdError maps third-party codes: 3 to NO_FILL, 2 to NETWORK_ERROR, 1002
        // to LOAD_TOO_FREQUENTLY, and an unmapped 42 to UNKNOWN_ERROR.
        assertEquals(TAdError.NO_FILL, PlatformUtil.getAdError(3));
        assertEquals(TAdError.NETWORK_ERROR, PlatformUtil.getAdError(2));
        assertEquals(TAdError.LOAD_TOO_FREQUENTLY, PlatformUtil.getAdError(1002));
        assertEquals(TAdError.UNKNOWN_ERROR, PlatformUtil.getAdError(42));
    }
}
