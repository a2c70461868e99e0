/*
 * Drives the city manager and city add activities through Robolectric activity controllers. Before
 * each test, consent and three cities are stored through the shared AppViewModel. The manager is
 * then opened the way a user reaches it, from the main screen's toolbar. Rows are checked by the
 * visible text of each row, and touch helpers feed MotionEvents through the activity's window, so
 * swipe and drag go through the real touch handling. assertCities checks that the view model, the
 * MmkvStore copy and the main screen's page list all agree on order. The main activity controller
 * stays alive under the manager so that later restart() calls can bring it back.
 */
package com.velsatec.weathers.ui.citys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.citylist.CityViewHolder;
import app.citylist.ItemDragCallback;
import app.util.MmkvStore;
import com.transsion.weathers.R;
import com.transsion.widgetslib.view.swipmenu.OSSwipeMenuLayout;
import com.velsatec.weathers.AppLauncher;
import com.velsatec.weathers.StandIns;
import com.velsatec.weathers.app.AppApplication;
import com.velsatec.weathers.app.AppViewModel;
import com.velsatec.weathers.models.CityModel;
import com.velsatec.weathers.ui.citys.add.CityAddActivity;
import com.velsatec.weathers.ui.citys.manage.CityManagerActivity;
import com.velsatec.weathers.ui.main.MainActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import repository.WeatherRepository;

