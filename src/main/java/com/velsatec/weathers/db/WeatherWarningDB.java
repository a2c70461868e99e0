/*
 * Stores weather warnings for each city in a SQLite table, WeatherWarning, behind a single
 * instance that uses counted open and close. Each data method first checks that database is
 * non-null, so a call made before open() returns false or null instead of throwing. Rows are
 * matched by citykey or by warningalertid. The three delete methods log any exception through
 * LogUtils, while inserts, queries and updates swallow IllegalStateException silently. Schema
 * changes go through VERSION, and an upgrade discards all stored warnings.
 */
package com.velsatec.weathers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velsatec.weathers.util.LogUtils;

public class WeatherWarningDB {
    public static final String TAG = "WeatherWarningDB";
    /**定义数据库名 */
    public static final String DB_NAME = "weatherwarning.db";
    /**更改数据库，更改VERSION值，（升级版本重新创建数据库）*/
    public static final int VERSION = 2;

    /**创建WeatherWarning表的SQL语句 */
    public static final String CREATE_WeatherWarning = "create table WeatherWarning (id integer primary key autoincrement,cityname text,citykey text,warningname text,warningtext text,warningtime text,warninglevel text,warningtype text,warningsource text,warningalertid text,warn_icon text)";

    private static WeatherWarningDB instance;
    private static WeatherWarningOpenHelper dbHelper;
    private SQLiteDatabase database;
    private int openCounter = 0;

    private WeatherWarningDB(Context context) {
	    Log.i("DbTrace","WeatherWarningDB");
    }

    /**
     * The helper receives the application context and is rebuilt here after close() has dropped
     * it.
     */
    public synchronized static WeatherWarningDB getInstance(Context context) {
	    if (instance == null) {
		    Log.i("DbTrace","WeatherWarningDB getInstance");
		    instance = new WeatherWarningDB(context);
	    }
	
	    if (dbHelper == null) {
		    dbHelper = new WeatherWarningOpenHelper(context.getApplicationContext(), DB_NAME, null, VERSION);
	    }
	
	    return instance;
    }

    public synchronized WeatherWarningDB open() {
	    openCounter++;
	    // Only the first outstanding open fetches the writable database; a missing helper is
	    // logged and database is left as it was.
	    if (openCounter == 1) {
	    if (dbHelper != null) {
		database = dbHelper.getWritableDatabase();
	    } else {
		Log.w(TAG, "open fail,  dbHelper is null");
	    }
	}

	return this;
    }

    public synchronized void close() {
	    openCounter--;
	
	    // The null check keeps close() from throwing when the helper has already been dropped.
	    if (openCounter == 0 && dbHelper != null) {
		    dbHelper.close();
		    dbHelper = null;
	    }
    }

    public boolean insertCity(ContentValues values){
	boolean status = false;
	if (database != null) {
	    synchronized (database) {
		try {
		    // With autoincrement, real row ids start at 1 and a failed insert returns -1, so rowId
		    // > 0 counts only a stored row as success.
		    long rowId = database.insert("WeatherWarning", null, values);
		    if (rowId > 0)
			status = true;
		} catch (IllegalStateException e) {
		}
	    }
	}
	return status;
    }

    public boolean deleteCity(int rowId){
	boolean status = false;

	if (database != null) {
	    synchronized (database) {
		try {
		    // rowId is an int joined directly into the where clause, so no argument array is
		    // needed.
		    int value = database.delete("WeatherWarning", "id =" + rowId, null);
		    if (value > 0)
			status = true;
		} catch (Exception e) {
		    LogUtils.e(TAG, "deleteCity rowId: " + rowId + ", exception: " + e.toString());
		}
	    }
	}

	return status;
    }

    /**
     * 键值为key的城市
     */
    public boolean delete(String[] key){
	boolean status = false;

	if (database != null) {
	    synchronized (database) {
		try {
		    // The array fills the single ? placeholder, so it must hold exactly one element, the
		    // city key.
		    int value = database.delete("WeatherWarning", "citykey=?", key);
		    if (value > 0)
			status = true;
		} catch (Exception e) {
		    LogUtils.e(TAG, "delete exception: " + e.toString());
		}
	    }
	}

	return status;
    }

    public Cursor query(String key){
	Cursor cursor = null;
	if (database != null) {
	    synchronized (database) {
		try {
		    cursor = database.query("WeatherWarning", null, "citykey=?", new String[]{key}, null, null, null);
		} catch (IllegalStateException e) {
		}
	    }
	}
	return cursor;
    }

    public Cursor queryAlertId(String alertId){
	Cursor cursor = null;
	if (database != null) {
	    synchronized (database) {
		try {
		    // Returns every row carrying this alert id; an empty cursor means none is stored.
		    cursor = database.query("WeatherWarning", null, "warningalertid=?",
			    new String[]{alertId}, null, null, null);
		} catch (IllegalStateException e) {
		}
	    }
	}
	return cursor;
    }

    public boolean deleteByAlertId(String[] alertId){
	boolean status = false;
	if (database != null) {
	    synchronized (database) {
		try {
		    // Removes every row with the given alert id and returns true if at least one was
		    // deleted.
		    int value = database.delete("WeatherWarning", "warningalertid=?", alertId);
		    if (value > 0)
			status = true;
		} catch (Exception e) {
		    LogUtils.e(TAG, "deleteByAlertId exception: " + e.toString());
		}
	    }
	}
	return status;
    }

    public Cursor queryList(){
	Cursor cursor = null;
	if (database != null) {
	    synchronized (database) {
		try {
		    cursor = database.query("WeatherWarning", null, null, null, null, null, null);
		} catch (IllegalStateException e) {
		}
	    }
	}

	return cursor;
    }

    public boolean updateTime(String[] key, ContentValues values){
	boolean status = false;
	if (database != null) {
	    synchronized (database) {
		try {
		    // Applies the supplied values to every warning row of the city, not only a time
		    // column.
		    int value = database.update("WeatherWarning", values, "citykey=?", key);
		    if (value > 0)
			status = true;
		} catch (IllegalStateException e) {
		}
	    }
	}
	return status;
    }

    private static class WeatherWarningOpenHelper extends SQLiteOpenHelper {
	public WeatherWarningOpenHelper(Context context, String name,  
		SQLiteDatabase.CursorFactory factory, int version) {
	    // The name argument is ignored; DB_NAME is always used.
	    super(context, DB_NAME, factory, version);
	}

	/**
	 * 数据库第一次被创建的时候调用    
	 */
	@Override  
	public void onCreate(SQLiteDatabase db) {
	    Log.i("DbTrace","WeatherWarning db onCreate");
	    db.execSQL(CREATE_WeatherWarning);  
	} 

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Any version change drops the table and recreates it empty.
	    db.execSQL("DROP TABLE IF EXISTS WeatherWarning");
	    Log.d("DbTrace","WeatherWarning db onUpgrade");
	    onCreate(db);
	}
    }
}
