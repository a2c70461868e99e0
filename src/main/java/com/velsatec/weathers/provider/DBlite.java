/*
 * Creates the SQLite weather table using the names and version held in ShareWeatherData.
 * SQLiteOpenHelper calls onCreate only when the database file does not exist yet.
 */
package com.velsatec.weathers.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBlite extends SQLiteOpenHelper {

    public DBlite(Context context) {
        super(context, ShareWeatherData.DBNAME, null, ShareWeatherData.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The statement comes out as CREATE TABLE weathertable (_id INTEGER PRIMARY KEY,cityname
        // TEXT,curtemp INTEGER,iconid INTEGER,lowtemp INTEGER,highttemp INTEGER); in SQLite, an
        // INTEGER PRIMARY KEY column is the row id.
        StringBuilder sb = new StringBuilder()
                .append("CREATE TABLE ")
                .append(ShareWeatherData.TNAME)
                .append(" (")
                .append(ShareWeatherData.TID)
                .append(" INTEGER PRIMARY KEY,")
                .append(ShareWeatherData.CITYNAME)
                .append(" TEXT,")
                .append(ShareWeatherData.CURTEMP)
                .append(" INTEGER,")
                .append(ShareWeatherData.ICONID)
                .append(" INTEGER,")
                .append(ShareWeatherData.LOWTEMP)
                .append(" INTEGER,")
                .append(ShareWeatherData.HIGHTTEMP)
                .append(" INTEGER")
                .append(");");
        database.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
