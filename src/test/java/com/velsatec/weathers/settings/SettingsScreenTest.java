/*
 * Exercises SettingsActivity as reached from the main screen's toolbar item. It checks the rows:
 * animation, data updates over mobile data versus Wi-Fi, temperature unit on the pages and in a
 * home-screen widget, the policy and store links, and that the rows persist across a restart.
 * Setup adds London and Paris, waits for both cities' weather, then launches MainActivity through
 * a controller kept in main. openSettings and back pause and stop that controller, then restart
 * and resume it, around a second controller for the settings screen, so the lifecycle order is set
 * by the test. Fetch checks read the shared AppViewModel's per-city weather; screen checks read
 * views by id.
 */
package com.velsatec.weathers.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.util.MmkvStore;
import com.tencent.qgame.animplayer.AnimView;
import com.transsion.weathers.R;
import com.velsatec.weathers.AppLauncher;
import com.velsatec.weathers.StandIns;
import com.velsatec.weathers.app.AppApplication;
import com.velsatec.weathers.app.AppViewModel;
import com.velsatec.weathers.models.CityModel;
import com.velsatec.weathers.models.WeatherModel;
import com.velsatec.weathers.models.wc.WcWeatherBean;
import com.velsatec.weathers.ui.main.MainActivity;
import com.velsatec.weathers.ui.settings.SettingsActivity;
import com.velsatec.weathers.widget.WeatherWidget2_2Provider;
import http.HttpClientHolder;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, reached as a person does: the main screen's toolbar menu, then the rows' own views.
 * The device is on mobile data (Robolectric's default network); the app has been set up before (privacy agreed,
 * London and Paris added), with the weather stand-in serving.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These same objects are later used as keys into getWeatherByCity.
     */
    private final CityModel london = city("gb-london", "London");
    private final CityModel paris = city("fr-paris", "Paris");
    /**
     * Controller of the current main screen; launchMain replaces it.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void appWasSetUpBefore() throws Exception {
        MmkvStore.getInstance().putBoolean("privacy_policy_value", true);
        AppApplication.Companion.getAppViewModel().addSelectedCity(london);
        AppApplication.Companion.getAppViewModel().addSelectedCity(paris);
        AppLauncher.startProviders();
        // Both cities must have weather before the main screen is launched.
        assertTrue(AppLauncher.waitFor(() -> weather(london).getWeatherBean() != null && weather(paris).getWeatherBean() != null, 20000));
        launchMain();
    }

    @Test
    public void menuOpensSettingsAndBackIconClosesIt() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        for (int row : new int[] {R.string.temperature_units, R.string.animation_switch, R.string.data_update,
                R.string.setting_privacy_policy, R.string.user_agreement_str, R.string.new_check_for}) {
            assertTrue(AppLauncher.screenTexts(settings.get()).contains(app.getString(row)));
        }
        back(settings);
        assertEquals("London", text(R.id.tv_city_name));
    }

    @Test
    public void animationSwitchTurnsTheAnimatedBackgroundOffAndOn() throws Exception {
        assertTrue(this.<AnimView>view(R.id.anim_view).isRunning());
        assertEquals(View.GONE, main.get().findViewById(R.id.iv_static_bg).getVisibility());

        ActivityController<SettingsActivity> settings = openSettings();
        settings.get().findViewById(R.id.animation_bar).performClick();
        // One tap on the row turns the switch off; the second tap further down turns it back on.
        assertFalse(((Switch) settings.get().findViewById(R.id.animation_switch)).isChecked());
        back(settings);
        assertFalse(this.<AnimView>view(R.id.anim_view).isRunning());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.iv_static_bg).getVisibility());

        settings = openSettings();
        settings.get().findViewById(R.id.animation_bar).performClick();
        back(settings);
        assertTrue(this.<AnimView>view(R.id.anim_view).isRunning());
        assertEquals(View.GONE, main.get().findViewById(R.id.iv_static_bg).getVisibility());
    }

    @Test
    public void dataUpdateSwitchOffStopsUpdatesOverMobileData() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        settings.get().findViewById(R.id.user_data_bar).performClick();
        assertFalse(((Switch) settings.get().findViewById(R.id.user_data_switch)).isChecked());
        back(settings);

        WeatherModel before = weather(london);
        clickUpdateWeather();
        // With mobile-data updates off and the default network being mobile, the tap only shows
        // this toast.
        assertEquals(app.getString(R.string.chinanet_failed), ShadowToast.getTextOfLatestToast());
        // assertSame shows the LiveData still holds the very same object, so no new weather was
        // posted.
        assertSame(before, weather(london));
    }

    @Test
    public void unitRowShowsTheChosenUnitOnEveryCityPageAndInTheWidget() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // The widget exists before the unit change, so its update after the change can be read.
        int widget = shadowOf(widgets).createWidget(WeatherWidget2_2Provider.class, R.layout.weather_widget_layout_hios2_2);

        ActivityController<SettingsActivity> settings = openSettings();
        settings.get().findViewById(R.id.temper_bar).performClick();
        AppLauncher.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = find(dialog.getWindow().getDecorView(), ListView.class);
        // Two units; position 0 is Celsius and starts checked.
        assertEquals(2, choices.getCount());
        assertEquals(app.getString(R.string.celsius_units), choices.getItemAtPosition(0));
        assertEquals(0, choices.getCheckedItemPosition());
        // Choosing position 1 must close the dialog and put the Fahrenheit label on the row.
        choices.performItemClick(choices.getChildAt(1), 1, choices.getItemIdAtPosition(1));
        AppLauncher.idle();
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.fahrenheit_units), ((TextView) settings.get().findViewById(R.id.temper_units)).getText().toString());
        back(settings);

        ViewPager2 pages = main.get().findViewById(R.id.view_pager);
        // Pages 0 and 1 are London and Paris; each page's title and current temperature are
        // compared with its own city's tempFahrenheit.
        for (int page = 0; page < 2; page++) {
            pages.setCurrentItem(page, false);
            AppLauncher.idle();
            CityModel city = main.get().getCityList().get(page);
            assertEquals(city.getDisplayName(), text(R.id.tv_city_name));
            assertEquals(String.valueOf(weather(city).getWeatherBean().getCurrentWeather().getTempFahrenheit()), text(R.id.current_temperature));
        }
        WcWeatherBean first = weather(london).getWeatherBean();
        // The widget shows London's first-day maximum and minimum in Fahrenheit, formatted by H_L
        // with the maximum first.
        assertEquals(app.getString(R.string.H_L, first.getDayWeather().getCalendarDayTempMax().get(0), first.getDayWeather().getCalendarDayTempMin().get(0)),
                ((TextView) shadowOf(widgets).getViewFor(widget).findViewById(R.id.hl)).getText().toString());
    }

    @Test
    public void privacyPolicyAndUserAgreementOpenTheirPages() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        settings.get().findViewById(R.id.license_item).performClick();
        assertOpens(app.getString(R.string.gdpr_url_privacy_policy));
        settings.get().findViewById(R.id.privacy_policy_item).performClick();
        assertOpens(app.getString(R.string.gdpr_url_user_agree));
    }

    @Test
    public void checkForUpdateOpensTheStorePageAndTheVersionShows() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        assertEquals("7.0.0.014", ((TextView) settings.get().findViewById(R.id.about_version_text)).getText().toString());
        settings.get().findViewById(R.id.check_bar).performClick();
        assertOpens("market://details?id=" + app.getPackageName());
    }

    @Test
    public void rowsAreRememberedAcrossStarts() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        // All three rows change: animation off, mobile-data updates off, and the unit set to
        // Fahrenheit in the dialog below.
        settings.get().findViewById(R.id.animation_bar).performClick();
        settings.get().findViewById(R.id.user_data_bar).performClick();
        settings.get().findViewById(R.id.temper_bar).performClick();
        AppLauncher.idle();
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        choices.performItemClick(choices.getChildAt(1), 1, choices.getItemIdAtPosition(1));
        back(settings);
        // The old main activity is fully destroyed so launchMain builds a new one after the
        // restart.
        main.pause().stop().destroy();

        app.onCreate(); // the app's process starts again over its stored data
        AppLauncher.idle();
        launchMain();
        // The static background shows straight away, so the stored animation setting was read
        // back.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.iv_static_bg).getVisibility());
        settings = openSettings();
        assertFalse(((Switch) settings.get().findViewById(R.id.animation_switch)).isChecked());
        assertFalse(((Switch) settings.get().findViewById(R.id.user_data_switch)).isChecked());
        assertEquals(app.getString(R.string.fahrenheit_units), ((TextView) settings.get().findViewById(R.id.temper_units)).getText().toString());
    }

    /** The rule queryWeather rests on: with the data-update switch off, Wi-Fi still fetches. */
    @Test
    public void dataUpdateSwitchOffStillUpdatesOverWifi() throws Exception {
        // The switch is turned off on the application value directly rather than through the
        // screen.
        AppApplication.Companion.getInstance().getTrafficUpdate().setValue(false);
        // Registers a connected Wi-Fi network info alongside the default mobile network.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // no earlier request still running, and a late older answer can't hide the new one
        assertTrue(AppLauncher.waitFor(() -> HttpClientHolder.getClient().dispatcher().runningCallsCount() == 0, 20000));
        // Taken after no call runs, so a fetch time at or after it belongs to the tap.
        long tapped = System.currentTimeMillis();
        AtomicLong newest = new AtomicLong();
        AppApplication.Companion.getAppViewModel().getWeatherByCity().get(london)
                .observeForever(w -> newest.accumulateAndGet(w.getFetchTime(), Math::max));
        clickUpdateWeather();
        assertTrue(AppLauncher.waitFor(() -> newest.get() >= tapped, 20000));
        // The mobile-data toast must not be the latest one.
        assertNotEquals(app.getString(R.string.chinanet_failed), ShadowToast.getTextOfLatestToast());
    }

    private void launchMain() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Ready means the page's weather has a bean and the temperature view shows an integer,
        // optionally negative, such as "-3" or "21"; up to 10 s.
        assertTrue(AppLauncher.waitFor(() -> main.get().getViewModel().getWeatherLive().getValue() != null
                && main.get().getViewModel().getWeatherLive().getValue().getWeatherBean() != null && text(R.id.current_temperature).matches("-?\\d+"), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a person's first tap comes after the fast-click guard
    }

    /** Taps the toolbar's settings item; the main screen goes to the background. */
    private ActivityController<SettingsActivity> openSettings() {
        main.get().findViewById(R.id.menu_setting).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The toolbar item must start SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        main.pause().stop();
        return Robolectric.buildActivity(SettingsActivity.class, next).setup();
    }

    /** Taps the settings screen's back icon; the main screen comes back. */
    private void back(ActivityController<SettingsActivity> settings) {
        settings.get().findViewById(R.id.back_icon).performClick();
        assertTrue(settings.get().isFinishing());
        // Settings pauses before main comes back, and is stopped and destroyed after it, the order
        // Android uses when one activity finishes over another.
        settings.pause();
        main.restart().resume();
        settings.stop().destroy();
        AppLauncher.idle();
        // One more second of looper time so the next tap clears the fast-click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Scrolls the city page to its "Update weather" row and taps it. */
    private void clickUpdateWeather() {
        RecyclerView list = main.get().findViewById(R.id.recycler_view);
        // The update row is the last one; scrolling creates it so tv_more can be found below.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppLauncher.idle();
        main.get().findViewById(R.id.tv_more).performClick();
        AppLauncher.idle();
    }

    private void assertOpens(String url) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Compares parsed Uris, so the whole URL must match.
        assertEquals(Uri.parse(url), intent.getData());
    }

    /** A city as the city search returns it. */
    private static CityModel city(String id, String name) {
        CityModel city = new CityModel(CityModel.TYPE_ADDED, name, id);
        // The display name is set too, since the page title shows getDisplayName.
        city.setDisplayName(name);
        return city;
    }

    private WeatherModel weather(CityModel city) {
        AppViewModel vm = AppApplication.Companion.getAppViewModel();
        return vm.getWeatherByCity().get(city).getValue();
    }

    private <T extends View> T view(int id) {
        return main.get().findViewById(id);
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    /**
     * Depth-first in child order; returns the first view of the given type, or null when none
     * exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