/**
 * The city manager, opened from the main screen's toolbar, and the city add screen, opened from the
 * manager's add action, against the weather backend stand-in. (City add from the guide: GuideTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class CityScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppViewModel vm;
    /**
     * Kept after openManager so that assertCities and the tap test can bring the main screen back
     * with restart().
     */
    private ActivityController<MainActivity> main;
    /**
     * Controller for the manager, kept so a test can stop it under the add screen and later
     * restart it.
     */
    private ActivityController<CityManagerActivity> manager;
    private CityManagerActivity screen;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Consent agreed; London, Paris and Berlin added (as the city add screen does); no location city yet. */
    @Before
    public void consentAndCities() throws Exception {
        vm = AppApplication.Companion.getAppViewModel();
        MmkvStore.getInstance().putBoolean("privacy_policy_value", true);
        // Order matters: the positions and expected ids throughout assume London, Paris and Berlin
        // at rows 1 to 3, behind the location row at 0.
        for (String name : new String[] {"London", "Paris", "Berlin"}) {
            vm.addSelectedCity(new WeatherRepository().searchCities(name).get(0));
        }
        AppLauncher.startProviders();
    }

    /** Launches the app to the main screen and taps the toolbar's city item. */
    private void openManager() throws Exception {
        // setup() takes the main activity through create, start and resume, using the launcher
        // intent as a home-screen tap would.
        main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        AppLauncher.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // a person looks before tapping
        main.get().findViewById(R.id.menu_city).performClick();
        // The click only records the intent in the shadow application and launches nothing, so the
        // test builds the manager itself from that intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CityManagerActivity.class.getName(), next.getComponent().getClassName());
        // Pausing and stopping main mirrors the manager covering it, which makes the later
        // restart() a valid lifecycle step.
        main.pause().stop();
        manager = Robolectric.buildActivity(CityManagerActivity.class, next).setup();
        screen = manager.get();
        // Runs queued main-looper work, such as adapter updates, before the tests read rows.
        AppLauncher.idle();
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.recycler_view);
    }

    private CityViewHolder row(int position) {
        // Returns null for a position without a bound view holder, so callers only use positions
        // that are laid out.
        return (CityViewHolder) list().findViewHolderForAdapterPosition(position);
    }

    /**
     * Flattens a view into the text of its visible TextViews, each followed by "|", in depth-first
     * child order; a hidden subtree adds nothing. For example, a row might give
     * "London|Cloudy|12°|14° / 8°|", which the first test's pattern matches.
     */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup fails the loop condition at once and
        // adds nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private List<String> rows() {
        List<String> out = new ArrayList<>();
        // One string per child view currently attached to the list, in child order; only rows laid
        // out on screen are included.
        for (int i = 0; i < list().getChildCount(); i++) {
            out.add(texts(list().getChildAt(i)));
        }
        return out;
    }

    /**
     * Maps cities to their ids, keeping their order, so lists compare by id.
     */
    private static List<String> ids(List<CityModel> cities) {
        List<String> out = new ArrayList<>();
        cities.forEach(c -> out.add(c.getCityId()));
        return out;
    }

    /** The selection in memory and in storage, and the main screen's pages once back there. */
    private void assertCities(String... expected) {
        List<String> want = List.of(expected);
        assertEquals(want, ids(vm.getSelectedCities().getValue()));
        // Read straight from MmkvStore under "selected_cities", which proves the order was
        // persisted and not only held in memory.
        assertEquals(want, ids(MmkvStore.getInstance().getList("selected_cities", CityModel.class)));
        screen.findViewById(R.id.back_icon).performClick();
        if (!screen.isFinishing()) {
            screen.findViewById(R.id.back_icon).performClick(); // the first back left select mode
        }
        assertTrue(screen.isFinishing());
        // Main was stopped in openManager, so restart().start().resume() brings it back to the
        // foreground, where it rebuilds its pages.
        main.restart().start().resume();
        AppLauncher.idle();
        // Idling first lets main finish rebuilding before its city list is compared.
        assertEquals(want, ids(main.get().getCityList()));
    }

    /** A finger event on {@code v} at fractions of its size plus {@code dx} pixels, through the window. */
    private void touch(int action, View v, float fx, float fy, float dx) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; the final 0 is the metaState.
        MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + v.getWidth() * fx + dx, at[1] + v.getHeight() * fy, 0);
        // Dispatching through the activity, not the view, lets parent views intercept the event as
        // they would with a real finger.
        screen.dispatchTouchEvent(e);
        e.recycle();
        // Advances 20 ms of main-looper time, so callbacks posted by this event run before the
        // next one arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Swipes a row to the left by {@code dp} and lifts the finger. */
    private OSSwipeMenuLayout swipe(int position, int dp) {
        OSSwipeMenuLayout layout = row(position).getViewBinding().swipeMenuLayout;
        float px = dp * screen.getResources().getDisplayMetrics().density;
        touch(MotionEvent.ACTION_DOWN, layout, 0.8f, 0.5f, 0);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, layout, 0.8f, 0.5f, -px * i / 10);
        }
        // The up event lands at the full offset; the layout then either stays open or snaps shut.
        touch(MotionEvent.ACTION_UP, layout, 0.8f, 0.5f, -px);
        return layout;
    }

    @Test
    public void toolbarOpensTheManagerWithLocationAndSelectedCitiesAndTheirWeather() throws Exception {
        openManager();
        // Each added city with its weather phrase, temperature and range from the backend.
        String weather = "\\|[A-Za-z ]+\\|-?\\d+°\\|-?\\d+° / -?\\d+°\\|";
        // Rows fill in asynchronously, so this polls for up to ten seconds. It expects four rows:
        // the location row, then the three cities in the order they were added, each with weather
        // matching the pattern.
        assertTrue(AppLauncher.waitFor(() -> rows().size() == 4 && rows().get(1).matches("London" + weather)
                && rows().get(2).matches("Paris" + weather) && rows().get(3).matches("Berlin" + weather), 10000));
        // Row 0 is the location row and shows the default location text, because no fix exists
        // yet.
        assertTrue(rows().get(0).startsWith(app.getString(R.string.default_location) + "|"));
        assertEquals(View.VISIBLE, row(0).getViewBinding().ivLocation.getVisibility());
    }

    @Test
    public void swipeShowsDeleteWhichRemovesTheCityEverywhere() throws Exception {
        openManager();
        // Row 2 is Paris. A 72 dp swipe is well past the opening point, which the last swipe test
        // places between 25 and 60 dp.
        OSSwipeMenuLayout paris = swipe(2, 72);
        assertTrue(paris.isMenuOpen());
        ((ViewGroup) paris.getChildAt(1)).getChildAt(0).performClick();
        AppLauncher.idle();
        // Three rows remain: the location row, London and Berlin.
        assertEquals(3, list().getAdapter().getItemCount());
        assertCities("gb-london", "de-berlin");
    }

    @Test
    public void dragHandleReordersAndTheMainScreenFollows() throws Exception {
        openManager();
        // A long click enters select mode, where the drag handles apply. Dragging needs both
        // select mode and the handle, as the last test shows.
        row(1).getViewBinding().layoutItem.performLongClick();
        AppLauncher.idle();
        View handle = row(1).getViewBinding().dragHandle;
        // Each of the five moves goes a quarter of a row's height downward, 1.25 rows in all,
        // which carries London past Paris.
        float step = row(1).itemView.getHeight() / 4f;
        touch(MotionEvent.ACTION_DOWN, handle, 0.5f, 0.5f, 0);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, handle, 0.5f, 0.5f + i * step / handle.getHeight(), 0);
        }
        // The up event at the handle's centre, wherever the handle now sits, ends the drag.
        touch(MotionEvent.ACTION_UP, handle, 0.5f, 0.5f, 0);
        // London and Paris have swapped at positions 1 and 2; the location row stays at 0.
        assertTrue(rows().get(1).startsWith("Paris|"));
        assertTrue(rows().get(2).startsWith("London|"));
        assertCities("fr-paris", "gb-london", "de-berlin");
    }

    @Test
    public void longPressSelectsAndTheDeleteBarRemovesTheCheckedCities() throws Exception {
        openManager();
        // performLongClick returns true only when a listener consumed the click.
        assertTrue(row(1).getViewBinding().layoutItem.performLongClick());
        AppLauncher.idle();
        View deleteBar = screen.findViewById(R.id.delete_bar);
        assertEquals(View.VISIBLE, deleteBar.getVisibility());
        assertTrue(row(1).getViewBinding().cbSelect.isChecked());
        // In select mode a plain click toggles the row's check box instead of opening the city.
        row(3).getViewBinding().layoutItem.performClick();
        assertTrue(row(3).getViewBinding().cbSelect.isChecked());
        assertFalse(row(2).getViewBinding().cbSelect.isChecked());
        // Deletes London and Berlin, the two checked rows, and ends select mode, which hides the
        // bar.
        deleteBar.performClick();
        AppLauncher.idle();
        assertEquals(View.GONE, deleteBar.getVisibility());
        assertCities("fr-paris");
    }

    @Test
    public void tapOpensTheMainScreenOnThatCitysPage() throws Exception {
        openManager();
        // Row 2 is Paris, the second city. With no location city yet, the pages start at London,
        // so Paris is page index 1.
        row(2).getViewBinding().layoutItem.performClick();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Left started but not resumed, so that newIntent can deliver the intent before the
        // resume.
        main.restart().start();
        main.newIntent(next).resume(); // singleTask: the running main screen gets the intent
        AppLauncher.idle();
        assertEquals(1, main.get().getCurrentPosition());
        assertEquals("Paris", main.get().getBodyBinding().cityNameTv.getText().toString());
    }

    @Test
    public void locationRowLocatesAgainAndThenHasItsOwnPage() throws Exception {
        // Granted before opening, so a tap on the location row can start locating.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openManager();
        row(0).getViewBinding().layoutItem.performClick();
        // A tap on the location row starts no activity, unlike a tap on a city row.
        assertNull(shadowOf(app).getNextStartedActivity());
        AppLauncher.idle();
        assertNotNull(row(0).getViewBinding().ivLocation.getAnimation()); // blinks while locating
        // A GPS fix fed through the LocationManager shadow; the row and MmkvStore are then
        // expected to name Shanghai.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(AppLauncher.waitFor(() -> rows().get(0).startsWith("Shanghai|"), 20000));
        // The located city is persisted under "location_city".
        assertEquals("cn-shanghai", MmkvStore.getInstance().getObject("location_city", CityModel.class).getCityId());

        // Now the location city leads the main screen's pages, so row 3 (Berlin) is page 3.
        row(3).getViewBinding().layoutItem.performClick();
        // The page index travels in the "key_cur_position" extra; -1 here would mean the extra is
        // absent.
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("key_cur_position", -1));
    }

    @Test
    public void addActionSearchesHighlightsAddsAndReturns() throws Exception {
        openManager();
        screen.findViewById(R.id.add_icon).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The manager is stopped while the add screen covers it, and resumed after the result.
        manager.pause().stop();
        CityAddActivity add = Robolectric.buildActivity(CityAddActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.search_edit)).setText("cai");
        RecyclerView results = add.findViewById(R.id.recycler_view);
        // Results arrive from the backend after typing, so this polls; "cai" must yield exactly
        // one match.
        assertTrue(AppLauncher.waitFor(() -> results.getChildCount() == 1, 20000));
        TextView text = results.getChildAt(0).findViewById(R.id.city_text);
        // The actual text is the failure message, so a wrong first result shows what came instead.
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("Cairo, "));
        Spanned spanned = (Spanned) text.getText();
        StringBuilder lit = new StringBuilder();
        // Collects every substring covered by a ForegroundColorSpan. For the query "cai", the
        // highlighted part of "Cairo, ..." is "Cai", so the match ignores case and keeps the
        // name's own case.
        for (ForegroundColorSpan span : spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)) {
            lit.append(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)));
        }
        assertEquals("Cai", lit.toString());

        results.getChildAt(0).performClick();
        // Picking a result finishes the add screen with RESULT_OK and puts the chosen city under
        // "cityModel".
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        CityModel cairo = shadowOf(add).getResultIntent().getParcelableExtra("cityModel");
        assertEquals("eg-cairo", cairo.getCityId());
        // Waits until the view model holds weather for Cairo before the manager is brought back.
        assertTrue(AppLauncher.waitFor(() -> vm.getWeatherByCity().get(cairo).getValue().getWeatherBean() != null, 20000));
        manager.restart().start().resume();
        // Cairo appears as the fifth row, after the three earlier cities.
        assertTrue(AppLauncher.waitFor(() -> rows().size() == 5 && rows().get(4).startsWith("Cairo|"), 20000));
        assertCities("gb-london", "fr-paris", "de-berlin", "eg-cairo");
    }

    @Test
    public void emptyOrUnknownNameShowsNoCities() throws Exception {
        // Built straight from an explicit intent, without the manager, because only the search is
        // under test here.
        Intent intent = new Intent(app, CityAddActivity.class);
        CityAddActivity add = Robolectric.buildActivity(CityAddActivity.class, intent).setup().get();
        EditText search = add.findViewById(R.id.search_edit);
        RecyclerView results = add.findViewById(R.id.recycler_view);
        search.setText("par");
        assertTrue(AppLauncher.waitFor(() -> results.getChildCount() == 1, 20000));
        // "zzzz" matches nothing, and the list must empty rather than keep the Paris result.
        search.setText("zzzz");
        assertTrue(AppLauncher.waitFor(() -> results.getChildCount() == 0, 20000));
        // Bringing the result back first ensures that an empty list after the spaces is not a
        // leftover.
        search.setText("par");
        assertTrue(AppLauncher.waitFor(() -> results.getChildCount() == 1, 20000));
        // Only idle(), with no polling: the list must be empty as soon as the whitespace-only text
        // is processed.
        search.setText("  ");
        AppLauncher.idle();
        assertEquals(0, results.getChildCount());
    }

    @Test
    public void swipeOpensPastHalfTheMenuTapClosesAndTheLocationRowDoesNotSwipe() throws Exception {
        openManager();
        // 25 dp leaves the menu closed and 60 dp opens it, so the opening point lies between the
        // two.
        assertFalse(swipe(2, 25).isMenuOpen());
        OSSwipeMenuLayout paris = swipe(2, 60);
        assertTrue(paris.isMenuOpen());
        // A tap at 30% of the row's width, left of the open menu, closes the menu.
        touch(MotionEvent.ACTION_DOWN, row(2).getViewBinding().layoutItem, 0.3f, 0.5f, 0);
        touch(MotionEvent.ACTION_UP, row(2).getViewBinding().layoutItem, 0.3f, 0.5f, 0);
        assertFalse(paris.isMenuOpen());
        assertNull(shadowOf(app).getNextStartedActivity()); // the tap closed the menu, it did not open Paris
        // The location row ignores swipes: its menu stays closed and it never scrolls, so scrollX
        // stays 0.
        assertFalse(swipe(0, 72).isMenuOpen());
        assertEquals(0, row(0).getViewBinding().swipeMenuLayout.getScrollX());
    }

    @Test
    public void dragNeedsSelectModeAndTheHandleAndNeverMovesTheFirstRow() throws Exception {
        openManager();
        // The callback is called directly, so movement flags can be checked without performing a
        // drag.
        ItemDragCallback drag = screen.getItemDragCallback();
        // Outside select mode no row can move, so the flags are 0.
        assertEquals(0, drag.getMovementFlags(list(), row(1)));
        row(2).getViewBinding().layoutItem.performLongClick();
        AppLauncher.idle();
        assertEquals(0, drag.getMovementFlags(list(), row(1))); // handle not touched yet
        View handle = row(1).getViewBinding().dragHandle;
        // A down and up on the handle arm dragging for that row.
        touch(MotionEvent.ACTION_DOWN, handle, 0.5f, 0.5f, 0);
        touch(MotionEvent.ACTION_UP, handle, 0.5f, 0.5f, 0);
        int updown = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // getMovementFlags packs the drag directions into the bits from 16 up. Shifting right by
        // 16 and masking with UP|DOWN extracts the drag directions.
        assertEquals(updown, drag.getMovementFlags(list(), row(1)) >> 16 & updown);
        // Row 0 can neither move nor be a target: onMove refuses both ways, and the selection
        // order stays unchanged.
        assertEquals(0, drag.getMovementFlags(list(), row(0)));
        assertFalse(drag.onMove(list(), row(1), row(0)));
        assertFalse(drag.onMove(list(), row(0), row(2)));
        assertEquals(List.of("gb-london", "fr-paris", "de-berlin"), ids(vm.getSelectedCities().getValue()));

        // Back leaves select mode first, then the screen.
        screen.findViewById(R.id.back_icon).performClick();
        // Runs the work posted by the back click before the checks.
        AppLauncher.idle();
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.delete_bar).getVisibility());
        assertEquals(0, drag.getMovementFlags(list(), row(1)));
    }
}
