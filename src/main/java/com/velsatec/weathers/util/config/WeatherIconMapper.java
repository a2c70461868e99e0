/*
 * Turns numeric weather codes and warning strings into Android drawable resource ids, background
 * codes and colors, using static SparseIntArray tables that static initializers fill when the
 * class loads. Icon lookups take two steps. First, accuiconsMap turns a provider code from 1 to 44
 * into an internal WEATHER_ICON_* type. Then a mode value picks a day, night or alternate night
 * table, and that table gives the drawable for the type. For the main screen, getMainActivitybgId
 * yields a WEATHER_BG_* code, which NightMode may move to a night variant, and callers pass that
 * code to getMainActivitybgColor or getMainActivitybgPic. Warning helpers match names by substring
 * and levels by exact string against fixed drawable tables, and any key missing from a table reads
 * back as 0 through SparseIntArray.get.
 */
package com.velsatec.weathers.util.config;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;

import com.velsatec.weathers.R;
import com.velsatec.weathers.util.LogUtils;
import com.velsatec.weathers.util.NightMode;

import java.util.Arrays;

/**
 * Holds only static tables and static lookup methods; nothing here keeps per-instance state, so
 * callers use the class name directly.
 */
public class WeatherIconMapper
{
    /**
     * Background codes returned by getMainActivitybgId and used as keys into mainBgColors and
     * mainBgPics; codes 9, 10 and 11 are the night forms of 1, 3 and 7, which getMainActivitybgId
     * substitutes when night mode is on.
     */
    public static final int WEATHER_BG_NONE = 0;
    public static final int WEATHER_BG_SUNNY = 1; //晴
    public static final int WEATHER_BG_CLOUDY = 2; //多云
    public static final int WEATHER_BG_FOGGY = 3;   //雾
    public static final int WEATHER_BG_HAZY = 4;    //霾
    public static final int WEATHER_BG_RAINY = 5; //雨
    public static final int WEATHER_BG_THUNDER= 6;    //雷
    public static final int WEATHER_BG_WINDY = 7; //风
    public static final int WEATHER_BG_SNOWY = 8; //雪
    public static final int WEATHER_BG_SUNNY_NIGHT = 9; //晴 夜间
    public static final int WEATHER_BG_FOGGY_NIGHT = 10;   //雾 夜间
    public static final int WEATHER_BG_WINDY_NIGHT = 11; //风 夜间

    // 天气图标类型, 由 1-44 的图标代码映射而来
    protected static final int WEATHER_ICON_NONE = 0;
    protected static final int WEATHER_ICON_SUNNY = 1; //晴
    protected static final int WEATHER_ICON_HAZY = 2; //霾
    protected static final int WEATHER_ICON_MOSTLY_CLOUDY = 3; //大部多云
    protected static final int WEATHER_ICON_CLOUDY = 4; //多云
    protected static final int WEATHER_ICON_FOGGY = 5; //雾
    protected static final int WEATHER_ICON_SHOWERS = 6; //阵雨
    protected static final int WEATHER_ICON_THUNDERSTORMS = 7; //雷阵雨
    protected static final int WEATHER_ICON_RAINY = 8; //雨
    protected static final int WEATHER_ICON_FLURRIES = 9; //阵雪
    protected static final int WEATHER_ICON_SNOWY = 10; //雪
    protected static final int WEATHER_ICON_ICE = 11; //冰
    protected static final int WEATHER_ICON_SLEET = 12; //雨夹雪
    protected static final int WEATHER_ICON_FREEZING_RAIN = 13; //冻雨
    protected static final int WEATHER_ICON_RAIN_AND_SNOW_MIXED = 14; //雨夹雪
    protected static final int WEATHER_ICON_HOT = 15; //热
    protected static final int WEATHER_ICON_COLD = 16; //冷
    protected static final int WEATHER_ICON_WINDY = 17; //风
    protected static final int WEATHER_ICON_TORNADO = 18; //龙卷风
    protected static final int WEATHER_ICON_HURRICANE = 19; //飓风
    protected static final int WEATHER_ICON_MIXED_SNOW_AND_SLEET = 20; //雨夹雪
    /**
     * WEATHER_ICON_HAIL is the highest type; mainBgTypes adds offsets 1 to 23 to it to write its
     * keys 22 through 44.
     */
    protected static final int WEATHER_ICON_HAIL = 21; //冰雹

    /**
     * Mode values read by getIconDrawableByMode and getWidgetDrawableByMode; any value other than
     * these two selects nightNewIconDrawables.
     */
    protected static final int MODE_LIGHT = 0;    //日间模式
    protected static final int MODE_DARK = 1;     //夜间模式

    /**
     * Keys are provider icon codes 1 to 44 and values are WEATHER_ICON_* types, with several codes
     * collapsing onto one type. For example, codes 1 to 4 and 33 to 36 all become
     * WEATHER_ICON_SUNNY, and codes 9, 10, 27 and 28 become WEATHER_ICON_NONE, so they show the
     * unknown icon. A code outside 1 to 44 has no entry and reads back as 0, the same value as
     * WEATHER_ICON_NONE.
     */
    protected static SparseIntArray accuiconsMap = new SparseIntArray();

