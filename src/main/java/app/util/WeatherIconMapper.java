/*
 * Turns an integer condition code into drawable resource ids for icons and backgrounds through two
 * lookup stages held in static SparseIntArray tables, built once in the static block. A code first
 * goes through iconIndexByCode or bgIndexByCode to a small index, and that index then picks a
 * drawable from a day, night, settings or background table. The nested WeatherIconUtils, reached
 * through the shared utils instance, does the lookups and holds the night-time switch for
 * backgrounds, while the outer getters only hand out the tables. Every lookup relies on
 * SparseIntArray.get returning 0 for an absent key.
 */
package app.util;

import android.util.SparseIntArray;

import com.transsion.weathers.R;

import app.log.Logger;

/**
 * Holds only static state, and all tables are filled in the static block at the end before any
 * getter can be called from another class.
 */
public class WeatherIconMapper {
    /**
     * Built by its field initializer, which runs before the static block; the constructor reads no
     * table, so building it first is harmless, but a constructor that read a table would find it
     * null.
     */
    public static final WeatherIconUtils utils = new WeatherIconUtils(null);
    /**
     * Maps condition codes to an index into the four icon tables, whose keys run 0..21; several
     * codes share one index, e.g. codes 31 to 34 all give 1.
     */
    private static final SparseIntArray iconIndexByCode;
    /**
     * Maps codes to a background index in 0..8; getWeatherBgId may move 1, 3 and 7 to 9, 10 and 11
     * at night, so the background tables need keys 0..11.
     */
    private static final SparseIntArray bgIndexByCode;
    /**
     * Day and night icon tables share keys 0..21 and differ only at keys 1, 3 and 6.
     */
    private static final SparseIntArray dayIcons;
    private static final SparseIntArray nightIcons;
    /**
     * Settings tables use the same index space as dayIcons and nightIcons, so getSettingsIcon
     * reuses iconIndexByCode; like those two, they differ from each other only at keys 1, 3 and 6.
     */
    private static final SparseIntArray dayIconsSettings;
    private static final SparseIntArray nightIconsSettings;
    /**
     * The four background tables, smallBgs, mainBgs, itemBgs and coverIcons, are keyed 0..11, the
     * full range getWeatherBgId can return.
     */
    private static final SparseIntArray smallBgs;
    private static final SparseIntArray mainBgs;
    private static final SparseIntArray itemBgs;
    private static final SparseIntArray coverIcons;

    /**
     * These getters return the stored tables themselves, so a put on a returned array changes
     * every later lookup in this class.
     */
    public static final SparseIntArray getBgIndexByCode()
    {
        return bgIndexByCode;
    }

    public static final SparseIntArray getIconIndexByCode()
    {
        return iconIndexByCode;
    }

    public static final SparseIntArray getSmallBgs() {
        return smallBgs;
    }

    public static final SparseIntArray getCoverIcons() {
        return coverIcons;
    }

    public static final SparseIntArray getItemBgs() {
        return itemBgs;
    }

    public static final SparseIntArray getNightIcons() {
        return nightIcons;
    }

    public static final SparseIntArray getDayIcons() {
        return dayIcons;
    }

    public static final SparseIntArray getNightIconsSettings() {
        return nightIconsSettings;
    }

    public static final SparseIntArray getDayIconsSettings() {
        return dayIconsSettings;
    }

    public static final SparseIntArray getMainBgs() {
        return mainBgs;
    }

    /**
     * Keeps no state of its own; each method reads an outer table at call time, so it always sees
     * the data the static block built.
     */
    public static final class WeatherIconUtils {
        private WeatherIconUtils() {
        }

        /**
         * Two lookups: code to icon index, then index to drawable in the night or day table.
         * Example: code 31 gives index 1, so the result is key 1 of nightIcons when isNight is
         * true and key 1 of dayIcons otherwise.
         */
        public final int getWeatherIcon(int code, boolean isNight) {
            int index = getIconIndexMap().get(code);
            SparseIntArray icons = isNight ? WeatherIconMapper.getNightIcons() : WeatherIconMapper.getDayIcons();
            // The index is a key of both tables for any code, since every iconIndexByCode value
            // and the fallback 0 lie in 0..21; an unknown code therefore gets entry 0, the same
            // drawable code 44 gets.
            return icons.get(index);
        }

