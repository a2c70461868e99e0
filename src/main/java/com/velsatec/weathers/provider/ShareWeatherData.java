/*
 * Holds the shared names for the weather content data: the authority, the database file, the table
 * and its columns, and the schema version that DBlite uses.
 */
package com.velsatec.weathers.provider;

import android.net.Uri;

public final class ShareWeatherData {
    public static final String AUTOHORITY = "com.transsion.weathers.provider.defaultweather";
    public static final String DBNAME = "defaultweather.db";
    public static final int ITEM = 1;
    public static final int ITEM_ID = 2;
    public static final String TAG = "ShareWeatherInfoTag";
    public static final String TNAME = "weathertable";
    public static final int VERSION = 1;
    /**
     * The path is the authority followed by the table name, so it must be kept in step with
     * AUTOHORITY and TNAME.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.transsion.weathers.provider.defaultweather/weathertable");
    public static final String TID = "_id";
    public static final String CITYNAME = "cityname";
    public static final String CURTEMP = "curtemp";
    public static final String ICONID = "iconid";
    public static final String LOWTEMP = "lowtemp";
    public static final String HIGHTTEMP = "highttemp";
    public static final int WEATHER_TABLE_NUM = 5;
}
