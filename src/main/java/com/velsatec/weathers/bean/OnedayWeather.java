/*
 * Collects the hourly entries for one location and moves them in bulk to and from the one-day
 * table. Saving hands each non-null entry to HourWeather's insert. Reading rebuilds every row for
 * a key, ordered by hours_time. Deleting first looks up the matching row ids and then removes the
 * rows one by one.
 */
package com.velsatec.weathers.bean;

import android.content.ContentResolver;
import android.database.Cursor;

import com.velsatec.weathers.data.WeatherColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天中每小时的天气
 *
 */
public class OnedayWeather {
    public OnedayWeather() {
        oneDayWeathers = new ArrayList<HourWeather>();
    }

    /**
     * The constructor creates this list empty, and the getter returns this same list, so callers
     * fill it in place.
     */
    List<HourWeather> oneDayWeathers = null;

    /**
     * 将所有的小时天气数据存储在数据库中
     *
     * @param contentResolver
     * @param onedayInfo
     */
    public static void saveOnedayWeatherToDatabase(ContentResolver contentResolver,
                                                   OnedayWeather onedayInfo) {

        // The size is read once, so the list must not change while saving; a null onedayInfo or a
        // null list throws here.
        final int onedayWeatherSize = onedayInfo.getOnedayWeathers().size();
        for (int i = 0; i < onedayWeatherSize; i++) {
            if (onedayInfo.getOnedayWeathers().get(i) != null) {
                HourWeather.saveOneDayWeatherToDatabase(contentResolver, onedayInfo
                        .getOnedayWeathers().get(i));
            }
        }
    }

    /**
     * 从数据库中读取所有的小时天气数据
     *
     * @param contentResolver
     * @param key
     * @return
     */
    public static OnedayWeather readOnedayWeatherFromDatabase(ContentResolver contentResolver,
                                                              String key) {
        final String mSelection = "key = ? ";
        // "" + key turns a null key into the text "null", so a null key matches only rows stored
        // with that string.
        final String[] mSelectionArgs = {"" + key};

        Cursor c = contentResolver.query(WeatherColumns.ONEDAY_URI, WeatherColumns.ONEDAY_QUERY,
                mSelection, mSelectionArgs, "hours_time ASC");

        // Returns null rather than an empty object when no row matches or the query gave no
        // cursor, so callers must check for null.
        if (c != null && c.getCount() > 0) {
            OnedayWeather weather = new OnedayWeather();
            c.moveToFirst();
            while (!c.isAfterLast()) {
                HourWeather w = new HourWeather();
                w.setId(c.getLong(c.getColumnIndex("_id")));
                w.setKey(c.getString(c.getColumnIndex("key")));
                w.setCity(c.getString(c.getColumnIndex("city")));
                w.setHoursTime(c.getString(c.getColumnIndex("hours_time")));
                w.setHoursText(c.getString(c.getColumnIndex("hours_text")));
                w.setHoursIcon(c.getInt(c.getColumnIndex("hours_icon")));
                w.setHoursTemp(c.getInt(c.getColumnIndex("hours_temp")));
                w.setMobileLink(c.getString(c.getColumnIndex("hours_link")));

                weather.getOnedayWeathers().add(w);

                c.moveToNext();
            }

            // The cursor is passed to CityDataHelper.closeCursorStatic on both branches.
            CityDataHelper.closeCursorStatic(c);

            return weather;
        } else {
            CityDataHelper.closeCursorStatic(c);
        }

        return null;
    }

    public static void deleteOneDayInfoFromDatabase(ContentResolver contentResolver,
                                                     String key) {
        // A null or empty key returns without querying or deleting.
        if (key != null && !key.equals("")) {
            final String mSelection = "key = ? ";
            final String[] mSelectionArgs = {"" + key};

            Cursor c = contentResolver.query(WeatherColumns.ONEDAY_URI, WeatherColumns.ONEDAY_QUERY,
                    mSelection, mSelectionArgs, "hours_time ASC");

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Each matching row is deleted by its own _id, read with getInt, while the
                    // cursor over the same rows stays open.
                    contentResolver.delete(WeatherColumns.ONEDAY_URI, "_id=?",
                            new String[]{"" + c.getInt(c.getColumnIndex("_id"))});

                    c.moveToNext();
                }
            }

            CityDataHelper.closeCursorStatic(c);
        }
    }

    public List<HourWeather> getOnedayWeathers() {
        return oneDayWeathers;
    }

    public void setOnedayWeathers(List<HourWeather> onedayWeathers) {
        this.oneDayWeathers = onedayWeathers;
    }

}
