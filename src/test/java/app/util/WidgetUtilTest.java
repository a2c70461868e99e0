package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.widget.WidgetInfo;
import com.velsatec.weathers.AppLauncher;
import com.velsatec.weathers.StandIns;
import com.velsatec.weathers.app.AppApplication;
import com.velsatec.weathers.app.AppViewModel;
import com.velsatec.weathers.models.CityModel;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the widgets rest on: which city they show and how they fit the launcher's cell grid. */
@RunWith(RobolectricTestRunner.class)
public class WidgetUtilTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void aResolvedLocationCityIsShownBeforeTheFirstAddedCity() throws Exception {
        AppViewModel vm = AppApplication.Companion.getAppViewModel();
        CityModel paris = new CityModel(1, "Paris", "fr-paris");
        paris.setDisplayName("Paris");
        vm.addSelectedCity(paris);
        assertEquals("Paris", WidgetUtil.INSTANCE.buildWidgetData().getCityName());

        vm.getLocationAddress("51.51,-0.13");
        assertTrue(AppLauncher.waitFor(() -> vm.getLocationCity().getValue().isValidLocationCity(), 5000));
        assertEquals("London", WidgetUtil.INSTANCE.buildWidgetData().getCityName());
    }

    /** 1080x2460 (xxhdpi): cells up to 66x88 dp make a 7x5 grid, up to 82x98 dp a 6x4 one; larger ones are unknown. */
    @Test
    @Config(qualifiers = "w360dp-h820dp-xxhdpi")
    public void cellSizePicksTheGridAndCentresTheWidget() {
        Application app = RuntimeEnvironment.getApplication();
        // 2x2 in 140x170 dp (+8 dp padding a side): cells 78x93 -> 6x4; 52 + 78 = 130 dp wide, 5 dp a side (15 px);
        // 4 dp narrower than a full cell, half of it as -2 dp -> -5 px.
        WidgetInfo info = WidgetUtil.INSTANCE.getWidgetInfo2x2(app, 140, 170);
        assertEquals(6, info.getSpanX());
        assertEquals(4, info.getSpanY());
        assertEquals(130, info.getWidth());
        assertEquals(15, info.getLeft());
        assertEquals(-5, info.getPaddingHorizontal());
        // an odd width (133 dp with padding) splits unevenly: 2 dp more, shown as 1 dp (3 px); 2.5 dp a side rounds up.
        info = WidgetUtil.INSTANCE.getWidgetInfo2x2(app, 117, 150);
        assertEquals(7, info.getSpanX());
        assertEquals(5, info.getSpanY());
        assertEquals(9, info.getLeft());
        assertEquals(3, info.getPaddingHorizontal());
        // 2x1: one row of 76 dp -> 7 rows.
        assertEquals(7, WidgetUtil.INSTANCE.getWidgetInfo2x1(app, 116, 60).getSpanX());
        // cells wider than 82 dp fit no grid: the unsized default
        assertEquals(0, WidgetUtil.INSTANCE.getWidgetInfo2x2(app, 200, 150).getSpanX());
    }

    /** Screens of no known size get the 6-row grid whatever the cell height. */
    @Test
    public void unknownScreensUseSixRows() {
        WidgetInfo info = WidgetUtil.INSTANCE.getWidgetInfo2x2(RuntimeEnvironment.getApplication(), 116, 300);
        assertEquals(6, info.getSpanX());
        assertEquals(5, info.getSpanY());
    }
}
