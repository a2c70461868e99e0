/*
 * Runs each ad SDK end to end inside Robolectric. A test initialises one SDK, builds a bare host
 * activity, then loads banner, interstitial, native and other formats against the StandIns ad
 * servers. Every listener writes its callbacks as text into the events list, and heard() polls
 * that list, so each step waits on an exact string such as "banner shown". Robolectric does not
 * launch the screens the SDKs start by intent; the test takes each recorded intent and builds the
 * activity or service itself. Server-side counts of requests, impressions and clicks are printed
 * along the way.
 */
package com.velsatec.weathers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.transsion.core.CoreUtil;
import com.zero.adx.R;
import com.zero.adx.ad.TAdBannerView;
import com.zero.adx.ad.TAdInterstitial;
import com.zero.adx.ad.TAdNative;
import com.zero.adx.ad.request.TAdRequest;
import com.zero.adx.bean.TAdNativeInfo;
import com.zero.adx.config.TAdManager;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.impl.TAdListener;
import com.zero.adx.ui.activity.TAdActivity;
import com.zero.adx.widget.TAdNativeView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host app's part of the ad SDKs, as README's example command runs it against the stand-in ad server: it
 * initialises each SDK, loads its ads into a plain host activity and prints what came back. (Nothing in the app's
 * own screens shows ads.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdExample {
    /**
     * JUnit makes a new test instance per method, so adxAds and iadAds each start with an empty
     * list. Within a test, the list is cleared before steps that wait for a text already heard
     * once.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Records and prints each callback of one ad. */
    private TAdListener listener(String ad) {
        // Each callback becomes the ad's label plus its event, the exact form that heard() and the
        // later assertions match.
        return new TAdListener() {
            @Override public void onAdLoaded() { event(ad + " loaded"); }
            @Override public void onAdLoaded(TAdNativeInfo info) { event(ad + " loaded " + info); }
            @Override public void onAdShow() { event(ad + " shown"); }
            @Override public void onAdClicked() { event(ad + " clicked"); }
            @Override public void onAdClosed() { event(ad + " closed"); }
            @Override public void onTimeOut() { event(ad + " timed out"); }
            // An error reads as label, error, code and message, as in unknown error 9003 Response
            // Ad is empty.
            @Override public void onError(TAdErrorCode e) { event(ad + " error " + e.getErrorCode() + " " + e.getErrorMessage()); }
        };
    }

    private void event(String text) {
        events.add(text);
        System.out.println("  " + text);
    }

    private boolean heard(String text) throws InterruptedException {
        // Polls for up to 10000 ms; a match must equal a whole entry, not part of one.
        return AppLauncher.waitFor(() -> events.contains(text), 10000);
    }

    @Test
    public void adxAds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreUtil.init(app);
        TAdManager.init(new TAdManager.AdConfigBuilder().setAppId(1001).setAppToken("weather-token").build());
        // setup() takes the activity through create, start and resume, so it can host the ad views
        // set on it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("ADX ads from " + StandIns.adx.baseUrl());

        // a banner in the host's view; the server's refresh seconds bring the next creative
        TAdBannerView banner = new TAdBannerView(host, "adx_banner");
        host.setContentView(banner);
        banner.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener("banner")).build());
        banner.loadAd();
        assertTrue(heard("banner shown"));
        // Only waits for the impression report, which may lag the show callback. The result is not
        // asserted; the printout shows it.
        AppLauncher.waitFor(() -> StandIns.adx.impressions().contains("101"), 5000);
        System.out.println("  banner view: " + banner.getChildAt(0).getClass().getSimpleName()
                + ", impressions " + StandIns.adx.impressions());
        // Cleared so the next heard() needs a fresh show rather than the one above.
        events.clear();
        // Advances the main looper clock by 30 seconds, running any callbacks posted for that
        // span, including the banner's refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(heard("banner shown"));
        AppLauncher.waitFor(() -> StandIns.adx.impressions().contains("102"), 5000);
        System.out.println("  after 30 s: requests " + StandIns.adx.requests() + ", impressions " + StandIns.adx.impressions());
        banner.destroy();

        // an interstitial: the H5 one shown in TAdActivity and tapped (landing page), then the image one shown and closed
        Activity ad = showInterstitial(host, "adx_interstitial");
        View web = ad.findViewById(R.id.webview);
        // With down and event time 0 and no meta state, an ACTION_UP at (1, 1) is dispatched
        // straight to the web view as the tap.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(heard("interstitial clicked"));
        // Robolectric only records the started activity, so its intent is read and handed to
        // AppLauncher.follow to open the landing page.
        Intent landing = shadowOf(app).getNextStartedActivity();
        System.out.println("  landing: " + landing.getComponent().getShortClassName() + " " + landing.getStringExtra("url"));
        Activity page = AppLauncher.follow(landing);
        System.out.println("  landing page shows " + shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl());
        // showInterstitial clears the events, so the close below is heard from this ad.
        ad = showInterstitial(host, "adx_interstitial_image");
        System.out.println("  image shown: " + (((ImageView) ad.findViewById(R.id.interstitial_img)).getDrawable() != null));
        ad.findViewById(R.id.interstitial_close).performClick();
        assertTrue(heard("interstitial closed"));
        System.out.println("  clicks " + StandIns.adx.clicks());

        // a native ad: its assets into the host's own views, the view registered for clicks
        TAdNative nativeAd = new TAdNative(host, "adx_native");
        // An array of one lets the anonymous listener store the loaded info, since a captured
        // local cannot be reassigned.
        TAdNativeInfo[] info = new TAdNativeInfo[1];
        nativeAd.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(new TAdListener() {
            @Override
            public void onAdLoaded(TAdNativeInfo loaded) {
                info[0] = loaded;
                // Prints the icon size and the first image's size as the SDK reported them.
                event("native loaded: " + loaded.getTitle() + " / " + loaded.getDescription()
                        + ", icon " + loaded.getIcon().getW() + "x" + loaded.getIcon().getH()
                        + ", image " + loaded.getImage().get(0).getW() + "x" + loaded.getImage().get(0).getH());
            }

            @Override
            public void onAdClicked() {
                event("native clicked");
            }
        }).build());
        nativeAd.loadAd();
        // Waits on the info itself, because this listener's loaded text carries the ad's own
        // title.
        assertTrue(AppLauncher.waitFor(() -> info[0] != null, 10000));
        TAdNativeView adView = new TAdNativeView(host);
        LinearLayout content = new LinearLayout(host);
        ImageView icon = new ImageView(host);
        TextView title = new TextView(host);
        ImageView cover = new ImageView(host);
        title.setText(info[0].getTitle());
        content.addView(icon);
        content.addView(title);
        content.addView(cover);
        // The host's views are wrapped in the ad view and given the icon and cover before the ad
        // view becomes the content and the content view is registered for clicks.
        adView.addNativeAdView(content, info[0]);
        adView.setIconView(icon, info[0]);
        adView.setImageView(cover, info[0]);
        host.setContentView(adView);
        nativeAd.registerView(content, info[0]);
        // The tap lands on the title, a child of the registered content view, and the test expects
        // the native click callback from it.
        title.performClick();
        assertTrue(heard("native clicked"));
        AppLauncher.waitFor(() -> StandIns.adx.clicks().contains("301"), 5000);
        System.out.println("  icon drawn: " + (icon.getDrawable() != null) + ", cover drawn: " + (cover.getDrawable() != null)
                + ", clicks " + StandIns.adx.clicks());

        // a placement the server does not know, then a load without network
        TAdNative unknown = new TAdNative(host, "adx_unknown");
        unknown.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener("unknown")).build());
        unknown.loadAd();
        assertTrue(heard("unknown error 9003 Response Ad is empty"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is saved, then cleared so the next load sees none; it is put back at
        // the end.
        shadowOf(cm).setActiveNetworkInfo(null);
        TAdBannerView offline = new TAdBannerView(host, "adx_banner");
        offline.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener("offline")).build());
        offline.loadAd();
        // Checked at once after loadAd, without waiting, so the offline error must already be the
        // last event.
        assertEquals("offline error 9000 Network Error", events.get(events.size() - 1));
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    /** Records and prints each callback of one in-house (iad) ad. */
    private com.zero.iad.core.impl.TAdListener iadListener(String ad, List<com.zero.iad.core.bean.TAdNativeInfo> natives) {
        return new com.zero.iad.core.impl.TAdListener() {
            @Override public void onAdLoaded() { event(ad + " loaded"); }
            @Override public void onAdLoaded(com.zero.iad.core.bean.TAdNativeInfo info) { natives.add(info); event(ad + " loaded " + info.getTitle()); }
            @Override public void onAdLoaded(List<com.zero.iad.core.bean.TAdNativeInfo> infos) { natives.addAll(infos); event(ad + " loaded " + infos.size()); }
            @Override public void onAdShow() { event(ad + " shown"); }
            @Override public void onAdClicked() { event(ad + " clicked"); }
            @Override public void onSelfAdClicked(com.zero.iad.core.bean.TAdNativeInfo info) { event(ad + " clicked " + info.getTitle()); }
            @Override public void onAdClosed() { event(ad + " closed"); }
            @Override public void onTimeOut() { event(ad + " timed out"); }
            @Override public void onError(com.zero.iad.core.bean.TAdError e) { event(ad + " error " + e.getErrorCode() + " " + e.getErrorMessage()); }
        };
    }

    @Test
    public void iadAds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.zero.iad.core.config.TAdManager.init(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<com.zero.iad.core.bean.TAdNativeInfo> natives = new ArrayList<>();
        System.out.println("In-house (iad) ads from " + StandIns.iad.baseUrl());

        // a banner in the host's view; a tap opens its landing page
        com.zero.iad.core.ad.TAdBannerView banner = new com.zero.iad.core.ad.TAdBannerView(host, "iad_banner", 0);
        host.setContentView(banner);
        banner.setAdListener(iadListener("banner", natives));
        banner.loadAd();
        assertTrue(heard("banner shown"));
        // Tapping the banner's first child opens its landing page; the started intent's data
        // string is printed.
        banner.getChildAt(0).performClick();
        System.out.println("  landing: " + shadowOf(app).getNextStartedActivity().getDataString());

        // an interstitial: shown by the SDK in its TAdActivity once loaded, then closed
        com.zero.iad.core.ad.TAdInterstitial interstitial = new com.zero.iad.core.ad.TAdInterstitial(host, "iad_interstitial");
        interstitial.setAdListener(iadListener("interstitial", natives));
        interstitial.loadAd();
        assertTrue(heard("interstitial loaded"));
        // The SDK starts its own screen once the ad is loaded; the test builds the recorded intent
        // into that activity, which then reports the show.
        Activity screen = Robolectric.buildActivity(com.zero.iad.core.ui.activity.TAdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(heard("interstitial shown"));
        screen.findViewById(com.zero.iad.core.R.id.interstitial_close).performClick();
        assertTrue(heard("interstitial closed"));

        // a native ad and a native group: their texts in the host's views, registered for clicks
        com.zero.iad.core.ad.TAdNative nativeAd = new com.zero.iad.core.ad.TAdNative(host, "iad_native");
        nativeAd.setAdListener(iadListener("native", natives));
        nativeAd.loadAd();
        assertTrue(heard("native loaded Rain radar"));
        TextView title = new TextView(host);
        // natives.get(0) is taken as the info of the native ad loaded just above.
        title.setText(natives.get(0).getTitle());
        nativeAd.registerView(title, natives.get(0));
        title.performClick();
        assertTrue(heard("native clicked Rain radar"));
        com.zero.iad.core.ad.TAdsNativeGroup group = new com.zero.iad.core.ad.TAdsNativeGroup(host, "iad_native_group", 3);
        group.setAdRequest(new com.zero.iad.core.ad.request.TAdRequest.TAdRequestBuild()
                .setListener(iadListener("native group", natives)).build());
        group.loadAd();
        // The group, asked for 3 ads, reports them as one list of 3.
        assertTrue(heard("native group loaded 3"));
        TextView second = new TextView(host);
        // With the single native ad at index 0 and the group's three after it, index 2 is the
        // group's second ad.
        group.registerView(second, natives.get(2));
        second.performClick();
        assertTrue(heard("native group clicked"));

        // a full-screen ad with its countdown, skipped
        com.zero.iad.core.ad.TAdEntireView entire = new com.zero.iad.core.ad.TAdEntireView(host, "iad_entire", 360, 640);
        host.setContentView(entire);
        entire.setAdListener(iadListener("full-screen", natives));
        entire.setOnSkipListener(() -> event("full-screen skipped"));
        entire.loadAd();
        assertTrue(heard("full-screen shown"));
        // The test takes the last child of the full-screen view as its countdown text.
        TextView countdown = (TextView) entire.getChildAt(entire.getChildCount() - 1);
        // One second of main looper time lets the countdown tick before it is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("  countdown: " + countdown.getText());
        // Tapping the countdown skips the ad and calls the skip listener.
        countdown.performClick();
        assertTrue(heard("full-screen skipped"));
        entire.destroy();

        // the splash view: the first start has no stored ad and starts SplashAdLoadServer, which stores the next
        // one; the next start shows it
        com.zero.iad.core.ad.TAdSplashView splash = new com.zero.iad.core.ad.TAdSplashView(host);
        splash.setPlacementId("iad_splash");
        splash.setAdRequest(new com.zero.iad.core.ad.request.TAdRequest.TAdRequestBuild().setListener(iadListener("splash", natives)).build());
        splash.loadAd();
        // Robolectric records the service start without running it, so the test creates the
        // service from that intent and delivers one start command (flags 0, start id 1).
        Intent prefetch = shadowOf(app).getNextStartedService();
        Robolectric.buildService(com.zero.iad.core.service.SplashAdLoadServer.class, prefetch).create().startCommand(0, 1);
        // Waits until the cache repository holds an entry under ad_cache, the stored ad that the
        // second view shows.
        assertTrue(AppLauncher.waitFor(() -> new com.zero.iad.core.data.local.AdCacheRepository().loadCacheAd("ad_cache") != null, 10000));
        // A new splash view stands for the next start and finds the stored ad.
        splash = new com.zero.iad.core.ad.TAdSplashView(host);
        host.setContentView(splash);
        splash.setPlacementId("iad_splash");
        splash.setAdRequest(new com.zero.iad.core.ad.request.TAdRequest.TAdRequestBuild().setListener(iadListener("splash", natives)).build());
        splash.loadAd();
        assertTrue(heard("splash shown"));
        System.out.println("  splash views: " + splash.getChildCount() + ", countdown "
                + ((TextView) splash.getChildAt(splash.getChildCount() - 1)).getText());

        // The test made three ad taps (banner, native, native group), so it waits for at least
        // three click reports before printing the server counts.
        assertTrue(AppLauncher.waitFor(() -> StandIns.iad.received("/track/click").size() >= 3, 10000));
        System.out.println("  server: " + StandIns.iad.received("/tad/v2").size() + " bid requests, "
                + StandIns.iad.received("/track/imp").size() + " impressions, "
                + StandIns.iad.received("/track/click").size() + " clicks, "
                + StandIns.iad.received("/tad/e2/track").size() + " event uploads");
    }

    /** Loads the interstitial and shows it once loaded; returns its screen after it reports the show. */
    private Activity showInterstitial(Activity host, String placementId) throws Exception {
        // Cleared first so the loaded and shown texts waited for below come from this
        // interstitial.
        events.clear();
        TAdInterstitial interstitial = new TAdInterstitial(host, placementId);
        interstitial.setAdRequest(new TAdRequest.TAdRequestBuild().setListener(listener("interstitial")).showByApk(true).build());
        interstitial.loadAd();
        assertTrue(heard("interstitial loaded"));
        // Called only once loaded is heard; the SDK then starts TAdActivity by intent.
        interstitial.show();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The recorded intent is built into TAdActivity here, because Robolectric does not launch
        // it.
        Activity ad = Robolectric.buildActivity(TAdActivity.class, intent).setup().get();
        assertTrue(heard("interstitial shown"));
        return ad;
    }
}