    static {
        accuiconsMap.put(1, WEATHER_ICON_SUNNY);
        accuiconsMap.put(2, WEATHER_ICON_SUNNY);
        accuiconsMap.put(3, WEATHER_ICON_SUNNY);
        accuiconsMap.put(4, WEATHER_ICON_SUNNY);
        accuiconsMap.put(5, WEATHER_ICON_HAZY);
        accuiconsMap.put(6, WEATHER_ICON_MOSTLY_CLOUDY);
        accuiconsMap.put(7, WEATHER_ICON_CLOUDY);
        accuiconsMap.put(8, WEATHER_ICON_CLOUDY);
        accuiconsMap.put(9, WEATHER_ICON_NONE);
        accuiconsMap.put(10, WEATHER_ICON_NONE);
        accuiconsMap.put(11, WEATHER_ICON_FOGGY);
        accuiconsMap.put(12, WEATHER_ICON_SHOWERS);
        accuiconsMap.put(13, WEATHER_ICON_SHOWERS);
        accuiconsMap.put(14, WEATHER_ICON_SHOWERS);
        accuiconsMap.put(15, WEATHER_ICON_THUNDERSTORMS);
        accuiconsMap.put(16, WEATHER_ICON_THUNDERSTORMS);
        accuiconsMap.put(17, WEATHER_ICON_THUNDERSTORMS);
        accuiconsMap.put(18, WEATHER_ICON_RAINY);
        accuiconsMap.put(19, WEATHER_ICON_FLURRIES);
        accuiconsMap.put(20, WEATHER_ICON_FLURRIES);
        accuiconsMap.put(21, WEATHER_ICON_FLURRIES);
        accuiconsMap.put(22, WEATHER_ICON_SNOWY);
        accuiconsMap.put(23, WEATHER_ICON_SNOWY);
        accuiconsMap.put(24, WEATHER_ICON_ICE);
        accuiconsMap.put(25, WEATHER_ICON_SLEET);
        accuiconsMap.put(26, WEATHER_ICON_FREEZING_RAIN);
        accuiconsMap.put(27, WEATHER_ICON_NONE);
        accuiconsMap.put(28, WEATHER_ICON_NONE);
        accuiconsMap.put(29, WEATHER_ICON_RAIN_AND_SNOW_MIXED);
        accuiconsMap.put(30, WEATHER_ICON_HOT);
        accuiconsMap.put(31, WEATHER_ICON_COLD);
        accuiconsMap.put(32, WEATHER_ICON_WINDY);
        accuiconsMap.put(33, WEATHER_ICON_SUNNY);
        accuiconsMap.put(34, WEATHER_ICON_SUNNY);
        accuiconsMap.put(35, WEATHER_ICON_SUNNY);
        accuiconsMap.put(36, WEATHER_ICON_SUNNY);
        accuiconsMap.put(37, WEATHER_ICON_HAZY);
        accuiconsMap.put(38, WEATHER_ICON_MOSTLY_CLOUDY);
        accuiconsMap.put(39, WEATHER_ICON_SHOWERS);
        accuiconsMap.put(40, WEATHER_ICON_SHOWERS);
        accuiconsMap.put(41, WEATHER_ICON_THUNDERSTORMS);
        accuiconsMap.put(42, WEATHER_ICON_THUNDERSTORMS);
        accuiconsMap.put(43, WEATHER_ICON_FLURRIES);
        accuiconsMap.put(44, WEATHER_ICON_SNOWY);
    }

    /**
     * Widget icons for MODE_LIGHT, keyed by WEATHER_ICON_* type. The dark table below differs only
     * for SUNNY, MOSTLY_CLOUDY and SHOWERS, which switch to moon artwork; every other type shares
     * the same drawable.
     */
    private static SparseIntArray widgetIconsDay = new SparseIntArray();
    static {
        widgetIconsDay.put(WEATHER_ICON_NONE, R.drawable.ic_widget_unknow);
        widgetIconsDay.put(WEATHER_ICON_SUNNY, R.drawable.ic_widget_sunny);
        widgetIconsDay.put(WEATHER_ICON_HAZY, R.drawable.ic_widget_hazy);
        widgetIconsDay.put(WEATHER_ICON_MOSTLY_CLOUDY, R.drawable.ic_widget_cloudy);
        widgetIconsDay.put(WEATHER_ICON_CLOUDY, R.drawable.ic_widget_cloud);
        widgetIconsDay.put(WEATHER_ICON_FOGGY, R.drawable.ic_widget_fog);
        widgetIconsDay.put(WEATHER_ICON_SHOWERS, R.drawable.ic_widget_showers);
        widgetIconsDay.put(WEATHER_ICON_THUNDERSTORMS, R.drawable.ic_widget_thunderstorms);
        widgetIconsDay.put(WEATHER_ICON_RAINY, R.drawable.ic_widget_rainy);
        widgetIconsDay.put(WEATHER_ICON_FLURRIES, R.drawable.ic_widget_snow_showers);
        widgetIconsDay.put(WEATHER_ICON_SNOWY, R.drawable.ic_widget_snow);
        widgetIconsDay.put(WEATHER_ICON_ICE, R.drawable.ic_widget_ice);
        widgetIconsDay.put(WEATHER_ICON_SLEET, R.drawable.ic_widget_sleet);
        widgetIconsDay.put(WEATHER_ICON_FREEZING_RAIN, R.drawable.ic_widget_freezing_rain);
        widgetIconsDay.put(WEATHER_ICON_RAIN_AND_SNOW_MIXED, R.drawable.ic_widget_rain_snow_maixed);
        widgetIconsDay.put(WEATHER_ICON_HOT, R.drawable.weather_hot_dark);
        widgetIconsDay.put(WEATHER_ICON_COLD, R.drawable.weather_cold_dark);
        widgetIconsDay.put(WEATHER_ICON_WINDY, R.drawable.ic_widget_wind);
        widgetIconsDay.put(WEATHER_ICON_TORNADO, R.drawable.ic_widget_tornado);
        widgetIconsDay.put(WEATHER_ICON_HURRICANE, R.drawable.ic_widget_hurricane);
        widgetIconsDay.put(WEATHER_ICON_MIXED_SNOW_AND_SLEET, R.drawable.ic_widget_maixed_snow_sleet);
        widgetIconsDay.put(WEATHER_ICON_HAIL, R.drawable.ic_widget_hail);
    }

