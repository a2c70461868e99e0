package com.velsatec.weathers.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.crypto2.AesCipher;
import app.privacy.GdprManager;
import com.sun.net.httpserver.HttpServer;
import com.transsion.liblocation.LibLocationManager;
import com.transsion.liblocation.amap.AMapStrategy;
import com.transsion.liblocation.google.GoogleStrategyInitializer;
import com.transsion.weathers.R;
import com.velsatec.weathers.AppLauncher;
import com.velsatec.weathers.StandIns;
import com.velsatec.weathers.app.AppApplication;
import com.velsatec.weathers.gdpr.tpms.model.TPMSEncryModel;
import com.velsatec.weathers.ui.citys.add.CityAddActivity;
import com.velsatec.weathers.ui.guide.GuidePageActivity;
import com.velsatec.weathers.ui.main.MainActivity;
import http.ServerConfig;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/** First run: privacy consent, location permission, the location city, no network, the TPMS fetch. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /**
     * Order matters: answerPermission grants index 0 as fine and index 1 as coarse, and passes
     * this array with a result array in the same order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private Application app;
    /**
     * Set only by launchAndAgree; answerPermission, text and locateAndConfirm read it, so that
     * call must come first.
     */
    private Activity guide;

    @BeforeClass
    public static void servers() throws Exception {
        // StandIns starts the servers only once, but it sets the URL system properties again on
        // every call, for this test class's sandbox.
        StandIns.start();
    }

    @Before
    public void providers() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the androidx.startup singleton and recreates the manifest's providers, so each
        // test's Application runs its initializers again instead of keeping an earlier test's
        // state.
        AppLauncher.startProviders();
    }

    /** Starts the app from its launcher intent and presses Agree in the privacy dialog. */
    private void launchAndAgree() throws Exception {
        // The launcher intent is followed through any activities that finish themselves; on a
        // first run the one left showing must be the guide.
        guide = AppLauncher.launch();
        assertTrue(guide instanceof GuidePageActivity);
        // The consent dialog is a platform DialogFragment found by its tag; its positive button is
        // the Agree button.
        DialogFragment policy = (DialogFragment) guide.getFragmentManager().findFragmentByTag("PolicyDialog");
        ((AlertDialog) policy.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so the guide has reacted before the
        // caller goes on.
        AppLauncher.idle();
    }

    /** The person's answer to the system permission request (fine, coarse). */
    private void answerPermission(boolean fine, boolean coarse) {
        // Needs the request the guide made after consent; its request code is passed back
        // unchanged.
        ShadowActivity.PermissionsRequest request = shadowOf(guide).getLastRequestedPermission();
        // Granting in the shadow before the callback makes later permission checks agree with the
        // result array; nothing is ever revoked, so a denial relies on a fresh app holding neither
        // permission.
        if (fine) {
            shadowOf(app).grantPermissions(LOCATION[0]);
        }
        if (coarse) {
            shadowOf(app).grantPermissions(LOCATION[1]);
        }
        // No system dialog exists in Robolectric, so the answer is delivered by calling the
        // activity's callback directly.
        guide.onRequestPermissionsResult(request.requestCode, LOCATION, new int[] {
                fine ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED,
                coarse ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        AppLauncher.idle();
    }

    private void gpsFix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Stamped with the current time so the fix counts as fresh.
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the listeners registered with the LocationManager shadow.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private String text(int id) {
        View view = guide.findViewById(id);
        // A view that is not VISIBLE reads as "", so an assert on "" passes for a hidden view and
        // for an empty one. The id must belong to a TextView.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    /** Consent, permission, a GPS fix, the city shown, then Confirm; returns the screen shown next. */
    private Activity locateAndConfirm(double lat, double lon, String city) throws Exception {
        launchAndAgree();
        answerPermission(true, true);
        gpsFix(lat, lon);
        // Polls the main looper for up to 20 seconds, because turning the fix into a city name
        // involves work off the main thread that posts back.
        assertTrue(AppLauncher.waitFor(() -> text(R.id.tv_city_name).equals(city), 20000));
        assertEquals("Confirm", text(R.id.tv_guide_confirm));
        guide.findViewById(R.id.tv_guide_confirm).performClick();
        // Confirm must make the guide finish itself; the activity it started is then followed.
        assertTrue(guide.isFinishing());
        return AppLauncher.follow(shadowOf(app).getNextStartedActivity());
    }

    private static boolean policyShown(Activity activity) {
        DialogFragment policy = (DialogFragment) activity.getFragmentManager().findFragmentByTag("PolicyDialog");
        // The fragment is null before it is added, and its dialog is null before it is created, so
        // both are checked before isShowing.
        return policy != null && policy.getDialog() != null && policy.getDialog().isShowing();
    }

    @Test
    public void agreeingStoresConsentAndAsksForLocation() throws Exception {
        Activity first = AppLauncher.launch();
        assertTrue(first instanceof GuidePageActivity);
        assertTrue(policyShown(first));
        // Until Agree is pressed, consent is not stored.
        assertFalse(GdprManager.INSTANCE.isPrivacyPolicyAgreed());

        // Launches a second guide instance; the first one is only checked, never used again.
        launchAndAgree();
        assertFalse(policyShown(guide));
        assertTrue(GdprManager.INSTANCE.isPrivacyPolicyAgreed());
        assertEquals("Version 7.0.0", text(R.id.tv_version));
        // After consent, the guide asks for the location permissions without any further step.
        assertTrue(List.of(shadowOf(guide).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // A later start without a city comes back to the guide, without the dialog.
        Activity later = AppLauncher.launch();
        assertTrue(later instanceof GuidePageActivity);
        // Consent is stored, so the later start shows the guide without the privacy dialog.
        assertFalse(policyShown(later));
    }

    @Test
    public void fixBecomesTheLocationCityAndConfirmOpensTheMainScreen() throws Exception {
        // Coordinates 51.5, -0.12 are expected to show "London" in the guide before Confirm.
        Activity main = locateAndConfirm(51.5, -0.12, "London");
        assertTrue(main instanceof MainActivity);
        assertFalse(main.isFinishing());

        // A later start stays on the main screen with the city, without the privacy dialog.
        Activity later = AppLauncher.launch();
        assertTrue(later instanceof MainActivity);
        assertFalse(later.isFinishing());
        assertFalse(policyShown(later));
        // The city chosen on the first start is expected among the main screen's visible texts.
        assertTrue(AppLauncher.screenTexts(later).contains("London"));
    }

    @Test
    public void deniedPermissionShowsTipAndConfirmPicksACity() throws Exception {
        launchAndAgree();
        answerPermission(false, false);
        // With both permissions denied, the state line shows the reason for picking a city
        // directly, and the permission tip is shown.
        assertEquals(app.getString(R.string.guide_direct_select_city_reason_permis), text(R.id.tv_state_flag));
        assertEquals(app.getString(R.string.guide_locat_authority_text), text(R.id.tv_permission_tip));

        guide.findViewById(R.id.tv_guide_confirm).performClick();
        // Confirm starts the city search for a result, not the main screen, and uses the guide's
        // own request code.
        ShadowActivity.IntentForResult forResult = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(CityAddActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(((GuidePageActivity) guide).getCityAddRequestCode(), forResult.requestCode);

        Activity cityAdd = AppLauncher.follow(forResult.intent);
        ((EditText) cityAdd.findViewById(R.id.search_edit)).setText("Paris");
        RecyclerView list = cityAdd.findViewById(R.id.recycler_view);
        // Typing "Paris" fills the list asynchronously, so the test waits for its first row before
        // clicking it.
        assertTrue(AppLauncher.waitFor(() -> list.getChildCount() > 0, 20000));
        list.getChildAt(0).performClick();
        assertTrue(cityAdd.isFinishing());

        // Hands CityAddActivity's result code and intent back to the guide, as the platform would
        // when that activity finishes. The guide then finishes and starts the main screen.
        shadowOf(guide).receiveResult(forResult.intent, shadowOf(cityAdd).getResultCode(), shadowOf(cityAdd).getResultIntent());
        assertTrue(guide.isFinishing());
        Activity main = AppLauncher.follow(shadowOf(app).getNextStartedActivity());
        assertTrue(main instanceof MainActivity);
        assertFalse(main.isFinishing());
        assertTrue(AppLauncher.waitFor(() -> AppLauncher.screenTexts(main).contains("Paris"), 20000));
    }

    @Test
    public void noNetworkShowsErrorAndDialogToWirelessSettings() throws Exception {
        // With no active network set before launch, the guide shows the network reason as soon as
        // consent is given.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launchAndAgree();
        assertEquals(app.getString(R.string.guide_direct_select_city_reason_network), text(R.id.tv_state_flag));

        // The policy dialog was dismissed by Agree, so the latest dialog is the network dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppLauncher.screenTexts(guide).contains(app.getString(R.string.network_service_title)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppLauncher.idle();
        // Its positive button opens the wireless settings screen and closes the dialog.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mainScreenFetchesThePrivacyVersionFromTpms() throws Exception {
        // The server hands out a newer privacy version than the one agreed to: consent is needed again.
        StandIns.tpms.setPrivacyVersion(GdprManager.INSTANCE.getRemoteVersionCode() + 1, "next");
        try {
            // Counting the server's hits before the flow lets the wait tell a new fetch apart from
            // earlier ones.
            int hits = StandIns.tpms.hits();
            locateAndConfirm(48.85, 2.35, "Paris");
            // Passes only once the server has been hit again and the app view model's error value
            // has become true.
            assertTrue(AppLauncher.waitFor(() -> StandIns.tpms.hits() > hits
                    && Boolean.TRUE.equals(AppApplication.Companion.getAppViewModel().getError().getValue()), 10000));
        } finally {
            // The server was started once per class and outlives this test, so its version is
            // reset even when the wait fails.
            StandIns.tpms.setPrivacyVersion(1, "20211231V1");
        }
    }

    // ---- rules the jobs rest on ----

    @Test
    public void noFixWithin60SecondsShowsFailureAndConfirmPicksACity() throws Exception {
        launchAndAgree();
        answerPermission(true, true);
        // Right after the permission is granted, no state text is shown yet.
        assertEquals("", text(R.id.tv_state_flag));
        // idleFor moves the looper's fake clock forward: at 59 seconds there is still no failure
        // text, and one more second brings it, so the limit is exactly 60 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("", text(R.id.tv_state_flag));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.guide_direct_select_city_reason_fail), text(R.id.tv_state_flag));

        guide.findViewById(R.id.tv_guide_confirm).performClick();
        // After the failure, Confirm opens the city search for a result.
        assertEquals(CityAddActivity.class.getName(),
                shadowOf(guide).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void heldPermissionIsNotAskedAgain() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        launchAndAgree();
        // With both permissions held before launch, no request is made and the guide goes straight
        // to locating.
        assertNull(shadowOf(guide).getLastRequestedPermission());
        assertTrue(AppLauncher.screenTexts(guide).contains(app.getString(R.string.guide_direct_locating)));
    }

    @Test
    public void coarsePermissionAloneCountsAsGranted() throws Exception {
        launchAndAgree();
        answerPermission(false, true);
        // An empty tip plus the locating text shows that coarse access alone is enough.
        assertEquals("", text(R.id.tv_permission_tip));
        assertTrue(AppLauncher.screenTexts(guide).contains(app.getString(R.string.guide_direct_locating)));
    }

    /**
     * Marks the active network as validated Wi-Fi with internet; the two Wi-Fi tests below depend
     * on this state.
     */
    private void validatedWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void wifiAccessPointIsLocatedThroughTheWeatherBackend() throws Exception {
        validatedWifi();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("02:00:00:00:01:01");
        shadowOf(wifi).setRssi(-50);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        // One connected access point plus one scanned neighbour, and no GPS fix, so the city can
        // come only from the Wi-Fi lookup.
        shadowOf(wifiManager).setScanResults(List.of(ShadowScanResult.newInstance("home", "02:00:00:00:01:02", "", -60, 2412)));

        launchAndAgree();
        answerPermission(true, true);
        assertTrue(AppLauncher.waitFor(() -> text(R.id.tv_city_name).equals("London"), 20000));
    }

    /** A page that is no JSON, as a Wi-Fi sign-in portal answers, gives no fix and still calls back. */
    @Test
    public void aBackendAnswerThatIsNoJsonGivesNoFix() throws Exception {
        // Port 0 lets the system choose a free loopback port; the handler answers every path with
        // a 200 HTML page.
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html>Sign in</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        // The backend URL is kept so the finally block can restore it for later tests.
        String backend = System.getProperty(ServerConfig.BASE_URL_PROPERTY);
        System.setProperty(ServerConfig.BASE_URL_PROPERTY, "http://127.0.0.1:" + portal.getAddress().getPort() + "/");
        try {
            shadowOf(app).grantPermissions(LOCATION[0]);
            validatedWifi();
            // No scan results, so only the connected Wi-Fi can go to the backend.
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(List.of());
            AtomicReference<String> from = new AtomicReference<>();
            // Runnable::run delivers the callback on the calling thread; the callback records the
            // source and the point in one string.
            new AMapStrategy().getCurrentLocation(null, Runnable::run, (source, point) -> from.set(source + " " + point));
            assertTrue(AppLauncher.waitFor(() -> from.get() != null, 10000));
            // The callback arrives with source "amap" and a null point instead of never being
            // called.
            assertEquals("amap null", from.get());
        } finally {
            System.setProperty(ServerConfig.BASE_URL_PROPERTY, backend);
            portal.stop(0);
        }
    }

    @Test
    public void manifestMetaDataPicksTheStrategies() throws Exception {
        LibLocationManager manager = new LibLocationManager();
        try {
            manager.createSdkStrategy();
            // Reaching this line means no exception was thrown, which fails the test.
            throw new AssertionError("createSdkStrategy before init");
        } catch (RuntimeException expected) {
            // init(Context) must come first
        }
        // init must come before createSdkStrategy; after it, the strategies are chosen from the
        // manifest meta-data.
        manager.init(app);
        // GoogleStrategy is the sdk entry, but no IUseGoogle is declared: the platform strategy is used.
        assertEquals("android", manager.createSdkStrategy().name());
        assertEquals(1, manager.createNetworkStrategies().size());
        assertTrue(manager.createNetworkStrategies().get(0) instanceof AMapStrategy);
        // An app that declares no meta-data at all still starts its Google initializer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        new GoogleStrategyInitializer().create(app);
        // With no meta-data, the initializer still completes and finds no IUseGoogle.
        assertNull(GoogleStrategyInitializer.Companion.getUseGoogle());
    }

    @Test
    public void aesRoundTripAsTpmsUsesIt() throws Exception {
        String key = AesCipher.INSTANCE.randomString(AesCipher.INSTANCE.getBlockSize());
        String iv = AesCipher.INSTANCE.randomString(AesCipher.INSTANCE.getIvSize());
        // Key and IV come from randomString using the cipher's block and IV sizes; the block size
        // is 16 characters.
        assertEquals(16, key.length());
        // Non-ASCII text: the zero padding is counted in bytes, not characters.
        String json = "{\"upgradeList\":[{\"name\":\"k\",\"value\":\"Zürich—Genève\"}]}";
        // The Base64 text from decryptToBase64 is what TPMSEncryModel takes as its encrypted
        // input, together with the same key and IV.
        TPMSEncryModel model = new TPMSEncryModel(AesCipher.INSTANCE.decryptToBase64(key, iv, json), key, iv);
        model.parseEncryptModel();
        assertEquals("Zürich—Genève", model.getVersionModel().getUpgradeList().get(0).getValue());
        // A text of exactly one block gets no padding and comes back whole.
        String block = "0123456789abcdef";
        // Exactly 16 ASCII characters form one block with no padding, so decryptToBase64 followed
        // by encryptFromBase64 returns the text unchanged.
        assertEquals(block, AesCipher.INSTANCE.encryptFromBase64(key, iv, AesCipher.INSTANCE.decryptToBase64(key, iv, block)));
    }
}
