/*
 * Drives MainActivity end to end under Robolectric, against what StandIns.start() brings up. It
 * checks city pages, pull-to-refresh throttling, network loss and return, restore after a restart,
 * and the animation and unit settings. Every test starts from the same setup: consent stored,
 * London located from coordinates, Paris and Berlin added through a real city search, then
 * providers started. Most checks wait on the shared AppViewModel's per-city weather LiveData
 * through AppLauncher.waitFor with timeouts. Refresh checks compare fetch times with a timestamp
 * taken after quiet(), so only answers to the test's own action count.
 */
package com.velsatec.weathers.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.velsatec.weathers.models.wc.WcCurrentWeatherBean;
import com.velsatec.weathers.ui.main.MainActivity;
import http.HttpClientHolder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import repository.WeatherRepository;

/** The main screen's city pages, their refresh, background and unit, against the weather stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Used to reach system services and to call onCreate again when a restart is simulated.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read again after app.onCreate(), since the restarted application may hand out a different
     * view model.
     */
    private AppViewModel vm;

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before the class's tests; the city search in setup already depends on it.
        StandIns.start();
    }

    /** Consent agreed, London located (as LocationPresenter leaves it), Paris and Berlin added (as the city add screen). */
    @Before
    public void consentAndCities() throws Exception {
        vm = AppApplication.Companion.getAppViewModel();
        MmkvStore.getInstance().putBoolean("privacy_policy_value", true);
        // Stored as the current time so the saved state matches a location that has just run.
        MmkvStore.getInstance().putLong("last_locate_time", System.currentTimeMillis());
        // Resolves the coordinates into the location city; the wait below confirms it arrived as
        // gb-london.
        vm.getLocationAddress("51.51,-0.13");
        for (String name : new String[] {"Paris", "Berlin"}) {
            // Takes the first search hit for each name, so Paris becomes added city 0 and Berlin
            // added city 1, giving three pages with the location city.
            vm.addSelectedCity(new WeatherRepository().searchCities(name).get(0));
        }
        // Locating finishes asynchronously, so this waits up to 20 s; providers are started only
        // once the location city exists.
        assertTrue(AppLauncher.waitFor(() -> "gb-london".equals(vm.getLocationCity().getValue().getCityId()), 20000));
        AppLauncher.startProviders();
    }

    @Test
    public void pagesForTheLocationCityAndTheAddedCities() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch();
        WcCurrentWeatherBean london = loaded(vm.getLocationCity().getValue());
        // The bare number appears once the page has bound the loaded weather; the screen checks
        // after it rely on that state.
        assertTrue(AppLauncher.waitFor(() -> AppLauncher.screenTexts(main).contains(String.valueOf(london.getTemperature())), 20000));
        List<String> texts = AppLauncher.screenTexts(main);
        assertTrue(texts.contains(london.getWxPhraseLong()));
        assertTrue(texts.contains(london.getTemperature() + "°"));
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        // Three pages: the location city followed by the two added cities.
        assertEquals(3, pager.getAdapter().getItemCount());
        // Page 0 is the located city, so its location icon shows and dot 0 is the opaque one.
        assertTitle(main, "London", View.VISIBLE, 0);

        RecyclerView list = pageList(main);
        assertEquals(24, ((RecyclerView) list.findViewById(R.id.rv_hour_temper)).getAdapter().getItemCount());
        // Rows further down are created only when scrolled into view, so the list is moved before
        // their adapters are looked up.
        list.scrollToPosition(2);
        AppLauncher.idle();
        assertEquals(7, ((RecyclerView) list.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppLauncher.idle();
        assertTrue(AppLauncher.screenTexts(main).contains(main.getString(R.string.weather_more)));
        assertTrue(((RecyclerView) list.findViewById(R.id.rlv_weather_card)).getAdapter().getItemCount() > 0);

        // Page 2 is Berlin, an added city, so the location icon is gone.
        pager.setCurrentItem(2, false);
        AppLauncher.idle();
        assertTitle(main, "Berlin", View.GONE, 2);
    }

    @Test
    public void pullToRefreshQueriesAgainButNotTooOften() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch();
        // Paris, the first added city, which is page 1.
        CityModel paris = vm.getSelectedCities().getValue().get(0);
        AtomicLong newest = newest(paris);
        long opened = System.currentTimeMillis();
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // the page asks for its city's weather when it opens; its answer must be in before the pull,
        // or it may come after the pull's answer and replace it before the main thread sees either
        assertTrue(AppLauncher.waitFor(() -> newest.get() >= opened, 20000));
        // With no request in flight, the next newer fetch time can only come from the pull.
        quiet();
        long pulled = System.currentTimeMillis();

        pull(main);
        assertTrue(AppLauncher.waitFor(() -> newest.get() >= pulled, 20000));
        // Lets 2 s of main-looper time pass; the second pull still comes soon enough to be refused
        // with the too-frequent toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pull(main);
        assertEquals(main.getString(R.string.toast_not_update_frequently), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkLossShowsTheDialogAndItsReturnRefreshes() throws Exception {
        // Observed before launch so the fetch started by the launch is recorded.
        AtomicLong newest = newest(loadedCity());
        long launched = System.currentTimeMillis();
        MainActivity main = (MainActivity) AppLauncher.launch();
        // as above: the first page's own request is answered before the network comes back
        assertTrue(AppLauncher.waitFor(() -> newest.get() >= launched, 20000));

        // Loss is reported to each registered network callback; the network dialog must be on
        // screen right after.
        network(false);
        assertTrue(AppLauncher.screenTexts(main).contains(main.getString(R.string.network_service_title)));
        // The dialog is closed before the network comes back.
        ShadowDialog.getLatestDialog().dismiss();
        quiet();
        long back = System.currentTimeMillis();
        // Coming back must start a new fetch, seen as a fetch time at or after back.
        network(true);
        assertTrue(AppLauncher.waitFor(() -> newest.get() >= back, 20000));
    }

    @Test
    public void citiesAndWeatherAreRestoredAtTheNextStart() throws Exception {
        MainActivity first = (MainActivity) AppLauncher.launch();
        CityModel berlin = vm.getSelectedCities().getValue().get(1);
        loaded(vm.getLocationCity().getValue());
        loaded(berlin);
        // Waits up to 5 s until each entry of the stored weather_info list carries a bean, so what
        // is persisted is complete.
        assertTrue(AppLauncher.waitFor(() -> MmkvStore.getInstance().getList("weather_info", WeatherModel.class)
                .stream().allMatch(w -> w.getWeatherBean() != null), 5000));
        // Entry 2 of the stored list is Berlin's page; its temperature text is what the restarted
        // screen must show.
        String temperature = MmkvStore.getInstance().getList("weather_info", WeatherModel.class).get(2).getCurrentTemperatureTextNotDegree();
        first.finish();

        // the next start, without network: the Application starts again and restores what the first run stored
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the restarted app can only show what it restored from storage.
        app.onCreate();
        vm = AppApplication.Companion.getAppViewModel();
        MainActivity main = (MainActivity) AppLauncher.launch();
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        AppLauncher.idle();
        assertTitle(main, "Berlin", View.GONE, 2);
        assertTrue(AppLauncher.screenTexts(main).contains(temperature));
        // The located city's name comes back as well, not only the added cities.
        assertEquals("London", vm.getLocationCity().getValue().getDisplayName());
    }

    /** The launcher activity is kept as a controller here, so it can go to the background behind Settings and back. */
    @Test
    public void backgroundIsAnimatedOnlyWhileTheAnimationSwitchIsOn() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
        MainActivity main = controller.get();
        loaded(loadedCity());
        AnimView anim = main.findViewById(R.id.anim_view);
        assertTrue(AppLauncher.waitFor(anim::isRunning, 20000));
        // The animation plays a video from the asset path anim_view/<type>/video.mp4, while the
        // static image stays hidden.
        assertTrue(main.getVideoPath().startsWith("anim_view/") && main.getVideoPath().endsWith("/video.mp4"));
        assertEquals(View.GONE, main.findViewById(R.id.iv_static_bg).getVisibility());

        Activity settings = openSettings(main, controller);
        // One tap on the row turns the animation off.
        settings.findViewById(R.id.animation_bar).performClick();
        backToMain(settings, controller);
        assertFalse(anim.isRunning());
        ImageView staticBackground = main.findViewById(R.id.iv_static_bg);
        assertEquals(View.VISIBLE, staticBackground.getVisibility());
        // The static image loads asynchronously; only its visibility is immediate.
        assertTrue(AppLauncher.waitFor(() -> staticBackground.getDrawable() != null, 20000));
        assertEquals(View.GONE, main.findViewById(R.id.iv_anim_mask).getVisibility());
    }

    @Test
    public void fahrenheitRedrawsThePages() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
        MainActivity main = controller.get();
        WcCurrentWeatherBean london = loaded(loadedCity());
        assertTrue(AppLauncher.waitFor(() -> AppLauncher.screenTexts(main).contains(String.valueOf(london.getTemperature())), 20000));

        Activity settings = openSettings(main, controller);
        settings.findViewById(R.id.temper_bar).performClick();
        // The unit dialog's list is found by walking its view tree; item 1 is picked.
        ListView units = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        units.performItemClick(units.getChildAt(1), 1, 1);
        backToMain(settings, controller);
        // Read after the change, so the screen must now show the Fahrenheit field of the same
        // loaded weather.
        WcCurrentWeatherBean now = vm.getWeatherByCity().get(loadedCity()).getValue().getWeatherBean().getCurrentWeather();
        assertTrue(AppLauncher.screenTexts(main).contains(String.valueOf(now.getTempFahrenheit())));
    }

    /** Waits until no backend request runs, so the next fetch is the one the test causes. */
    private static void quiet() throws Exception {
        // Polls the HTTP client's dispatcher for zero running calls, for up to 20 s.
        assertTrue(AppLauncher.waitFor(() -> HttpClientHolder.getClient().dispatcher().runningCallsCount() == 0, 20000));
    }

    /** The newest fetch time the city's weather shows from now on (a late older answer can't hide a newer one). */
    private AtomicLong newest(CityModel city) {
        AtomicLong newest = new AtomicLong();
        // Keeps the largest fetch time seen; the observer is not removed, so it lives for the rest
        // of the test.
        vm.getWeatherByCity().get(city).observeForever(w -> newest.accumulateAndGet(w.getFetchTime(), Math::max));
        return newest;
    }

    private CityModel loadedCity() {
        return vm.getLocationCity().getValue();
    }

    /** Waits until the city's weather came from the stand-in; returns its current conditions. */
    private WcCurrentWeatherBean loaded(CityModel city) throws Exception {
        // A null bean means the city's weather is not loaded yet; the return below relies on it
        // being set.
        assertTrue(AppLauncher.waitFor(() -> vm.getWeatherByCity().get(city).getValue().getWeatherBean() != null, 20000));
        return vm.getWeatherByCity().get(city).getValue().getWeatherBean().getCurrentWeather();
    }

    private void assertTitle(MainActivity main, String city, int locationIcon, int page) {
        assertEquals(city, ((TextView) main.findViewById(R.id.tv_city_name)).getText().toString());
        assertEquals(locationIcon, main.findViewById(R.id.iv_location_icon).getVisibility());
        ViewGroup dots = main.findViewById(R.id.tab_indicator);
        assertEquals(3, dots.getChildCount());
        // Only the current page's dot is checked, and it must have alpha exactly 1.
        assertEquals(1f, dots.getChildAt(page).getAlpha(), 0f);
    }

    private RecyclerView pageList(MainActivity main) {
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        // ViewPager2's first child is its inner RecyclerView; the holder at the current position
        // gives the page's own list.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView.findViewById(R.id.recycler_view);
    }

    /** A finger drags the current page's list down by 300 px and lifts. */
    private void pull(MainActivity main) {
        // The list's parent is the view that takes the pull gesture.
        View refresh = ((View) pageList(main).getParent());
        long t = SystemClock.uptimeMillis();
        // All events share down time t; after a down at y 100, moves run from 120 to 400 in 40 px
        // steps, with event times rising by the same amounts.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 400; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        AppLauncher.idle();
    }

    /** The system's default network goes away or comes back. */
    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // One network handle is passed to every callback.
        Network network = ShadowNetwork.newInstance(1);
        // The active network info is set before the callbacks run, so code checking connectivity
        // inside a callback sees the new state.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (on) {
                callback.onAvailable(network);
            } else {
                callback.onLost(network);
            }
        }
        AppLauncher.idle();
    }

    private Intent launchIntent() {
        // The same intent a launcher uses, so the activity starts as on a real launch.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Taps "Settings" in the toolbar; the main screen goes to the background. */
    private Activity openSettings(MainActivity main, ActivityController<MainActivity> controller) throws Exception {
        View item = null;
        for (View v : main.getWindow().getDecorView().getTouchables()) {
            // The last touchable TextView with the settings title wins; if none matches, item
            // stays null and the click throws.
            if (v instanceof TextView && main.getString(R.string.menu_setting_title).contentEquals(((TextView) v).getText())) {
                item = v;
            }
        }
        // Moves the clock 1 s so the tap is not dropped as too quick after an earlier one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        item.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Robolectric does not move the main activity to the background when another starts, so
        // pause and stop are driven by hand.
        controller.pause().stop();
        return AppLauncher.follow(next);
    }

    /** Leaves the settings screen with its back icon; the main screen comes back. */
    private void backToMain(Activity settings, ActivityController<MainActivity> controller) {
        settings.findViewById(R.id.back_icon).performClick();
        assertTrue(settings.isFinishing());
        // Restart, start and resume replay the return to the foreground.
        controller.restart().start().resume();
        AppLauncher.idle();
    }

    /**
     * Depth-first in child order; returns the first ListView, or null when none exists.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