    /**
     * Widget icons for MODE_DARK; keep its key set identical to widgetIconsDay, because a type
     * missing here would return resource id 0 instead of an icon.
     */
    private static SparseIntArray widgetIconsNight = new SparseIntArray();
    static {
        widgetIconsNight.put(WEATHER_ICON_NONE, R.drawable.ic_widget_unknow);
        widgetIconsNight.put(WEATHER_ICON_SUNNY, R.drawable.ic_widget_moon);
        widgetIconsNight.put(WEATHER_ICON_HAZY, R.drawable.ic_widget_hazy);
        widgetIconsNight.put(WEATHER_ICON_MOSTLY_CLOUDY, R.drawable.ic_widget_mostly_cloudy_moon);
        widgetIconsNight.put(WEATHER_ICON_CLOUDY, R.drawable.ic_widget_cloud);
        widgetIconsNight.put(WEATHER_ICON_FOGGY, R.drawable.ic_widget_fog);
        widgetIconsNight.put(WEATHER_ICON_SHOWERS, R.drawable.ic_widget_showers_moon);
        widgetIconsNight.put(WEATHER_ICON_THUNDERSTORMS, R.drawable.ic_widget_thunderstorms);
        widgetIconsNight.put(WEATHER_ICON_RAINY, R.drawable.ic_widget_rainy);
        widgetIconsNight.put(WEATHER_ICON_FLURRIES, R.drawable.ic_widget_snow_showers);
        widgetIconsNight.put(WEATHER_ICON_SNOWY, R.drawable.ic_widget_snow);
        widgetIconsNight.put(WEATHER_ICON_ICE, R.drawable.ic_widget_ice);
        widgetIconsNight.put(WEATHER_ICON_SLEET, R.drawable.ic_widget_sleet);
        widgetIconsNight.put(WEATHER_ICON_FREEZING_RAIN, R.drawable.ic_widget_freezing_rain);
        widgetIconsNight.put(WEATHER_ICON_RAIN_AND_SNOW_MIXED, R.drawable.ic_widget_rain_snow_maixed);
        widgetIconsNight.put(WEATHER_ICON_HOT, R.drawable.weather_hot_dark);
        widgetIconsNight.put(WEATHER_ICON_COLD, R.drawable.weather_cold_dark);
        widgetIconsNight.put(WEATHER_ICON_WINDY, R.drawable.ic_widget_wind);
        widgetIconsNight.put(WEATHER_ICON_TORNADO, R.drawable.ic_widget_tornado);
        widgetIconsNight.put(WEATHER_ICON_HURRICANE, R.drawable.ic_widget_hurricane);
        widgetIconsNight.put(WEATHER_ICON_MIXED_SNOW_AND_SLEET, R.drawable.ic_widget_maixed_snow_sleet);
        widgetIconsNight.put(WEATHER_ICON_HAIL, R.drawable.ic_widget_hail);
    }

    /**
     * Full-size icons for MODE_LIGHT, keyed by WEATHER_ICON_* type. As with the widget tables,
     * nightIconDrawables and nightNewIconDrawables replace only the SUNNY, MOSTLY_CLOUDY and
     * SHOWERS entries.
     */
    private static SparseIntArray dayIconDrawables = new SparseIntArray();
    static {
        dayIconDrawables.put(WEATHER_ICON_NONE, R.drawable.weather_unkonw_dark);
        dayIconDrawables.put(WEATHER_ICON_SUNNY, R.drawable.weather_sunny_dark);
        dayIconDrawables.put(WEATHER_ICON_HAZY, R.drawable.weather_hazy_dark);
        dayIconDrawables.put(WEATHER_ICON_MOSTLY_CLOUDY, R.drawable.weather_mostly_cloudy_dark);
        dayIconDrawables.put(WEATHER_ICON_CLOUDY, R.drawable.weather_cloudy_dark);
        dayIconDrawables.put(WEATHER_ICON_FOGGY, R.drawable.weather_fog_dark);
        dayIconDrawables.put(WEATHER_ICON_SHOWERS, R.drawable.weather_showers_dark);
        dayIconDrawables.put(WEATHER_ICON_THUNDERSTORMS, R.drawable.weather_thunderstorms_dark);
        dayIconDrawables.put(WEATHER_ICON_RAINY, R.drawable.weather_rain_dark);
        dayIconDrawables.put(WEATHER_ICON_FLURRIES, R.drawable.weather_flurries_dark);
        dayIconDrawables.put(WEATHER_ICON_SNOWY, R.drawable.weather_snow_dark);
        dayIconDrawables.put(WEATHER_ICON_ICE, R.drawable.weather_ice_dark);
        dayIconDrawables.put(WEATHER_ICON_SLEET, R.drawable.weather_sleet_dark);
        dayIconDrawables.put(WEATHER_ICON_FREEZING_RAIN, R.drawable.weather_freezing_rain_dark);
        dayIconDrawables.put(WEATHER_ICON_RAIN_AND_SNOW_MIXED, R.drawable.weather_rain_and_snow_mixed_dark);
        dayIconDrawables.put(WEATHER_ICON_HOT, R.drawable.weather_hot_dark);
        dayIconDrawables.put(WEATHER_ICON_COLD, R.drawable.weather_cold_dark);
        dayIconDrawables.put(WEATHER_ICON_WINDY, R.drawable.weather_windy_dark);
        dayIconDrawables.put(WEATHER_ICON_TORNADO, R.drawable.weather_tornado_dark);
        dayIconDrawables.put(WEATHER_ICON_HURRICANE, R.drawable.weather_hurricane_dark);
        dayIconDrawables.put(WEATHER_ICON_MIXED_SNOW_AND_SLEET, R.drawable.weather_mixed_snow_and_sleet_dark);
        dayIconDrawables.put(WEATHER_ICON_HAIL, R.drawable.weather_hail_dark);
    }

