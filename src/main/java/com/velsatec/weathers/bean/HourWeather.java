/*
 * Models one hourly forecast entry for a keyed location and inserts it into the one-day table
 * through a ContentResolver, then records the new row id back on the object. OnedayWeather reads
 * and deletes these rows.
 */
package com.velsatec.weathers.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.velsatec.weathers.data.WeatherColumns;

public class HourWeather {
    /**
     * Defaults to 0 until a save or a read sets it; its getter is named getmId.
     */
    private long id;
    private String mKey;
    private String city;
    private String hoursText;
    private String hoursTime;
    private int hoursTemp = 0;
    private int hoursIcon;
    private String mobileLink;

    public HourWeather() {
    }

    /**
     * 将每小时的天气数据保存在数据库
     *
     * @param contentResolver
     * @param w
     */

    public static void saveOneDayWeatherToDatabase(ContentResolver contentResolver,
                                                   HourWeather w) {
        // Null entries are skipped, and the key column is added only when a key is set.
        if (w != null) {
            ContentValues values = new ContentValues();
            if (w.getKey() != null)
                values.put("key", w.getKey());
            values.put("city", w.getCity());
            values.put("hours_text", w.getHoursText());
            values.put("hours_icon", w.getHoursIcon());
            values.put("hours_time", w.getHoursTime());
            values.put("hours_temp", w.getHoursTemp());
            // mobileLink is stored under the hours_link column, which OnedayWeather reads back
            // into the same field.
            values.put("hours_link", w.getMobileLink());

            Uri uri = contentResolver.insert(WeatherColumns.ONEDAY_URI, values);

            try {
                // Takes the id from the second path segment of the inserted row's URI. A null URI
                // or a non-numeric segment is logged and leaves id unchanged.
                w.setId(Long.parseLong(uri.getPathSegments().get(1)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getMobileLink() {
        return mobileLink;
    }

    public void setMobileLink(String mobileLink) {
        this.mobileLink = mobileLink;
    }

    public long getmId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHoursText() {
        return hoursText;
    }

    public void setHoursText(String hoursText) {
        this.hoursText = hoursText;
    }

    public String getHoursTime() {
        return hoursTime;
    }

    public void setHoursTime(String hoursTime) {
        this.hoursTime = hoursTime;
    }

    public int getHoursTemp() {
        return hoursTemp;
    }

    public void setHoursTemp(int hoursTemp) {
        this.hoursTemp = hoursTemp;
    }

    public int getHoursIcon() {
        return hoursIcon;
    }

    public void setHoursIcon(int hoursIcon) {
        this.hoursIcon = hoursIcon;
    }
}
