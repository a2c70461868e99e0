package com.zero.adx.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import com.zero.adx.AdxTests;
import com.zero.adx.ad.request.TAdRequest;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's timeout and the error codes its loads report. */
@RunWith(RobolectricTestRunner.class)
public class AdErrorsTest {
    /**
     * Filled by the recorder listener; JUnit makes a new test instance per method, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private Activity host;

    @Before
    public void start() throws Exception {
        host = AdxTests.start();
    }

    /**
     * Builds a native ad for the placement whose request reports to events; scheduleTime is the
     * load's time limit in milliseconds, which the timeout test sets to 2000.
     */
    private TAdNative nativeAd(String placementId, int scheduleTime) {
        TAdNative ad = new TAdNative(host, placementId);
        ad.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(AdxTests.recorder(events)).setScheduleTime(scheduleTime).build());
        return ad;
    }

    @Test
    public void anUnknownPlacementReportsNoFill() throws Exception {
        nativeAd("adx_unknown", 60000).loadAd();

        assertTrue(AdxTests.heard(events, "error 9003 Response Ad is empty"));
    }

    @Test
    public void aServerErrorCodeReachesTheListenerWithTheServersMessage() throws Exception {
        nativeAd("adx_banner", 60000).loadAd();

        // The server's error code and message reach onError unchanged, and the listener's text is
        // built from them.
        assertTrue(AdxTests.heard(events, "error 2 placement adx_banner serves ad type 1, not 3"));
    }

    @Test
    public void withoutNetworkLoadReportsTheNetworkErrorAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the SDK see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        TAdInterstitial interstitial = new TAdInterstitial(host, "adx_interstitial");
        interstitial.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(AdxTests.recorder(events)).build());
        interstitial.loadAd();

        // Checked with no wait: the network error is reported inside loadAd itself, and it is the
        // only event.
        assertEquals(List.of("error 9000 Network Error"), events);
    }

    @Test
    public void aServerThatCannotBeReachedReportsTheNetworkError() throws Exception {
        String server = System.getProperty("adx.server.url");
        // Nothing listens on loopback port 1 here, so the connection is refused and the load fails
        // with the network error rather than waiting out its 60000 ms limit.
        System.setProperty("adx.server.url", "http://127.0.0.1:1");
        try {
            nativeAd("adx_native", 60000).loadAd();
            assertTrue(AdxTests.heard(events, "error 9000 Network Error"));
        } finally {
            System.setProperty("adx.server.url", server);
        }
    }

    @Test
    public void anAnswerLaterThanTheScheduleTimeReportsOnlyTheTimeout() throws Exception {
        String server = System.getProperty("adx.server.url");
        // A socket that is bound but never accepted: the system queues the connection, yet no
        // reply ever comes, so only the schedule time can end the load.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("adx.server.url", "http://127.0.0.1:" + silent.getLocalPort());
            nativeAd("adx_native", 2000).loadAd();

            // Advancing the main looper's clock by the full 2000 ms fires the timeout; the exact
            // list shows that no error or load came with it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals(List.of("timeout"), events);
        } finally {
            System.setProperty("adx.server.url", server);
        }
    }
}