    /**
     * Full-size icons chosen by getIconDrawableByMode when mode is MODE_DARK.
     */
    private static SparseIntArray nightIconDrawables = new SparseIntArray();
    static {
        nightIconDrawables.put(WEATHER_ICON_NONE, R.drawable.weather_unkonw_dark);
        nightIconDrawables.put(WEATHER_ICON_SUNNY, R.drawable.weather_moon_night);
        nightIconDrawables.put(WEATHER_ICON_HAZY, R.drawable.weather_hazy_dark);
        nightIconDrawables.put(WEATHER_ICON_MOSTLY_CLOUDY, R.drawable.weather_mostly_cloudy_moon_night);
        nightIconDrawables.put(WEATHER_ICON_CLOUDY, R.drawable.weather_cloudy_dark);
        nightIconDrawables.put(WEATHER_ICON_FOGGY, R.drawable.weather_fog_dark);
        nightIconDrawables.put(WEATHER_ICON_SHOWERS, R.drawable.weather_showers_moon_night);
        nightIconDrawables.put(WEATHER_ICON_THUNDERSTORMS, R.drawable.weather_thunderstorms_dark);
        nightIconDrawables.put(WEATHER_ICON_RAINY, R.drawable.weather_rain_dark);
        nightIconDrawables.put(WEATHER_ICON_FLURRIES, R.drawable.weather_flurries_dark);
        nightIconDrawables.put(WEATHER_ICON_SNOWY, R.drawable.weather_snow_dark);
        nightIconDrawables.put(WEATHER_ICON_ICE, R.drawable.weather_ice_dark);
        nightIconDrawables.put(WEATHER_ICON_SLEET, R.drawable.weather_sleet_dark);
        nightIconDrawables.put(WEATHER_ICON_FREEZING_RAIN, R.drawable.weather_freezing_rain_dark);
        nightIconDrawables.put(WEATHER_ICON_RAIN_AND_SNOW_MIXED, R.drawable.weather_rain_and_snow_mixed_dark);
        nightIconDrawables.put(WEATHER_ICON_HOT, R.drawable.weather_hot_dark);
        nightIconDrawables.put(WEATHER_ICON_COLD, R.drawable.weather_cold_dark);
        nightIconDrawables.put(WEATHER_ICON_WINDY, R.drawable.weather_windy_dark);
        nightIconDrawables.put(WEATHER_ICON_TORNADO, R.drawable.weather_tornado_dark);
        nightIconDrawables.put(WEATHER_ICON_HURRICANE, R.drawable.weather_hurricane_dark);
        nightIconDrawables.put(WEATHER_ICON_MIXED_SNOW_AND_SLEET, R.drawable.weather_mixed_snow_and_sleet_dark);
        nightIconDrawables.put(WEATHER_ICON_HAIL, R.drawable.weather_hail_dark);
    }

    /**
     * Alternate night set used for any mode other than MODE_LIGHT and MODE_DARK, by both
     * getIconDrawableByMode and getWidgetDrawableByMode.
     */
    private static SparseIntArray nightNewIconDrawables = new SparseIntArray();
    static {
        nightNewIconDrawables.put(WEATHER_ICON_NONE, R.drawable.weather_unkonw_dark);
        nightNewIconDrawables.put(WEATHER_ICON_SUNNY, R.drawable.weather_moon_night_new);
        nightNewIconDrawables.put(WEATHER_ICON_HAZY, R.drawable.weather_hazy_dark);
        nightNewIconDrawables.put(WEATHER_ICON_MOSTLY_CLOUDY, R.drawable.weather_mostly_cloudy_moon_night_new);
        nightNewIconDrawables.put(WEATHER_ICON_CLOUDY, R.drawable.weather_cloudy_dark);
        nightNewIconDrawables.put(WEATHER_ICON_FOGGY, R.drawable.weather_fog_dark);
        nightNewIconDrawables.put(WEATHER_ICON_SHOWERS, R.drawable.weather_showers_moon_night_new);
        nightNewIconDrawables.put(WEATHER_ICON_THUNDERSTORMS, R.drawable.weather_thunderstorms_dark);
        nightNewIconDrawables.put(WEATHER_ICON_RAINY, R.drawable.weather_rain_dark);
        nightNewIconDrawables.put(WEATHER_ICON_FLURRIES, R.drawable.weather_flurries_dark);
        nightNewIconDrawables.put(WEATHER_ICON_SNOWY, R.drawable.weather_snow_dark);
        nightNewIconDrawables.put(WEATHER_ICON_ICE, R.drawable.weather_ice_dark);
        nightNewIconDrawables.put(WEATHER_ICON_SLEET, R.drawable.weather_sleet_dark);
        nightNewIconDrawables.put(WEATHER_ICON_FREEZING_RAIN, R.drawable.weather_freezing_rain_dark);
        nightNewIconDrawables.put(WEATHER_ICON_RAIN_AND_SNOW_MIXED, R.drawable.weather_rain_and_snow_mixed_dark);
        nightNewIconDrawables.put(WEATHER_ICON_HOT, R.drawable.weather_hot_dark);
        nightNewIconDrawables.put(WEATHER_ICON_COLD, R.drawable.weather_cold_dark);
        nightNewIconDrawables.put(WEATHER_ICON_WINDY, R.drawable.weather_windy_dark);
        nightNewIconDrawables.put(WEATHER_ICON_TORNADO, R.drawable.weather_tornado_dark);
        nightNewIconDrawables.put(WEATHER_ICON_HURRICANE, R.drawable.weather_hurricane_dark);
        nightNewIconDrawables.put(WEATHER_ICON_MIXED_SNOW_AND_SLEET, R.drawable.weather_mixed_snow_and_sleet_dark);
        nightNewIconDrawables.put(WEATHER_ICON_HAIL, R.drawable.weather_hail_dark);
    }

