/*
 * Models one day of a forecast and moves it to and from the five-day table through a
 * ContentResolver. A day holds its date, weekday, day offset, high and low temperatures, icons,
 * day and night text, sun times and link. saveCommonDaysWeatherToDatabase inserts a row and writes
 * the new row id back into the object. readCommonDaysWeatherFromDatabase rebuilds one day from the
 * row that matches a key and a day offset. The save method does not write current temperature,
 * humidity, feel temperature, warnings, wind or release date.
 */
package com.velsatec.weathers.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velsatec.weathers.data.WeatherColumns;

/**
 * 未来几天和当天的信息
 *
 */
public class FutureDaysWeather {
    public static final String DATE_SEPERATOR = "-";

    /**
     * Stays -1 until a save parses the row id from the insert result or a read sets it, so -1
     * means no row id has been recorded.
     */
    private long id = -1;
    /**
     * Groups the rows that belong to one location; reads and deletes in this package select rows
     * by this key.
     */
    private String mKey;
    private String city;
    private String weatherDate;
    private int curTemp = 1000;
    private int curHumidity;
    private String week;
    private int realFeelTemp;
    private int weatherIndex = 0;
    private int tempHign;
    private int tempLow;
    private int icon1;
    private int icon2;
    private String weatherDay;
    private String weatherNight;
    private String weatherDescription;
    private String warnInfo;
    private String warnIcon;
    private String sunRise;
    private String sunSet;
    private String releaseDate;
    private float windScale;
    private String windDirection;
    private String mobileLink;
    /**
     * Day offset, stored in weather_date_diff; the single-day read selects on it, and both reads
     * sort by it.
     */
    private int weatherDiff;

    public FutureDaysWeather() {

    }

    /**
     * Returns the text between the first and second colon, so "12:30" gives "30" and "a:b:c" gives
     * "b". Null or empty input gives null. Input with no colon also gives null, because split
     * returns one element and index 1 throws.
     */
    public static String splitString(String dateString) {
        String retComplete = null;
        if (!TextUtils.isEmpty(dateString)) {
            try {
                retComplete = dateString.split(":")[1];
            } catch (Exception e) {
                e.printStackTrace();
                retComplete = null;
            }
        }
        return retComplete;
    }

    /**
     * 保存每天天气到数据库中
     *
     * @param w
     */

