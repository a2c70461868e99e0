/*
 * Checks the model rules the main screen draws from, with no screen running. It covers which
 * temperature fields WeatherModel and Hour24Model read for the chosen unit and their fallbacks
 * when a value is absent, and how toBeaufort maps a speed to a force. It also checks that a
 * CityModel stays one HashMap key through renaming and parcelling, and that background types 1 to
 * 11 each have their animation files. Models are built only from JSON parsed by Gson, so each case
 * states exactly which fields exist. The unit check changes the application's shared unit value,
 * so it reads Celsius first and Fahrenheit after.
 */
package com.velsatec.weathers.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import app.util.AnimResources;
import com.google.gson.Gson;
import com.velsatec.weathers.app.AppApplication;
import com.velsatec.weathers.models.CityModel;
import com.velsatec.weathers.models.Hour24Model;
import com.velsatec.weathers.models.WeatherModel;
import com.velsatec.weathers.models.wc.WcWeatherBean;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the main screen rests on: the temperature unit, the wind scale, cities as map keys, the background assets. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {

    /**
     * Fields left out of the JSON stay unset in the parsed bean, which is how the missing-value
     * cases are produced.
     */
    private static WeatherModel model(String json) {
        WeatherModel model = new WeatherModel();
        model.setWeatherBean(new Gson().fromJson(json, WcWeatherBean.class));
        return model;
    }

    @Test
    public void theUnitPicksTheCelsiusOrFahrenheitFields() {
        WeatherModel model = model("{\"currentWeather\":{\"temperature\":20,\"tempFahrenheit\":68},"
                + "\"dayWeather\":{\"calendarDayTemperatureMin\":[12],\"calendarDayTemperatureMax\":[25],"
                + "\"calendarDayTempMin\":[54],\"calendarDayTempMax\":[77]},"
                + "\"hourlyWeather\":{\"temperature\":[21],\"tempFahrenheit\":[70]}}");
        assertEquals(20, model.getCurrTemperature());
        assertEquals("12° / 25°", model.getCurrTemperatureRange(""));
        assertEquals("21°", new Hour24Model(0, model.getHourlyWeather()).getTemperature());

        // Setting the shared unit to "e" moves the three getters below onto the Fahrenheit fields
        // (tempFahrenheit, calendarDayTempMin/Max); the same model read 20, 12/25 and 21 before
        // it.
        AppApplication.Companion.getInstance().getTemperUnit().setValue("e");
        assertEquals(68, model.getCurrTemperature());
        assertEquals("54° / 77°", model.getCurrTemperatureRange(""));
        assertEquals("70°", new Hour24Model(0, model.getHourlyWeather()).getTemperature());

        // Index 5 lies past the one-entry hourly arrays, so time and temperature fall back to
        // their dash placeholders instead of throwing.
        Hour24Model missingHour = new Hour24Model(5, model.getHourlyWeather());
        assertEquals("--:--", missingHour.getTime());
        assertEquals("--", missingHour.getTemperature());
        // Only the maximum is present, so no range can be built and the argument passed in comes
        // back as the result.
        WeatherModel noMinimum = model("{\"dayWeather\":{\"calendarDayTempMax\":[77]}}");
        assertEquals(WeatherModel.INVALID_TEMPERATURE_RANG, noMinimum.getCurrTemperatureRange(WeatherModel.INVALID_TEMPERATURE_RANG));
    }

    @Test
    public void windSpeedBandsOfTheBeaufortScale() {
        // Speeds sit on band edges: 5 and 6 straddle forces 1 and 2, 61 and 62 straddle 7 and 8,
        // 74 and 75 straddle 8 and 9, 117 and 118 straddle 11 and 12, and 300 shows force 12 has
        // no upper bound.
        int[][] speedToForce = {{0, 0}, {1, 1}, {5, 1}, {6, 2}, {11, 2}, {28, 4}, {29, 5}, {61, 7}, {62, 8}, {74, 8}, {75, 9}, {89, 10},
                {117, 11}, {118, 12}, {300, 12}};
        for (int[] pair : speedToForce) {
            assertEquals("speed " + pair[0], pair[1], WeatherModel.Companion.toBeaufort(pair[0]));
        }
    }

    @Test
    public void aCityStaysTheSameMapKeyWhenRenamedLocatedOrParcelled() {
        HashMap<CityModel, String> weather = new HashMap<>();
        CityModel location = CityModel.createDefault();
        weather.put(location, "location");
        weather.put(new CityModel(CityModel.TYPE_ADDED, "Paris", "fr-paris"), "paris");

        // The stored key is changed after put and the lookup still hits, so the located city's
        // hash does not follow its id or name; an added city carrying the same id is a different
        // key.
        location.setCityId("gb-london");
        location.setCityName("London");
        assertEquals("location", weather.get(location));
        assertEquals("paris", weather.get(new CityModel(CityModel.TYPE_ADDED, "Paris, France", "fr-paris")));
        assertNull(weather.get(new CityModel(CityModel.TYPE_ADDED, "London", "gb-london")));

        Parcel parcel = Parcel.obtain();
        location.writeToParcel(parcel, 0);
        // The read position must go back to 0 after writing, or createFromParcel would start
        // reading at the end of the data.
        parcel.setDataPosition(0);
        CityModel page = CityModel.CREATOR.createFromParcel(parcel);
        assertEquals("location", weather.get(page));
        assertEquals("London", page.getCityName());
    }

    @Test
    public void everyBackgroundTypeHasItsAnimationAssets() throws Exception {
        // open().close() throws if the video is missing, which fails the test; each type's
        // vapc.json must also report a height of 2340.
        for (int type = 1; type <= 11; type++) {
            assertEquals(2340, AnimResources.INSTANCE.readVapHeight(AnimResources.INSTANCE.buildAnimPath(type, "vapc.json")));
            RuntimeEnvironment.getApplication().getAssets().open(AnimResources.INSTANCE.buildAnimPath(type, "video.mp4")).close();
        }
        // Types just outside 1..11 yield the string "null" as a path rather than an exception.
        assertEquals("null", AnimResources.INSTANCE.buildAnimPath(0, "video.mp4"));
        assertEquals("null", AnimResources.INSTANCE.buildAnimPath(12, "video.mp4"));
    }
}