    /**
     * Values are WEATHER_BG_* codes. Keys 0 to 21 are written with WEATHER_ICON_* names and 22 to
     * 44 as WEATHER_ICON_HAIL plus an offset. getMainActivitybgId looks this table up with the raw
     * provider code, so each key is read as a provider code from 1 to 44. For example, code 32
     * reads key WEATHER_ICON_HAIL+11 and yields WEATHER_BG_WINDY.
     */
    private static SparseIntArray mainBgTypes = new SparseIntArray();
    static {
        mainBgTypes.put(WEATHER_ICON_NONE, WEATHER_BG_SUNNY);
        mainBgTypes.put(WEATHER_ICON_SUNNY, WEATHER_BG_SUNNY);
        mainBgTypes.put(WEATHER_ICON_HAZY, WEATHER_BG_SUNNY);
        mainBgTypes.put(WEATHER_ICON_MOSTLY_CLOUDY, WEATHER_BG_SUNNY);
        mainBgTypes.put(WEATHER_ICON_CLOUDY, WEATHER_BG_SUNNY);
        mainBgTypes.put(WEATHER_ICON_FOGGY, WEATHER_BG_HAZY);
        mainBgTypes.put(WEATHER_ICON_SHOWERS, WEATHER_BG_CLOUDY);
        mainBgTypes.put(WEATHER_ICON_THUNDERSTORMS, WEATHER_BG_CLOUDY);
        mainBgTypes.put(WEATHER_ICON_RAINY, WEATHER_BG_CLOUDY);
        mainBgTypes.put(WEATHER_ICON_FLURRIES, WEATHER_BG_SUNNY);
        mainBgTypes.put(WEATHER_ICON_SNOWY, WEATHER_BG_SUNNY);
        mainBgTypes.put(WEATHER_ICON_ICE, WEATHER_BG_FOGGY);
        mainBgTypes.put(WEATHER_ICON_SLEET, WEATHER_BG_RAINY);
        mainBgTypes.put(WEATHER_ICON_FREEZING_RAIN, WEATHER_BG_RAINY);
        mainBgTypes.put(WEATHER_ICON_RAIN_AND_SNOW_MIXED, WEATHER_BG_RAINY);
        mainBgTypes.put(WEATHER_ICON_HOT, WEATHER_BG_THUNDER);
        mainBgTypes.put(WEATHER_ICON_COLD, WEATHER_BG_THUNDER);
        mainBgTypes.put(WEATHER_ICON_WINDY, WEATHER_BG_THUNDER);
        mainBgTypes.put(WEATHER_ICON_TORNADO, WEATHER_BG_RAINY);
        mainBgTypes.put(WEATHER_ICON_HURRICANE, WEATHER_BG_SNOWY);
        mainBgTypes.put(WEATHER_ICON_MIXED_SNOW_AND_SLEET, WEATHER_BG_SNOWY);
        mainBgTypes.put(WEATHER_ICON_HAIL, WEATHER_BG_SNOWY);
        mainBgTypes.put(WEATHER_ICON_HAIL+1, WEATHER_BG_SNOWY);
        mainBgTypes.put(WEATHER_ICON_HAIL+2, WEATHER_BG_SNOWY);
        mainBgTypes.put(WEATHER_ICON_HAIL+3, WEATHER_BG_SNOWY);
        mainBgTypes.put(WEATHER_ICON_HAIL+4, WEATHER_BG_SNOWY);
        mainBgTypes.put(WEATHER_ICON_HAIL+5, WEATHER_BG_RAINY);
        mainBgTypes.put(WEATHER_ICON_HAIL+6, WEATHER_BG_SUNNY);
        mainBgTypes.put(WEATHER_ICON_HAIL+7, WEATHER_BG_SUNNY);
        mainBgTypes.put(WEATHER_ICON_HAIL+8, WEATHER_BG_SNOWY);
        mainBgTypes.put(WEATHER_ICON_HAIL+9, WEATHER_BG_SUNNY);
        mainBgTypes.put(WEATHER_ICON_HAIL+10, WEATHER_BG_SNOWY);
        mainBgTypes.put(WEATHER_ICON_HAIL+11, WEATHER_BG_WINDY);
        mainBgTypes.put(WEATHER_ICON_HAIL+12, WEATHER_BG_SUNNY);
        mainBgTypes.put(WEATHER_ICON_HAIL+13, WEATHER_BG_SUNNY);
        mainBgTypes.put(WEATHER_ICON_HAIL+14, WEATHER_BG_SUNNY);
        mainBgTypes.put(WEATHER_ICON_HAIL+15, WEATHER_BG_SUNNY);
        mainBgTypes.put(WEATHER_ICON_HAIL+16, WEATHER_BG_HAZY);
        mainBgTypes.put(WEATHER_ICON_HAIL+17, WEATHER_BG_CLOUDY);
        mainBgTypes.put(WEATHER_ICON_HAIL+18, WEATHER_BG_RAINY);
        mainBgTypes.put(WEATHER_ICON_HAIL+19, WEATHER_BG_RAINY);
        mainBgTypes.put(WEATHER_ICON_HAIL+20, WEATHER_BG_THUNDER);
        mainBgTypes.put(WEATHER_ICON_HAIL+21, WEATHER_BG_THUNDER);
        mainBgTypes.put(WEATHER_ICON_HAIL+22, WEATHER_BG_SNOWY);
        mainBgTypes.put(WEATHER_ICON_HAIL+23, WEATHER_BG_SNOWY);
    }