        public final SparseIntArray getBgIndexMap() {
            return WeatherIconMapper.getBgIndexByCode();
        }

        public final SparseIntArray getIconIndexMap() {
            return WeatherIconMapper.getIconIndexByCode();
        }

        /**
         * itemBgs has keys 0..11, matching what getWeatherBgId returns; any other argument gets 0
         * rather than a drawable id.
         */
        public final int getItemBg(int code) {
            return WeatherIconMapper.getItemBgs().get(code);
        }

        /**
         * Same two-step path as getWeatherIcon, with the settings tables in place of dayIcons and
         * nightIcons.
         */
        public final int getSettingsIcon(int code, boolean isNight) {
            int index = getIconIndexMap().get(code);
            SparseIntArray icons = isNight ? WeatherIconMapper.getNightIconsSettings() : WeatherIconMapper.getDayIconsSettings();
            return icons.get(index);
        }

        /**
         * Same rule as getItemBg: keys 0..11 of smallBgs, and 0 for anything else.
         */
        public final int getSmallBg(int code) {
            return WeatherIconMapper.getSmallBgs().get(code);
        }

        /**
         * Same rule as getItemBg: keys 0..11 of coverIcons, and 0 for anything else.
         */
        public final int getCoverIcon(int code) {
            return WeatherIconMapper.getCoverIcons().get(code);
        }

        /**
         * Returns a background index in 0..11: the bgIndexByCode value, with night moving 1 to 9,
         * 3 to 10 and 7 to 11. Examples: code 31 gives 1 by day and 9 at night; code 19 gives 3 by
         * day and 10 at night; code 0 gives 6 either way.
         */
        public final int getWeatherBgId(int code, boolean isNight) {
            // The bound 48 matches the codes filled into bgIndexByCode. Adding codes to that
            // table needs this bound, and the one in isRainCode, raised with it.
            if (code >= 0 && code < 48) {
                int index = getBgIndexMap().get(code);
                if (isNight) {
                    // The nested checks act as a three-way switch; indices 0, 2, 4, 5, 6 and 8
                    // pass through unchanged at night.
                    if (index != 1) {
                        if (index != 3) {
                            if (index == 7)
                                index = 11;
                        } else
                            index = 10;
                    } else {
                        index = 9;
                    }
                }
                // The logged value is the final index after the night switch, not the input code.
                Logger.d("WeatherIconMapperUtils", "getWeatherBgId: code = " + index);
                return index;
            }
            // Codes outside the range give 0, the same index code 44 maps to, so a caller cannot
            // tell the two apart.
            return 0;
        }

        /**
         * Same rule as getItemBg: keys 0..11 of mainBgs, and 0 for anything else.
         */
        public final int getMainBg(int code) {
            return WeatherIconMapper.getMainBgs().get(code);
        }

