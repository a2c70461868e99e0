/*
 * Gathers the column names, content URIs, sort orders and projection arrays used to read weather,
 * city and warning data, so that every query and insert shares the same strings. The five URIs
 * share one provider authority and differ only in the table path. Each projection array lists the
 * columns one kind of query reads back, in the order its cursor returns them. The class holds only
 * constants; implementing BaseColumns also brings in the platform's _ID and _COUNT names.
 */
package com.velsatec.weathers.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class WeatherColumns implements BaseColumns {
    /**
     * Same string as the inherited BaseColumns._ID, the row-key column that platform cursor
     * adapters expect.
     */
    public static final String ID = "_id";
    public static final String CITY = "city";
    public static final String KEY = "key";

    //Current weather
    public static final String CURRENT_TEMPRETURE = "current_tempreture";
    /**
     * These current-observation columns are read back through TODAY_QUERY, together with the daily
     * forecast fields.
     */
    public static final String CURRENT_HUMIDITY = "current_humidity";
    public static final String CURRENT_AIR = "current_air";
    public static final String CURRENT_WIND_DIRECTION = "current_wind_direction";
    public static final String CURRENT_WIND_SCALE = "current_wind_scale";
    public static final String CURRENT_REAL_FEEL = "real_feel_temp";

    public static final String RELEASE_DATE = "weather_release_date";

    public static final String WARN_ICON = "warn_icon";
    public static final String WARN_INFO = "warn_info";

    /**
     * Hourly forecast columns, read back through ONEDAY_QUERY.
     */
    public static final String HOURS_TIME = "hours_time";
    public static final String HOURS_TEXT = "hours_text";
    public static final String HOURS_TEMP = "hours_temp";
    public static final String HOURS_ICON = "hours_icon";
    public static final String HOURS_LINK = "hours_link";

    public static final String TIME = "time";

    public static final String UPDATETIME = "updatetime";
    public static final String TEMPRETURE_HIGH = "temp_hign";
    public static final String TEMPRETURE_LOW = "temp_low";
    public static final String WEATHER_DESCRIPTION = "weather_description";
    public static final String ICON1 = "icon1";
    public static final String ICON2 = "icon2";
    public static final String WIND = "wind";
    public static final String MOBILE_LINK = "mobile_link";

    public static final String ADMINAREA = "adminarea";
    /**
     * CITYNAME, NUM, DISPLAY, LOCATION and COUNTRY, and below them CITYKEY, SORTINDEX and
     * UPDATETIME, match columns of the CityList table that CityListDB creates.
     */
    public static final String CITYNAME = "cityname";
    public static final String NUM = "citynum";
    public static final String DISPLAY = "citydisplay";
    public static final String LOCATION = "citylocation";
    public static final String WEATHER_DAY = "weather_day";
    public static final String WEATHER_NIGHT = "weather_night";
    public static final String COUNTRY = "country";
    public static final String SUN_RISE_TIME = "sun_rise_time";
    public static final String SUN_SET_TIME = "sun_set_time";
    public static final String WEEK = "week";
    public static final String WEATHER_DATE = "weather_date";
    public static final String WEATHER_DATE_DIFF = "weather_date_diff";

    public static final String CITYKEY = "citykey";
    public static final String SORTINDEX = "sortindex";

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    // warning db
    public static final String WARNING_ICON = "warningicon";
    /**
     * WARNING_NAME through WARNING_ALERTID match columns of the WeatherWarning table that
     * WeatherWarningDB creates.
     */
    public static final String WARNING_NAME = "warningname";
    public static final String WARNING_TEXT = "warningtext";
    public static final String WARNING_TIME = "warningtime";
    public static final String WARNING_LEVEL = "warninglevel";
    public static final String WARNING_TYPE = "warningtype";
    public static final String WARNING_SOURCE = "warningsource";
    public static final String WARNING_ALERTID = "warningalertid";

    /**
     * The last path segment, not the constant's name, decides which provider table a request
     * reaches.
     */
    public static final Uri TODAY_URI = Uri.parse("content://com.transsion.provider.weatherinfo/todayinfo");
    public static final Uri FIVEDAY_URI = Uri.parse("content://com.transsion.provider.weatherinfo/tendayinfo");
    public static final Uri CITY_URI = Uri.parse("content://com.transsion.provider.weatherinfo/cityinfo");
    public static final Uri ONEDAY_URI = Uri.parse("content://com.transsion.provider.weatherinfo/onedayinfo");
    public static final Uri WIDGET_URI = Uri.parse("content://com.transsion.provider.weatherinfo/widgetinfo");

    /**
     * Sorts forecast rows by weather_date_diff, lowest first, so a row with diff 0 comes before
     * one with diff 1.
     */
    public static final String WEATHER_ORDER = WEATHER_DATE_DIFF + " ASC";
    public static final String ORDER = "num ASC";
    /**
     * Resolves to "citynum ASC", which sorts cities by their stored number.
     */
    public static final String CITY_ORDER = NUM + " ASC";
    
    /**
     * A cursor built from this projection returns columns in this order, so index 0 is _id and
     * index 3 is weather_date. Reordering the entries would shift any value that a caller reads by
     * position.
     */
    public static final String[] COMMON_QUERY = new String[]{
	    ID,
	    CITY,
	    KEY,
	    WEATHER_DATE,
	    WEEK,
	    SUN_RISE_TIME,
	    SUN_SET_TIME,
	    WEATHER_DESCRIPTION,
	    TEMPRETURE_HIGH,
	    TEMPRETURE_LOW,
	    ICON1,
	    ICON2,
	    WEATHER_DAY,
	    WEATHER_NIGHT,
	    MOBILE_LINK,
    };

    /**
     * Extends the daily fields with weather_date_diff, the current-condition columns, the warning
     * columns, sunrise and sunset times, and the release date.
     */
    public static final String[] TODAY_QUERY = new String[] {
	    ID,
	    CITY,
	    KEY,
	    WEATHER_DATE,
	    WEEK,
	    WEATHER_DATE_DIFF,
	    WEATHER_DESCRIPTION,
	    TEMPRETURE_HIGH,
	    TEMPRETURE_LOW,
	    ICON1,
	    ICON2,
	    CURRENT_TEMPRETURE,
	    CURRENT_HUMIDITY,
	    WARN_ICON,
	    WARN_INFO,
	    SUN_RISE_TIME,
	    SUN_SET_TIME,
	    RELEASE_DATE,
	    CURRENT_WIND_DIRECTION,
	    CURRENT_WIND_SCALE,
	    CURRENT_REAL_FEEL,
    };

    public static final String[] CITY_INDEX_QUERY = new String[]{
	    ID,
	    KEY,
	    CITY,
	    ADMINAREA,
	    NUM,
	    TIME,
	    DISPLAY,
	    LOCATION,
    };

    public static final String[] CITY_QUERY = new String[]{
	    ID,
	    CITY,
	    ADMINAREA,
	    NUM,
	    TIME,
	    DISPLAY,
	    KEY,
	    WEATHER_DATE,
	    ICON1,
	    ICON2,
    };

    /**
     * Every name in this projection is a column of the CityList table, so it can be used directly
     * against that table.
     */
    public static final String[] CITY_LIST_QUERY = new String[]{
	    ID,
	    NUM,
	    DISPLAY,
	    LOCATION,
	    CITYKEY,
	    CITYNAME
    };

    /**
     * Identifies the city by CITY and KEY and adds the five hourly columns.
     */
    public static final String[] ONEDAY_QUERY = new String[]{
	    ID,
	    CITY,
	    KEY,
	    HOURS_TIME,
	    HOURS_TEXT,
	    HOURS_TEMP,
	    HOURS_ICON,
	    HOURS_LINK
    };

    /**
     * Delegates to Object.equals, so two instances are equal only when they are the same object.
     */
    @Override
    public boolean equals(Object o) {
	return super.equals(o);
    }

}