    /**
     * ARGB color ints parsed once at class load, keyed by WEATHER_BG_* code 0 to 11;
     * WEATHER_BG_NONE shares the sunny color, and each night code has its own entry.
     */
    private static SparseIntArray mainBgColors = new SparseIntArray();
    static {
        mainBgColors.put(WEATHER_BG_NONE, Color.parseColor("#179EE2"));
        mainBgColors.put(WEATHER_BG_SUNNY, Color.parseColor("#179EE2"));
        mainBgColors.put(WEATHER_BG_CLOUDY, Color.parseColor("#41799A"));
        mainBgColors.put(WEATHER_BG_FOGGY, Color.parseColor("#417999"));
        mainBgColors.put(WEATHER_BG_HAZY, Color.parseColor("#A3733D"));
        mainBgColors.put(WEATHER_BG_RAINY, Color.parseColor("#3E6A89"));
        mainBgColors.put(WEATHER_BG_THUNDER, Color.parseColor("#4F3E6B"));
        mainBgColors.put(WEATHER_BG_WINDY, Color.parseColor("#0784C6"));
        mainBgColors.put(WEATHER_BG_SNOWY, Color.parseColor("#207bb3"));
        mainBgColors.put(WEATHER_BG_SUNNY_NIGHT, Color.parseColor("#08496D"));
        mainBgColors.put(WEATHER_BG_FOGGY_NIGHT, Color.parseColor("#234457"));
        mainBgColors.put(WEATHER_BG_WINDY_NIGHT, Color.parseColor("#085677"));
    }

    /**
     * Background drawables keyed by the same twelve WEATHER_BG_* codes as mainBgColors; add a new
     * background code to both tables, or one lookup will return 0.
     */
    private static SparseIntArray mainBgPics = new SparseIntArray();
    static {
        mainBgPics.put(WEATHER_BG_NONE, R.drawable.main_sunny_bg);
        mainBgPics.put(WEATHER_BG_SUNNY, R.drawable.main_sunny_bg);
        mainBgPics.put(WEATHER_BG_CLOUDY, R.drawable.main_cloudy_bg);
        mainBgPics.put(WEATHER_BG_FOGGY, R.drawable.main_foggy_bg);
        mainBgPics.put(WEATHER_BG_HAZY, R.drawable.main_hazy_bg);
        mainBgPics.put(WEATHER_BG_RAINY, R.drawable.main_rain_bg);
        mainBgPics.put(WEATHER_BG_THUNDER, R.drawable.main_thunder_bg);
        mainBgPics.put(WEATHER_BG_WINDY, R.drawable.main_windy_bg);
        mainBgPics.put(WEATHER_BG_SNOWY, R.drawable.main_snow_bg);
        mainBgPics.put(WEATHER_BG_SUNNY_NIGHT, R.drawable.main_sunny_night_bg);
        mainBgPics.put(WEATHER_BG_FOGGY_NIGHT, R.drawable.main_foggy_night_bg);
        mainBgPics.put(WEATHER_BG_WINDY_NIGHT, R.drawable.main_windy_night_bg);
    }

    /**
     * Drawables for single digits only. A value such as 12 has no entry and reads back as 0, so
     * multi-digit numbers must be split into digits before lookup.
     */
    private static SparseIntArray numberPics = new SparseIntArray();
    static {
        numberPics.put(0, R.drawable.number_0);
        numberPics.put(1, R.drawable.number_1);
        numberPics.put(2, R.drawable.number_2);
        numberPics.put(3, R.drawable.number_3);
        numberPics.put(4, R.drawable.number_4);
        numberPics.put(5, R.drawable.number_5);
        numberPics.put(6, R.drawable.number_6);
        numberPics.put(7, R.drawable.number_7);
        numberPics.put(8, R.drawable.number_8);
        numberPics.put(9, R.drawable.number_9);
    }

    /**
     * Keys follow severity, so the largest key is the most severe level; getDrawableIdByLevels
     * depends on this when it takes the largest key among several warnings.
     */
    private static SparseIntArray warnLevelBgs = new SparseIntArray();
    static {
        warnLevelBgs.put(0, R.drawable.warn_bg_blue);
        warnLevelBgs.put(1, R.drawable.warn_bg_yellow);
        warnLevelBgs.put(2, R.drawable.warn_bg_orange);
        warnLevelBgs.put(3, R.drawable.warn_bg_red); //顺序: blue, yellow, orange, red
    }

