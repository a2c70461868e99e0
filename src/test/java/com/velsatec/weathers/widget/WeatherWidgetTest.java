/*
 * Simulates a launcher hosting the app's widgets. place() finds the package's APPWIDGET_UPDATE
 * receivers, binds id 22 to the provider whose metadata is the 2x2 info and id 21 to any other,
 * and hands each one fresh enable and update intents. view(), text() and image() read back what
 * the shadow AppWidgetManager rendered for a widget id. The tests then change inputs the widgets
 * react to and check the redrawn views: city weather, refresh broadcasts, screen-on, a theme
 * content provider and a global text colour setting. GetDataWorkerTest reuses place(), view() and
 * text().
 */
package com.velsatec.weathers.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import app.util.MmkvStore;
import app.util.TextBitmapUtils;
import app.util.ThemeManager;
import com.transsion.weathers.R;
import com.velsatec.weathers.AppLauncher;
import com.velsatec.weathers.StandIns;
import com.velsatec.weathers.app.AppApplication;
import com.velsatec.weathers.app.AppViewModel;
import com.velsatec.weathers.models.CityModel;
import com.velsatec.weathers.models.WeatherModel;
import com.velsatec.weathers.ui.main.MainActivity;
import kotlin.Pair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import repository.WeatherRepository;

