package repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.velsatec.weathers.StandIns;
import com.velsatec.weathers.models.CityModel;
import com.velsatec.weathers.models.wc.WcLocationCityBean;
import com.velsatec.weathers.models.wc.WcWeatherBean;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeatherRepository against the weather backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRepositoryTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own
     * repository.
     */
    private final WeatherRepository repository = new WeatherRepository();

    /**
     * BeforeClass needs a static method; it runs once, before both tests.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void weatherAndCitiesParseIntoTheBeans() throws Exception {
        WcWeatherBean weather = repository.fetchWeather("fr-paris");
        assertTrue(weather.getCurrentWeather().getWxPhraseLong().length() > 0);
        // Asserts a seven-day daily forecast with matching dates, and 24 hourly temperatures.
        assertEquals(7, weather.getDayWeather().getCalendarDayTempMax().size());
        assertEquals(7, weather.getDayWeather().getValidTimeLocal().size());
        assertEquals(24, weather.getHourlyWeather().getTempFahrenheit().size());

        List<WcLocationCityBean> cities = repository.fetchCities(new ArrayList<>(Arrays.asList("gb-london", "fr-paris")));
        assertEquals("Paris", cities.get(1).toAddedCityModel().getDisplayName());
        CityModel located = repository.fetchLocationCity("48.86,2.35").toCityModel();
        assertEquals("fr-paris", located.getCityId());
        assertTrue(located.isLocationCity());
        CityModel found = repository.searchCities("berl").get(0);
        assertEquals("de-berlin", found.getCityId());
        assertEquals(CityModel.TYPE_ADDED, found.getItemType());
        // A blank query yields an empty list rather than an error.
        assertTrue(repository.searchCities(" ").isEmpty());
    }

    @Test
    public void unknownCityOrNoBackendThrows() throws Exception {
        assertThrows(IOException.class, () -> repository.fetchWeather("xx-nowhere"));
        // Nothing listens on port 1, so the connection fails. The repository is built before this
        // change, so it must read this property on each call.
        System.setProperty("weather.base.url", "http://127.0.0.1:1/");
        try {
            assertThrows(IOException.class, () -> repository.fetchCities(new ArrayList<>(Arrays.asList("fr-paris"))));
        } finally {
            System.setProperty("weather.base.url", StandIns.weather.baseUrl());
        }
    }
}