    /**
     * Key 15 is the fallback that getDrawableIdByWarningName uses for null, empty or unmatched
     * names.
     */
    private static SparseIntArray warnTypeIcons = new SparseIntArray();
    static {
        warnTypeIcons.put(0, R.drawable.warn_blizzard);//暴雪
        warnTypeIcons.put(1, R.drawable.warn_coldwave);//寒潮
        warnTypeIcons.put(2, R.drawable.warn_densefog); //大雾
        warnTypeIcons.put(3, R.drawable.warn_drought); //干旱
        warnTypeIcons.put(4, R.drawable.warn_hail); //冰雹
        warnTypeIcons.put(5, R.drawable.warn_heavyrain); //暴雨
        warnTypeIcons.put(6, R.drawable.warn_htemp); //高温
        warnTypeIcons.put(7, R.drawable.warn_icyroad); //道路结冰
        warnTypeIcons.put(8, R.drawable.warn_ltemp); //低温
        warnTypeIcons.put(9, R.drawable.warn_sandstorm); //沙尘暴
        warnTypeIcons.put(10, R.drawable.warn_seagale); //大风
        warnTypeIcons.put(11, R.drawable.warn_sherbet); //霜冻
        warnTypeIcons.put(12, R.drawable.warn_thunder); //雷电
        warnTypeIcons.put(13, R.drawable.warn_tornado); //龙卷风
        warnTypeIcons.put(14, R.drawable.warn_yphoon); //台风
        warnTypeIcons.put(15, R.drawable.warn_more); //更多, 默认
    }

    /**
     * Every member is static, and the package-private constructor keeps code outside this package
     * from creating instances.
     */
    WeatherIconMapper() {}

    /**
     * 知道指定预警的 name, 得到该预警类型所对应的 drawable 资源的 id
     * @param name 后台返回的预警的 name, 比如, 台风预警的 name  是 typhoon
     * @return drawable 资源的 id
     */
    public static int getDrawableIdByWarningName(String name){
        int resId = 0;

        // Null or empty names skip all matching and take the generic icon at key 15.
        if (name!= null && !name.equals("")){

            // Lowercasing and stripping spaces lets "Heavy Rain" match "heavyrain" and "Cold Wave"
            // match "coldwave"; only the space character is removed, not tabs or other whitespace.
            name = name.toLowerCase().replace(" ", ""); // 将英文字母都转为小写, 去掉字符串中的空格
            // Branches are tested in order and the first substring hit wins. A name containing
            // both "hail" and "thunder" gets the hail icon, and any name containing "gale" lands
            // on key 10 before the "thunder" test is reached.
            if (name.contains("blizzard")){
                resId = warnTypeIcons.get(0);
            } else if (name.contains("coldwave")){
                resId = warnTypeIcons.get(1);
            } else if (name.contains("densefog")){
                resId = warnTypeIcons.get(2);
            } else if (name.contains("drought")){
                resId = warnTypeIcons.get(3);
            } else if (name.contains("hail")){
                resId = warnTypeIcons.get(4);
            } else if (name.contains("heavyrain") || name.contains("rainstorm")){
                resId = warnTypeIcons.get(5);
            } else if (name.contains("htemp")){
                resId = warnTypeIcons.get(6);
            } else if (name.contains("roadic")){
                resId = warnTypeIcons.get(7);
            } else if (name.contains("ltemp")){
                resId = warnTypeIcons.get(8);
            } else if (name.contains("sandstorm")){
                resId = warnTypeIcons.get(9);
            } else if (name.contains("seagale") || name.contains("gale")){
                resId = warnTypeIcons.get(10);
            } else if (name.contains("sherbet")){
                resId = warnTypeIcons.get(11);
            } else if (name.contains("thunder")){
                resId = warnTypeIcons.get(12);
            } else if (name.contains("tornado")){
                resId = warnTypeIcons.get(13);
            } else if (name.contains("yphoon")){
                // After lowercasing, "Typhoon" becomes "typhoon", which contains "yphoon" and so
                // selects key 14.
                resId = warnTypeIcons.get(14);
            } else {
                resId = warnTypeIcons.get(15);
            }
        } else {
            resId = warnTypeIcons.get(15);
        }

        return resId;
    }

    /**
     * Matching is exact and case-sensitive, so "Red" picks key 3 while "red" or "RED" falls
     * through and keeps the blue background; null or empty input also gives blue.
     */
    public static int getDrawableIdByLevel(String level){
        int resId = 0;
        if (level != null && !level.equals("")){

            // Starting at 0 means any unrecognised level string ends on the blue entry rather than
            // on no drawable.
            int i = 0;
            if (level.equals("Yellow")){
                i = 1;
            } else if (level.equals("Red")){
                i = 3;
            } else if (level.equals("Orange")){
                i = 2;
            } else if (level.equals("Blue")){
                i = 0;
            }

            resId = warnLevelBgs.get(i);
        } else {
            resId = warnLevelBgs.get(0);
        }

        return resId;
    }

    /**
     * 对有多个预警等级的排序
     * @param levels 等级 数组
     */
    public static int getDrawableIdByLevels(String[] levels){
        int resId = 0;
        if (levels != null && levels.length > 0) {
            int[] counts = new int[levels.length];
            for (int i = 0; i < levels.length; i ++) {
                // Each level becomes its severity key 0 to 3 with the same exact matching as
                // getDrawableIdByLevel; null elements and unknown strings count as 0, since
                // "Yellow".equals(null) is false.
                int level = "Yellow".equals(levels[i]) ? 1 : "Red".equals(levels[i]) ? 3 : "Orange".equals(levels[i]) ? 2 : "Blue".equals(levels[i]) ? 0 : 0;
                counts[i] = level;
            }

            // 从小到大排列
            Arrays.sort(counts);

            // After the ascending sort, the last element is the maximum. For example,
            // {"Blue","Red","Yellow"} becomes [0,3,1], sorts to [0,1,3], and key 3 gives the red
            // background.
            resId = warnLevelBgs.get(counts[counts.length-1]);  //warnLevelBgs 中 key 为 3 的 是 Red, 表示最高一个等级
        } else {
            resId = warnLevelBgs.get(0);
        }

        return resId;
    }