/**
 * The 2x1 and 2x2 home-screen widgets as a launcher hosts them: ids bound to the providers the manifest declares,
 * broadcasts to those receivers, and the views the RemoteViews draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherWidgetTest {
    /**
     * Widget id bound to the 2x2 provider, public so other test classes can read that widget.
     */
    public static final int W22 = 22;
    /**
     * Widget id bound to any provider other than the 2x2 one.
     */
    public static final int W21 = 21;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppViewModel vm = AppApplication.Companion.getAppViewModel();

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * A launcher places one widget of each provider the manifest declares (sizes in dp, 0 = none reported); the system
     * then sends APPWIDGET_ENABLED and APPWIDGET_UPDATE to that receiver, made anew as for every manifest broadcast.
     */
    public static void place(Context app, int width, int height22, int height21) throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Allows binding, which bindAppWidgetIdIfAllowed otherwise declines.
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        // GET_META_DATA is requested because the provider check below reads each receiver's
        // metaData.
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
            // Compares the provider metadata's resource id with the 2x2 info XML; any other
            // provider counts as the 2x1.
            boolean big = r.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER) == R.xml.weather_widget_2_2_info;
            int id = big ? W22 : W21;
            Bundle size = new Bundle();
            if (width > 0) {
                size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, width);
                size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, big ? height22 : height21);
            }
            widgets.bindAppWidgetIdIfAllowed(id, new ComponentName(app, r.activityInfo.name), size);
            // ENABLED is sent before UPDATE, and the update names only this receiver's widget id.
            for (Intent sent : new Intent[] {new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED),
                    new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id})}) {
                ((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance())
                        .onReceive(app, sent.setClassName(app, r.activityInfo.name));
            }
        }
        AppLauncher.idle();
    }

    public static View view(Context app, int widgetId, int viewId) {
        // getViewFor gives the view the shadow built from the widget's latest RemoteViews;
        // findViewById returns null when that layout lacks the id.
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(viewId);
    }

    public static String text(Context app, int widgetId, int viewId) {
        return ((TextView) view(app, widgetId, viewId)).getText().toString();
    }

    /** The drawable resource an ImageView of the widget shows. */
    static String image(Context app, int widgetId, int viewId) {
        ImageView v = (ImageView) view(app, widgetId, viewId);
        // getCreatedFromResId gives the resource id the drawable was loaded from, turned into its
        // entry name for readable asserts.
        return app.getResources().getResourceEntryName(shadowOf(v.getDrawable()).getCreatedFromResId());
    }

    /** London, as the city add screen finds and adds it; returns its weather once the backend answered. */
    static WeatherModel addLondon(AppViewModel vm) throws Exception {
        CityModel city = new WeatherRepository().searchCities("London").get(0);
        vm.addSelectedCity(city);
        // addSelectedCity returns before the weather arrives, so this polls up to ten seconds for
        // the backend's answer.
        assertTrue(AppLauncher.waitFor(() -> vm.getWeatherByCity().get(city).getValue().getWeatherBean() != null, 10000));
        return vm.getWeatherByCity().get(city).getValue();
    }

    @Test
    public void updateDrawsTheCityWeatherOnBothSizes() throws Exception {
        // The weather exists before placing, so the very first update already draws data.
        WeatherModel weather = addLondon(vm);
        place(app, 0, 0, 0);

        for (int id : new int[] {W22, W21}) {
            assertEquals(View.VISIBLE, view(app, id, R.id.data_layout).getVisibility());
            assertEquals(View.GONE, view(app, id, R.id.no_data_layout).getVisibility());
            assertEquals(weather.getWeatherBean().getCurrentWeather().getWxPhraseLong(), text(app, id, R.id.weather_detail));
            assertTrue(image(app, id, R.id.iv_desc_icon).startsWith("os_24_weather_"));
            assertTrue(((ImageView) view(app, id, R.id.bg_view)).getDrawable() instanceof BitmapDrawable);
            // The temperature is drawn as a bitmap, so the test renders the same text with
            // TextBitmapUtils, at that widget's size and in white, and compares pixels with
            // sameAs. The 2x2 and 2x1 sizes differ.
            int size = app.getResources().getDimensionPixelOffset(id == W22 ? R.dimen.widget_2_2_temper_text_size : R.dimen.widget_2_1_temper_text_size);
            String temperature = app.getString(R.string.num_celsius, weather.getCurrTemperature());
            assertTrue(((BitmapDrawable) ((ImageView) view(app, id, R.id.temper)).getDrawable()).getBitmap().sameAs(
                    TextBitmapUtils.INSTANCE.createTextBitmap(app, Color.WHITE, temperature, size, "os_widget_font_variable_width_semibold.otf")));
        }
        // Only the 2x2 widget is checked for the city name and the high/low line.
        assertEquals("London", text(app, W22, R.id.city));
        assertEquals(app.getString(R.string.H_L, weather.getCurrMaxTemperature(), weather.getCurrMinTemperature()), text(app, W22, R.id.hl));
    }

    /** Each refresh action the manifest lists redraws both; the cause shown is the first of network, location, fix. */
    @Test
    public void withoutWeatherTheWidgetsShowWhy() throws Exception {
        place(app, 0, 0, 0);
        // With no city selected, the cause shown is no weather information.
        refreshShows("NOCITY", "No weather information");
        vm.getLatLng().setValue(new Pair<>(-1000.0, -1000.0)); // what LocationPresenter posts when no fix comes
        refreshShows("SUCCESS", "Unable to get location");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        refreshShows("FAIL", "Location is off");
        // The FAIL refresh also shows a toast with the failedget string.
        assertEquals(app.getString(R.string.failedget), ShadowToast.getTextOfLatestToast());
        // Set last, while location is still off and no fix exists, so the network cause must show
        // over both.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refreshShows("NETWORKFAIL", "No network");
    }

    private void refreshShows(String action, String shown) {
        // The action is the common prefix plus the cause suffix, sent within the app's package.
        app.sendBroadcast(new Intent("com.velsatec.weathers.WIDGET_REFRESH_" + action).setPackage(app.getPackageName()));
        AppLauncher.idle();
        for (int id : new int[] {W22, W21}) {
            // The action name is the failure message, so a failure shows which refresh broke.
            assertEquals(action, View.VISIBLE, view(app, id, R.id.no_data_layout).getVisibility());
            assertEquals(action, shown, text(app, id, R.id.no_data_tv));
            assertEquals(action, View.VISIBLE, view(app, id, R.id.no_data_iv).getVisibility());
        }
    }

    /** A city's weather that came without a refresh broadcast shows once the screen turns on. */
    @Test
    public void screenOnRedrawsTheWidgets() throws Exception {
        place(app, 0, 0, 0);
        addLondon(vm);
        // Adding weather after placing sends no update, so the widget still shows no data.
        assertEquals(View.VISIBLE, view(app, W21, R.id.no_data_layout).getVisibility());

        // Only the screen-on broadcast stands between no data and the data layout below.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppLauncher.idle();

        assertEquals(View.VISIBLE, view(app, W21, R.id.data_layout).getVisibility());
    }

    @Test
    public void tapOpensTheMainScreen() throws Exception {
        place(app, 0, 0, 0);
        // A tap on the widget's parent layout records a start of the main activity in the shadow
        // application.
        view(app, W21, R.id.parent_layout).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The launcher's theme provider (outside the app), with the FreeFire theme in use. */
    public static class ThemeProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Answers every query, whatever the URI or selection, with one row that names the
            // theme in the single column theme_used_string_id.
            MatrixCursor cursor = new MatrixCursor(new String[] {"theme_used_string_id"});
            cursor.addRow(new Object[] {"XOS_FreeFire"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** 1080x2460 screen; the launcher grid is 7x5, so FreeFire picks its 7x5 (2460) art. */
    @Test
    @Config(qualifiers = "w360dp-h820dp-xxhdpi")
    public void freeFireThemeRedrawsWithItsLayouts() throws Exception {
        // Weather exists first, so both widgets draw data before the theme changes.
        addLondon(vm);
        // Unlike the other tests, this reports sizes: 116 dp wide, 150 dp high for the 2x2 and 60
        // dp for the 2x1.
        place(app, 116, 150, 60);
        // Before the theme is known, the default weather icons are used.
        assertTrue(image(app, W22, R.id.iv_desc_icon).startsWith("os_24_weather_"));

        // Registers the provider under the authority that ThemeManager's URI uses, then notifies
        // that URI so whatever watches it reads the theme again.
        Robolectric.setupContentProvider(ThemeProvider.class, ThemeManager.INSTANCE.getThemeUri().getAuthority());
        app.getContentResolver().notifyChange(ThemeManager.INSTANCE.getThemeUri(), null);
        AppLauncher.idle();

        // The 2x2 art names carry both the grid and the screen-height suffix; the 2x1 names carry
        // only the grid.
        assertEquals("ff_bg22_7_5_2460", image(app, W22, R.id.bg_view));
        assertTrue(image(app, W22, R.id.iv_desc_icon).endsWith("22_7_5_2460"));
        assertEquals("ff_bg21_7_5", image(app, W21, R.id.bg_view));
        assertTrue(image(app, W21, R.id.iv_desc_icon).endsWith("21_7_5"));
        // The city text survives the theme redraw.
        assertEquals("London", text(app, W22, R.id.city));
    }

    @Test
    public void launcherTextColourRedrawsTheTitles() throws Exception {
        place(app, 0, 0, 0);
        assertEquals(View.VISIBLE, view(app, W22, R.id.widget_title).getVisibility());

        // Writes the global setting and notifies its URI, as the launcher would.
        Settings.Global.putInt(app.getContentResolver(), "itel_launcher_text_color", Color.BLACK);
        app.getContentResolver().notifyChange(Settings.Global.getUriFor("itel_launcher_text_color"), null);
        AppLauncher.idle();

        for (int id : new int[] {W22, W21}) {
            // Black title text makes the widgets hide the light title with INVISIBLE and show the
            // dark one, coloured black.
            assertEquals(View.INVISIBLE, view(app, id, R.id.widget_title).getVisibility());
            assertEquals(View.VISIBLE, view(app, id, R.id.widget_title_dark).getVisibility());
            assertEquals(Color.BLACK, ((TextView) view(app, id, R.id.widget_title_dark)).getCurrentTextColor());
        }
    }

    @Test
    public void mainScreenWeatherOfTheLocationCityRedrawsTheWidgets() throws Exception {
        place(app, 0, 0, 0);
        // Consent is stored before the location city is resolved and the app launches.
        MmkvStore.getInstance().putBoolean("privacy_policy_value", true);
        // a fix just now, as LocationPresenter.onLocationResult stores it and hands it on
        MmkvStore.getInstance().putLong("last_locate_time", System.currentTimeMillis());
        // Resolves the coordinate string to a city asynchronously, hence the polling below.
        vm.getLocationAddress("51.51,-0.13");
        assertTrue(AppLauncher.waitFor(() -> "gb-london".equals(vm.getLocationCity().getValue().getCityId()), 5000));
        // Resolving the location city alone does not redraw the widgets, which still show no data.
        assertEquals("No weather information", text(app, W22, R.id.no_data_tv));

        // Launching the app lets the main screen fetch the location city's weather, which must
        // then reach the widgets.
        AppLauncher.startProviders();
        AppLauncher.launch();

        // Waits up to ten seconds for the data layout of the 2x2 widget to turn visible.
        assertTrue(AppLauncher.waitFor(() -> view(app, W22, R.id.data_layout).getVisibility() == View.VISIBLE, 10000));
        assertEquals("London", text(app, W22, R.id.city));
    }
}
