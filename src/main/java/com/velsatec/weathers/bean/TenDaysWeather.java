/*
 * Holds a list of daily forecasts for one location and moves them in bulk to and from the five-day
 * table. Saving passes each non-null day to FutureDaysWeather's insert. Reading rebuilds every row
 * for a key, ordered by day offset. Deleting queries the matching row ids and then deletes the
 * rows one at a time.
 */
package com.velsatec.weathers.bean;

import android.content.ContentResolver;
import android.database.Cursor;

import com.velsatec.weathers.data.WeatherColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * 多天的天气预报数据
 *
 */
public class TenDaysWeather {
    public TenDaysWeather() {
        weathers = new ArrayList<FutureDaysWeather>();
    }

    /**
     * The constructor creates this list empty; callers fill it in place through getWeathers.
     */
    List<FutureDaysWeather> weathers = null;

    /**
     * 保存多天天气到数据库中
     *
     * @param contentResolver
     * @param tenDaysInfo
     */

    public static void saveTenDaysWeatherToDatabase(ContentResolver contentResolver,
                                                    TenDaysWeather tenDaysInfo) {
        // The count is taken once before the loop; a null tenDaysInfo or a null list throws a
        // NullPointerException.
        final int weatherSize = tenDaysInfo.getWeathers().size();
        for (int i = 0; i < weatherSize; i++) {
            if (tenDaysInfo.getWeathers().get(i) != null) {
                FutureDaysWeather.saveCommonDaysWeatherToDatabase(contentResolver, tenDaysInfo
                        .getWeathers().get(i));
            }
        }
    }

    /**
     * 从数据库中读取多天的天气数据
     */

    public static TenDaysWeather readTenDaysWeatherFromDatabase(ContentResolver contentResolver,
                                                                String key) {
        final String mSelection = "key = ? ";
        // "" + key makes a null key the text "null", so it matches only rows stored with that
        // string.
        final String[] mSelectionArgs = {"" + key};

        Cursor c = contentResolver.query(WeatherColumns.FIVEDAY_URI, WeatherColumns.COMMON_QUERY,
                mSelection, mSelectionArgs, "weather_date_diff ASC");

        // Returns null rather than an empty object when nothing matches or the query gave no
        // cursor.
        if (c != null && c.getCount() > 0) {
            TenDaysWeather weather = new TenDaysWeather();
            c.moveToFirst();
            while (!c.isAfterLast()) {
                FutureDaysWeather w = new FutureDaysWeather();
                // Unlike the single-day read, this copies key, icons and sun times. It does not
                // copy the day offset, so getWeatherDiff stays 0 on each returned day.
                w.setId(c.getLong(c.getColumnIndex("_id")));
                w.setKey(c.getString(c.getColumnIndex("key")));
                w.setCity(c.getString(c.getColumnIndex("city")));
                w.setWeatherDate(c.getString(c.getColumnIndex("weather_date")));
                w.setWeek(c.getString(c.getColumnIndex("week")));
                w.setWeatherDescription(c.getString(c
                        .getColumnIndex("weather_description")));
                w.setTempHign(c.getInt(c.getColumnIndex("temp_hign")));
                w.setTempLow(c.getInt(c.getColumnIndex("temp_low")));
                w.setIcon1(c.getInt(c.getColumnIndex("icon1")));
                w.setIcon2(c.getInt(c.getColumnIndex("icon2")));
                w.setWeatherDay(c.getString(c.getColumnIndex("weather_day")));
                w.setWeatherNight(c.getString(c.getColumnIndex("weather_night")));
                w.setmSunRise(c.getString(c.getColumnIndex("sun_rise_time")));
                w.setmSunSet(c.getString(c.getColumnIndex("sun_set_time")));
                w.setMobileLink(c.getString(c.getColumnIndex("mobile_link")));

                // Rows are appended in ascending weather_date_diff order, so list index follows
                // the order of the day offsets.
                weather.getWeathers().add(w);

                c.moveToNext();
            }

            CityDataHelper.closeCursorStatic(c);

            return weather;
        } else {
            CityDataHelper.closeCursorStatic(c);
        }

        return null;
    }

    public static void deleteFiveDayInfoFromDatabase(ContentResolver contentResolver,
                                                     String key) {
        // A null or empty key returns without querying or deleting.
        if (key != null && !key.equals("")) {
            final String mSelection = "key = ? ";
            final String[] mSelectionArgs = {"" + key};

            Cursor c = contentResolver.query(WeatherColumns.FIVEDAY_URI, WeatherColumns.COMMON_QUERY,
                    mSelection, mSelectionArgs, "weather_date_diff ASC");

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Deletes row by row using the _id of each match. Afterwards the cursor is
                    // handed to CityDataHelper.closeCursorStatic whether or not rows were found.
                    contentResolver.delete(WeatherColumns.FIVEDAY_URI, "_id=?",
                            new String[]{"" + c.getInt(c.getColumnIndex("_id"))});

                    c.moveToNext();
                }
            }

            CityDataHelper.closeCursorStatic(c);
        }
    }

    public List<FutureDaysWeather> getWeathers() {
        return weathers;
    }

    public void setWeathers(List<FutureDaysWeather> weathers) {
        this.weathers = weathers;
    }
}