        /**
         * True for codes 5 and 7 and for any in-range code whose background index is 5 or 6; false
         * otherwise, including every code outside 0..47.
         */
        public final boolean isRainCode(int code) {
            if (code >= 0 && code < 48) {
                // Codes 5 and 7 map to background index 8, which the index test below would
                // reject, so they are accepted by code before the lookup; code 13 also has index 8
                // but returns false.
                if (code != 5 && code != 7) {
                    // No night switch is applied here, so the test sees raw table values. Example:
                    // code 0 has index 6 and returns true, code 19 has index 3 and returns false.
                    int index = getBgIndexMap().get(code);
                    if (index != 5) {
                        if (index != 6)
                            return false;
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * Public constructor whose argument is ignored; it only delegates to the private one and
         * is how utils is built with null.
         */
        public WeatherIconUtils(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        // Every code 0..47 is given an entry here and in bgIndexByCode. Codes outside that range
        // fall back to 0 on lookup.
        iconIndexByCode = new SparseIntArray();
        // A second put for the same key replaces the earlier value without warning, so each code
        // must appear once.
        iconIndexByCode.put(0, 18);
        iconIndexByCode.put(1, 19);
        iconIndexByCode.put(2, 19);
        iconIndexByCode.put(3, 7);
        iconIndexByCode.put(4, 7);
        iconIndexByCode.put(5, 14);
        iconIndexByCode.put(6, 12);
        iconIndexByCode.put(7, 14);
        iconIndexByCode.put(8, 13);
        iconIndexByCode.put(9, 6);
        iconIndexByCode.put(10, 13);
        iconIndexByCode.put(11, 6);
        iconIndexByCode.put(12, 8);
        iconIndexByCode.put(13, 9);
        iconIndexByCode.put(14, 10);
        iconIndexByCode.put(15, 11);
        iconIndexByCode.put(16, 10);
        iconIndexByCode.put(17, 21);
        iconIndexByCode.put(18, 12);
        iconIndexByCode.put(19, 5);
        iconIndexByCode.put(20, 5);
        iconIndexByCode.put(21, 5);
        iconIndexByCode.put(22, 5);
        iconIndexByCode.put(23, 17);
        iconIndexByCode.put(24, 17);
        iconIndexByCode.put(25, 11);
        iconIndexByCode.put(26, 4);
        iconIndexByCode.put(27, 3);
        iconIndexByCode.put(28, 3);
        iconIndexByCode.put(29, 3);
        iconIndexByCode.put(30, 3);
        iconIndexByCode.put(31, 1);
        iconIndexByCode.put(32, 1);
        iconIndexByCode.put(33, 1);
        iconIndexByCode.put(34, 1);
        iconIndexByCode.put(35, 12);
        iconIndexByCode.put(36, 15);
        iconIndexByCode.put(37, 7);
        iconIndexByCode.put(38, 7);
        iconIndexByCode.put(39, 6);
        iconIndexByCode.put(40, 8);
        iconIndexByCode.put(41, 10);
        iconIndexByCode.put(42, 10);
        iconIndexByCode.put(43, 7);
        // Code 44 maps to icon index 0, the same entry an absent code falls back to.
        iconIndexByCode.put(44, 0);
        iconIndexByCode.put(45, 6);
        iconIndexByCode.put(46, 7);
        iconIndexByCode.put(47, 7);
        // Every value here is in 0..8; values 1, 3 and 7 are the ones getWeatherBgId rewrites at
        // night, and 5 and 6 are what isRainCode tests.
        bgIndexByCode = new SparseIntArray();
        bgIndexByCode.put(0, 6);
        bgIndexByCode.put(1, 6);
        bgIndexByCode.put(2, 6);
        bgIndexByCode.put(3, 6);
        bgIndexByCode.put(4, 6);
        bgIndexByCode.put(5, 8);
        bgIndexByCode.put(6, 5);
        bgIndexByCode.put(7, 8);
        bgIndexByCode.put(8, 5);
        bgIndexByCode.put(9, 5);
        bgIndexByCode.put(10, 5);
        bgIndexByCode.put(11, 5);
        bgIndexByCode.put(12, 5);
        bgIndexByCode.put(13, 8);
        bgIndexByCode.put(14, 8);
        bgIndexByCode.put(15, 8);
        bgIndexByCode.put(16, 8);
        bgIndexByCode.put(17, 5);
        bgIndexByCode.put(18, 5);
        bgIndexByCode.put(19, 3);
        bgIndexByCode.put(20, 3);
        bgIndexByCode.put(21, 3);
        bgIndexByCode.put(22, 3);
        bgIndexByCode.put(23, 7);
        bgIndexByCode.put(24, 7);
        bgIndexByCode.put(25, 8);
        bgIndexByCode.put(26, 2);
        bgIndexByCode.put(27, 2);
        bgIndexByCode.put(28, 2);
        bgIndexByCode.put(29, 2);
        bgIndexByCode.put(30, 2);
        bgIndexByCode.put(31, 1);
        bgIndexByCode.put(32, 1);
        bgIndexByCode.put(33, 1);
        bgIndexByCode.put(34, 1);
        bgIndexByCode.put(35, 5);
        bgIndexByCode.put(36, 1);
        bgIndexByCode.put(37, 6);
        bgIndexByCode.put(38, 6);
        bgIndexByCode.put(39, 5);
        bgIndexByCode.put(40, 5);
        bgIndexByCode.put(41, 6);
        bgIndexByCode.put(42, 6);
        bgIndexByCode.put(43, 6);
        // Code 44 gets background index 0, matching the 0 that getWeatherBgId returns for codes
        // out of range.
        bgIndexByCode.put(44, 0);
        bgIndexByCode.put(45, 5);
        bgIndexByCode.put(46, 6);
        bgIndexByCode.put(47, 6);
        // Keys 0..21 cover every value in iconIndexByCode; an index with no key here would make
        // getWeatherIcon return 0 instead of a drawable id.
        dayIcons = new SparseIntArray();
        dayIcons.put(0, R.drawable.os_24_weather_unkonw);
        dayIcons.put(1, R.drawable.os_24_weather_sunny);
        dayIcons.put(2, R.drawable.os_24_weather_hazy);
        dayIcons.put(3, R.drawable.os_24_weather_mostly_cloudy);
        dayIcons.put(4, R.drawable.os_24_weather_cloudy);
        dayIcons.put(5, R.drawable.os_24_weather_fog);
        dayIcons.put(6, R.drawable.os_24_weather_showers);
        dayIcons.put(7, R.drawable.os_24_weather_thunderstorms);
        dayIcons.put(8, R.drawable.os_24_weather_rain);
        dayIcons.put(9, R.drawable.os_24_weather_flurries);
        dayIcons.put(10, R.drawable.os_24_weather_snow);
        dayIcons.put(11, R.drawable.os_24_weather_ice);
        dayIcons.put(12, R.drawable.os_24_weather_sleet);
        dayIcons.put(13, R.drawable.os_24_weather_freezing_rain);
        dayIcons.put(14, R.drawable.os_24_weather_rain_and_snow_mixed);
        dayIcons.put(15, R.drawable.os_24_weather_hot);
        dayIcons.put(16, R.drawable.os_24_weather_cold);
        dayIcons.put(17, R.drawable.os_24_weather_windy);
        dayIcons.put(18, R.drawable.os_24_weather_tornado);
        dayIcons.put(19, R.drawable.os_24_weather_hurricane);
        dayIcons.put(20, R.drawable.os_24_weather_snow_and_sleet_mixed);
        dayIcons.put(21, R.drawable.os_24_weather_hail);
        // Must keep the same keys as dayIcons, since getWeatherIcon picks between the two with one
        // index.
        nightIcons = new SparseIntArray();
        nightIcons.put(0, R.drawable.os_24_weather_unkonw);
        nightIcons.put(1, R.drawable.os_24_weather_moon_night);
        nightIcons.put(2, R.drawable.os_24_weather_hazy);
        nightIcons.put(3, R.drawable.os_24_weather_mostly_cloudy_moon_night);
        nightIcons.put(4, R.drawable.os_24_weather_cloudy);
        nightIcons.put(5, R.drawable.os_24_weather_fog);
        nightIcons.put(6, R.drawable.os_24_weather_showers_moon_night);
        nightIcons.put(7, R.drawable.os_24_weather_thunderstorms);
        nightIcons.put(8, R.drawable.os_24_weather_rain);
        nightIcons.put(9, R.drawable.os_24_weather_flurries);
        nightIcons.put(10, R.drawable.os_24_weather_snow);
        nightIcons.put(11, R.drawable.os_24_weather_ice);
        nightIcons.put(12, R.drawable.os_24_weather_sleet);
        nightIcons.put(13, R.drawable.os_24_weather_freezing_rain);
        nightIcons.put(14, R.drawable.os_24_weather_rain_and_snow_mixed);
        nightIcons.put(15, R.drawable.os_24_weather_hot);
        nightIcons.put(16, R.drawable.os_24_weather_cold);
        nightIcons.put(17, R.drawable.os_24_weather_windy);
        nightIcons.put(18, R.drawable.os_24_weather_tornado);
        nightIcons.put(19, R.drawable.os_24_weather_hurricane);
        nightIcons.put(20, R.drawable.os_24_weather_snow_and_sleet_mixed);
        nightIcons.put(21, R.drawable.os_24_weather_hail);
        // Same keys 0..21 as the icon tables, so one iconIndexByCode lookup serves both
        // getWeatherIcon and getSettingsIcon.
        dayIconsSettings = new SparseIntArray();
        dayIconsSettings.put(0, R.drawable.os_settings_weather_unkown);
        dayIconsSettings.put(1, R.drawable.os_settings_weather_sunny);
        dayIconsSettings.put(2, R.drawable.os_settings_weather_hazy);
        dayIconsSettings.put(3, R.drawable.os_settings_weather_mostly_cloudy);
        dayIconsSettings.put(4, R.drawable.os_settings_weather_cloudy);
        dayIconsSettings.put(5, R.drawable.os_settings_weather_fog);
        dayIconsSettings.put(6, R.drawable.os_settings_weather_showers);
        dayIconsSettings.put(7, R.drawable.os_settings_weather_thunderstorms);
        dayIconsSettings.put(8, R.drawable.os_settings_weather_rain);
        dayIconsSettings.put(9, R.drawable.os_settings_weather_flurries);
        dayIconsSettings.put(10, R.drawable.os_settings_weather_snow);
        dayIconsSettings.put(11, R.drawable.os_settings_weather_ice);
        dayIconsSettings.put(12, R.drawable.os_settings_weather_sleet);
        dayIconsSettings.put(13, R.drawable.os_settings_weather_freezing_rain);
        dayIconsSettings.put(14, R.drawable.os_settings_weathe_rain_and_snow_mixed);
        dayIconsSettings.put(15, R.drawable.os_settings_weather_hot);
        dayIconsSettings.put(16, R.drawable.os_settings_weather_cold);
        dayIconsSettings.put(17, R.drawable.os_settings_weather_windy);
        dayIconsSettings.put(18, R.drawable.os_settings_weather_tornado);
        dayIconsSettings.put(19, R.drawable.os_settings_weather_hurricane);
        dayIconsSettings.put(20, R.drawable.os_settings_weather_snow_and_sleet_mixed);
        dayIconsSettings.put(21, R.drawable.os_settings_weather_hail);
        nightIconsSettings = new SparseIntArray();
        nightIconsSettings.put(0, R.drawable.os_settings_weather_unkown);
        nightIconsSettings.put(1, R.drawable.os_settings_weather_moon_night);
        nightIconsSettings.put(2, R.drawable.os_settings_weather_hazy);
        nightIconsSettings.put(3, R.drawable.os_settings_weather_mostly_cloudy_moon_night);
        nightIconsSettings.put(4, R.drawable.os_settings_weather_cloudy);
        nightIconsSettings.put(5, R.drawable.os_settings_weather_fog);
        nightIconsSettings.put(6, R.drawable.os_settings_weather_showers_moon_night);
        nightIconsSettings.put(7, R.drawable.os_settings_weather_thunderstorms);
        nightIconsSettings.put(8, R.drawable.os_settings_weather_rain);
        nightIconsSettings.put(9, R.drawable.os_settings_weather_flurries);
        nightIconsSettings.put(10, R.drawable.os_settings_weather_snow);
        nightIconsSettings.put(11, R.drawable.os_settings_weather_ice);
        nightIconsSettings.put(12, R.drawable.os_settings_weather_sleet);
        nightIconsSettings.put(13, R.drawable.os_settings_weather_freezing_rain);
        nightIconsSettings.put(14, R.drawable.os_settings_weathe_rain_and_snow_mixed);
        nightIconsSettings.put(15, R.drawable.os_settings_weather_hot);
        nightIconsSettings.put(16, R.drawable.os_settings_weather_cold);
        nightIconsSettings.put(17, R.drawable.os_settings_weather_windy);
        nightIconsSettings.put(18, R.drawable.os_settings_weather_tornado);
        nightIconsSettings.put(19, R.drawable.os_settings_weather_hurricane);
        nightIconsSettings.put(20, R.drawable.os_settings_weather_snow_and_sleet_mixed);
        nightIconsSettings.put(21, R.drawable.os_settings_weather_hail);
        // Keys 9, 10 and 11 are reached only through the night switch in getWeatherBgId; keys 0..8
        // come straight from bgIndexByCode.
        smallBgs = new SparseIntArray();
        smallBgs.put(0, R.drawable.ic_sunny_bg);
        smallBgs.put(1, R.drawable.ic_sunny_bg);
        smallBgs.put(2, R.drawable.ic_cloudy_bg);
        smallBgs.put(3, R.drawable.ic_foggy_bg);
        smallBgs.put(4, R.drawable.ic_hazy_bg);
        smallBgs.put(5, R.drawable.ic_thunder_bg);
        smallBgs.put(6, R.drawable.ic_thunder_bg);
        smallBgs.put(7, R.drawable.ic_windy_bg);
        smallBgs.put(8, R.drawable.ic_snow_bg);
        smallBgs.put(9, R.drawable.ic_sunny_night_bg);
        smallBgs.put(10, R.drawable.ic_foggy_bg);
        smallBgs.put(11, R.drawable.ic_windy_bg);
        // Keeps the key layout of smallBgs; keys 0 and 1 share one drawable, as do 5 and 6.
        mainBgs = new SparseIntArray();
        mainBgs.put(0,R.drawable.main_sunny_bg);
        mainBgs.put(1,R.drawable.main_sunny_bg);
        mainBgs.put(2,R.drawable.main_cloudy_bg);
        mainBgs.put(3,R.drawable.main_foggy_bg);
        mainBgs.put(4,R.drawable.main_hazy_bg);
        mainBgs.put(5,R.drawable.main_rain_bg);
        mainBgs.put(6,R.drawable.main_rain_bg);
        mainBgs.put(7,R.drawable.main_windy_bg);
        mainBgs.put(8,R.drawable.main_snow_bg);
        // Key 9 is the night form of index 1, so code 31 at night lands here.
        mainBgs.put(9,R.drawable.main_sunny_night_bg);
        mainBgs.put(10,R.drawable.main_foggy_bg);
        mainBgs.put(11, R.drawable.main_windy_bg);
        // Same 0..11 layout; keys 0 and 1, 5 and 6, 3 and 10, and 7 and 11 each share a drawable.
        itemBgs = new SparseIntArray();
        itemBgs.put(0,R.drawable.ic_item_bg_sunny);
        itemBgs.put(1,R.drawable.ic_item_bg_sunny);
        itemBgs.put(2,R.drawable.ic_item_bg_cloudy);
        itemBgs.put(3,R.drawable.ic_item_bg_foggy);
        itemBgs.put(4,R.drawable.ic_item_bg_hazy);
        itemBgs.put(5,R.drawable.ic_item_bg_thunder);
        itemBgs.put(6,R.drawable.ic_item_bg_thunder);
        itemBgs.put(7,R.drawable.ic_item_bg_windy);
        itemBgs.put(8,R.drawable.ic_item_bg_snowy);
        itemBgs.put(9,R.drawable.ic_item_bg_sunny_night);
        itemBgs.put(10,R.drawable.ic_item_bg_foggy);
        itemBgs.put(11,R.drawable.ic_item_bg_windy);
        // Same 0..11 layout; as in the other background tables, night index 10 reuses the key 3
        // drawable and 11 reuses key 7.
        coverIcons = new SparseIntArray();
        coverIcons.put(0,R.drawable.ic_cover_sunny);
        coverIcons.put(1,R.drawable.ic_cover_sunny);
        coverIcons.put(2,R.drawable.ic_cover_cloudy);
        coverIcons.put(3,R.drawable.ic_cover_fog);//foggy
        coverIcons.put(4,R.drawable.ic_cover_hazy);
        coverIcons.put(5,R.drawable.ic_cover_rain);//thunder
        coverIcons.put(6,R.drawable.ic_cover_rain);//thunder,thunderstorms
        coverIcons.put(7,R.drawable.ic_cover_windy);
        coverIcons.put(8,R.drawable.ic_cover_snow);
        coverIcons.put(9,R.drawable.ic_cover_sunny_night);
        coverIcons.put(10,R.drawable.ic_cover_fog);
        // Key 11 is the night form of index 7, reached by codes 23 and 24 when isNight is true.
        coverIcons.put(11,R.drawable.ic_cover_windy);
    }
}