    /**
     * Widget icon for a provider code; ctx is not read. When locationType is 0, iconIndex is
     * unboxed for the lookup and must be non-null. Any other locationType skips the lookup and
     * yields the unknown icon. Example: code 7 with MODE_DARK maps to WEATHER_ICON_CLOUDY and then
     * to ic_widget_cloud.
     */
    public static int getWidgetWeatherDrawableId(Integer iconIndex, int locationType, Context ctx, int mode) {
        Integer mappedIndex = null;
        if (locationType == 0) {
            // SparseIntArray.get returns a primitive int that is boxed here, so mappedIndex is
            // non-null afterwards, and an unmapped code becomes 0, which already equals
            // WEATHER_ICON_NONE.
            mappedIndex = accuiconsMap.get(iconIndex);
        }
        // Reached with null only when locationType was not 0 and the lookup above never ran.
        if(mappedIndex == null) {
            mappedIndex = WeatherIconMapper.WEATHER_ICON_NONE;
        }

        return getWidgetDrawableByMode(mappedIndex, mode);
    }

    /**
     * Mode 0 reads widgetIconsDay and mode 1 widgetIconsNight; any other value reads
     * nightNewIconDrawables, the weather_* drawables also used by getIconDrawableByMode, so such
     * callers get full-size artwork.
     */
    private static int getWidgetDrawableByMode(Integer iconIndex, int mode) {
        int iconId;
        if(mode == MODE_LIGHT){
            iconId = widgetIconsDay.get(iconIndex);
        }else if(MODE_DARK == mode){
            iconId = widgetIconsNight.get(iconIndex);
        }else {
            iconId = nightNewIconDrawables.get(iconIndex);
        }
        return iconId;
    }

    /**
     * Same two-step mapping as getWidgetWeatherDrawableId, but for full-size icons, and it logs
     * the input code and mode first. Example: code 35 maps to WEATHER_ICON_SUNNY, giving
     * weather_sunny_dark in MODE_LIGHT and weather_moon_night in MODE_DARK.
     */
    public static int getDrawableIdByIconId(Integer iconIndex, int locationType, Context ctx, int mode) {
        Integer mappedIndex = null;
        LogUtils.i("wtnightmode", "WeatherIconMapper iconIndex=" + iconIndex + " mode=" + mode);
        if (locationType == 0) {
            mappedIndex = accuiconsMap.get(iconIndex);
        }
        if(mappedIndex == null) {
            mappedIndex = WeatherIconMapper.WEATHER_ICON_NONE;
        }

        return getIconDrawableByMode(mappedIndex, mode);
    }

    /**
     * A type missing from the chosen table returns 0; all three tables carry types 0 to 21, so
     * every value accuiconsMap can produce has an entry.
     */
    private static int getIconDrawableByMode(Integer iconIndex, int mode) {
        int iconId;
        if(mode == MODE_LIGHT){
            iconId = dayIconDrawables.get(iconIndex);
        }else if(MODE_DARK == mode){
            iconId = nightIconDrawables.get(iconIndex);
        }else {
            iconId = nightNewIconDrawables.get(iconIndex);
        }

        return iconId;
    }

    /**
     * Returns a WEATHER_BG_* code for the main screen: 0 (WEATHER_BG_NONE) when locationType is
     * not 0 or the code lies outside 1 to 44. iconIndex is unboxed in the range test and must be
     * non-null. Night substitution covers only the sunny, foggy and windy backgrounds; all other
     * codes keep their day background.
     */
    public static int getMainActivitybgId(Integer iconIndex, int locationType, Context ctx, String cityCode) {
        Integer iRet = null;

        // The range check keeps the lookup within the keys mainBgTypes defines, so an out-of-range
        // code never reads a default 0 from it.
        if (locationType == 0 && iconIndex <= 44 && iconIndex >= 1)
        {
            // Example: code 11 reads key 11, written as WEATHER_ICON_ICE, and yields
            // WEATHER_BG_FOGGY (3).
            iRet = mainBgTypes.get(iconIndex);

            // NightMode is asked only for valid codes, using the city code; only the value 1
            // triggers the night variants below.
            int nightmode = NightMode.getNightMode(ctx, cityCode);
            LogUtils.i("wtnightmode", "WeatherIconMapper citycode=" + cityCode + " nightmode=" + nightmode + " iconCode=" + iconIndex);
            // Night mode moves 1 to 9, 3 to 10 and 7 to 11. Code 1 gives 1 and then 9,
            // WEATHER_BG_SUNNY_NIGHT; code 11 gives 3 and then 10, WEATHER_BG_FOGGY_NIGHT.
            if(nightmode == 1) {
                if(iRet == 1){
                    iRet = 9;
                }else if(iRet == 3) {
                    iRet = 10;
                } else if(iRet == 7){
                    iRet = 11;
                }
            }
        }

        // iRet is null only when the guard above failed, and that case maps to WEATHER_BG_NONE.
        return (iRet == null ? 0 : iRet);
    }

    /**
     * Expects a WEATHER_BG_* code such as the result of getMainActivitybgId; bgIndex must be
     * non-null, and a key outside 0 to 11 returns 0, a fully transparent color.
     */
    public static int getMainActivitybgColor(Integer bgIndex){
        return mainBgColors.get(bgIndex);
    }

    /**
     * Background drawable for a WEATHER_BG_* code; an unknown code returns resource id 0, and a
     * null argument cannot be unboxed.
     */
    public static int getMainActivitybgPic(Integer bgIndex){
        return mainBgPics.get(bgIndex);
    }

    /**
     * Despite the parameter name, the key is a single digit 0 to 9. For example, 7 returns
     * number_7, and any other value returns 0.
     */
    public static int getNumberPic(Integer bgIndex){
        return numberPics.get(bgIndex);
    }
}