    public static void saveCommonDaysWeatherToDatabase(ContentResolver contentResolver,
                                                       FutureDaysWeather w) {
        // A null object is ignored and nothing is inserted.
        if (w != null) {

            ContentValues values = new ContentValues();
            // The key column is left out rather than set to null when no key is set; every other
            // column is written even if its value is null.
            if (w.getKey() != null)
                values.put("key", w.getKey());
            values.put("city", w.getCity());
            values.put("weather_date", w.getWeatherDate());
            values.put("week", w.getWeek());
            values.put("weather_date_diff", w.getWeatherDiff());
            values.put("weather_description", w.getWeatherDescription());
            values.put("temp_hign", w.getTempHign());
            values.put("temp_low", w.getTempLow());
            values.put("icon1", w.getIcon1());
            values.put("icon2", w.getIcon2());
            values.put("weather_day", w.getWeatherDay());
            values.put("weather_night", w.getWeatherNight());
            values.put("sun_rise_time", w.getmSunRise());
            values.put("sun_set_time", w.getmSunSet());
            values.put("mobile_link", w.getMobileLink());

            // Each save calls insert and does not look for an existing row first.
            Uri uri = contentResolver.insert(WeatherColumns.FIVEDAY_URI, values);

            try {
                // The row id is taken from the second path segment of the returned URI, so
                // segments [table, 42] set id to 42. A null URI or a non-numeric segment throws;
                // the exception is logged and id keeps its earlier value.
                w.setId(Long.parseLong(uri.getPathSegments().get(1)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从数据库中读取指定日期差的一天天气数据
     */
    public static FutureDaysWeather readCommonDaysWeatherFromDatabase(ContentResolver contentResolver,
                                                                      String key, int diff) {
        // "" + key turns a null key into the text "null", so a null key matches only rows whose
        // key is that string.
        final String mSelection = "key = ? and weather_date_diff = ?";
        final String[] mSelectionArgs = {"" + key, "" + diff};

        // Several rows may match; sorting by offset and taking the first row means only one of
        // them is used.
        Cursor c = contentResolver.query(WeatherColumns.FIVEDAY_URI, null, mSelection, mSelectionArgs, "weather_date_diff ASC");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            FutureDaysWeather w = new FutureDaysWeather();
            // Only these columns are copied back; key, icons and sun times keep their defaults in
            // the returned object.
            w.setId(c.getLong(c.getColumnIndex("_id")));
            w.setCity(c.getString(c.getColumnIndex("city")));
            w.setWeatherDate(c.getString(c.getColumnIndex("weather_date")));
            w.setWeek(c.getString(c.getColumnIndex("week")));
            w.setWeatherDiff(c.getInt(c.getColumnIndex("weather_date_diff")));
            w.setWeatherDescription(c.getString(c.getColumnIndex("weather_description")));
            w.setTempHign(c.getInt(c.getColumnIndex("temp_hign")));
            w.setTempLow(c.getInt(c.getColumnIndex("temp_low")));
            w.setWeatherDay(c.getString(c.getColumnIndex("weather_day")));
            w.setWeatherNight(c.getString(c.getColumnIndex("weather_night")));
            w.setMobileLink(c.getString(c.getColumnIndex("mobile_link")));

            // The cursor is closed on both branches. Null is returned when nothing matched or when
            // the query gave no cursor.
            closeCursor(c);

            return w;
        } else {
            closeCursor(c);
        }

        return null;
    }

    /**
     * Null-tolerant close used by the read above.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }


    public long getId() {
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

    public int getRealFeelTemp() {
        return realFeelTemp;
    }

    public void setRealFeelTemp(int realFeelTemp) {
        this.realFeelTemp = realFeelTemp;
    }

    public String getWeatherDate() {
        return weatherDate;
    }

    public void setWeatherDate(String weatherDate) {
        this.weatherDate = weatherDate;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getWeatherDiff() {
        return weatherDiff;
    }

    public void setWeatherDiff(int weatherDiff) {
        this.weatherDiff = weatherDiff;
    }

    public String getWeatherDescription() {
        return weatherDescription;
    }

    public void setWeatherDescription(String weatherDescription) {
        this.weatherDescription = weatherDescription;
    }

    public int getTempHign() {
        return tempHign;
    }

    public void setTempHign(int tempHign) {
        this.tempHign = tempHign;
    }

    public int getTempLow() {
        return tempLow;
    }

    public void setTempLow(int tempLow) {
        this.tempLow = tempLow;
    }

    public int getIcon1() {
        return icon1;
    }

    public void setIcon1(int icon1) {
        this.icon1 = icon1;
    }

    public int getIcon2() {
        return icon2;
    }

    public void setIcon2(int icon2) {
        this.icon2 = icon2;
    }

    public String getWeatherDay() {
        return weatherDay;
    }

    public void setWeatherDay(String weatherDay) {
        this.weatherDay = weatherDay;
    }

    public String getWeatherNight() {
        return weatherNight;
    }

    public void setWeatherNight(String weatherNight) {
        this.weatherNight = weatherNight;
    }

    public String getWarnIcon() {
        return warnIcon;
    }

    public void setWarnIcon(String warnIcon) {
        this.warnIcon = warnIcon;
    }

    public int getCurTemp() {
        return curTemp;
    }

    public void setCurTemp(int curTemp) {
        this.curTemp = curTemp;
    }

    public int getCurHumidity() {
        return curHumidity;
    }

    public void setCurHumidity(int curHumidity) {
        this.curHumidity = curHumidity;
    }

    public String getmWarnInfo() {
        return warnInfo;
    }

    public void setmWarnInfo(String warnInfo) {
        this.warnInfo = warnInfo;
    }

    /**
     * These m-prefixed accessors supply the sun_rise_time and sun_set_time columns when a day is
     * saved.
     */
    public String getmSunRise() {
        return sunRise;
    }

    public void setmSunRise(String sunRise) {
        this.sunRise = sunRise;
    }

    public String getmSunSet() {
        return sunSet;
    }

    public void setmSunSet(String sunSet) {
        this.sunSet = sunSet;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public float getmWindScale() {
        return windScale;
    }

    public void setmWindScale(float windScale) {
        this.windScale = windScale;
    }

    public String getmWindDirection() {
        return windDirection;
    }

    public void setmWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getMobileLink() {
        return mobileLink;
    }

    public void setMobileLink(String mobileLink) {
        this.mobileLink = mobileLink;
    }
}
