/*
 * Keeps the user's city list in a local SQLite table, CityList, behind a single shared instance.
 * getInstance creates that instance and, when it is missing, an open helper. open() counts callers
 * and fetches the writable database on the first one; close() counts down and closes the helper
 * when the count reaches zero. Every data method locks on the shared database object, swallows
 * IllegalStateException and reports failure as -1, false or a null cursor. Callers must call
 * open() before any data method, because database stays null until then, and must close any cursor
 * they receive.
 */
package com.velsatec.weathers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 保存城市列表数据
 *
 */
public class CityListDB {
    /**
     * 数据库名
     */
    public static final String DB_NAME = "citylist.db";

    /**
     * 数据库版本
     */
    public static final int VERSION = 2;

    /**
     * The instance and the helper are static and shared across the process; database and
     * openCounter live on that single instance.
     */
    private static CityListDB instance;
    private static CityListOpenHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Number of open() calls not yet matched by close().
     */
    private int openCounter = 0;

    private CityListDB(Context context) {
	    Log.i("DbTrace","CityListDB");
    }

    /**
     * A helper dropped by close() is rebuilt here, so calling getInstance and then open works
     * again after a full close. The helper receives the application context, so an activity passed
     * in is not kept by it.
     */
    public synchronized static CityListDB getInstance(Context context) {
	    if (instance == null) {
		    Log.i("DbTrace","CityListDB getInstance");
		    instance = new CityListDB(context);
	    }
	    if (dbHelper == null) {
		    dbHelper = new CityListOpenHelper(context.getApplicationContext(), DB_NAME, null, VERSION);
	    }
	    return instance;
    }

    synchronized public CityListDB open() {
	    openCounter ++;
	    // Only the first outstanding open fetches the writable database; nested opens reuse the
	    // same object.
	    if (openCounter == 1 && dbHelper != null) {
		    database = dbHelper.getWritableDatabase();
	    }
	    return this;
    }

    synchronized public void close() {
	    openCounter --;
	    // When the count reaches zero the helper is closed and dropped, so the next getInstance
	    // builds a fresh one.
	    if (openCounter == 0) {
		    dbHelper.close();
		    dbHelper = null;
	    }
    }

    public long insertCity(ContentValues values){
	long value = -1;
	synchronized (database) {
	    try {
		// Counts every row by querying the whole table. With 9 or more rows the insert is refused
		// and -1 is returned, so this method never adds a tenth city.
		Cursor cursor = database.query("CityList", null, null, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();

		if (count >= 9) {
		    return value;
		}
		// insert returns the new row id, or -1 on failure, for example when citykey repeats an
		// existing value of that UNIQUE column.
		value = database.insert("CityList", null, values);
	    } catch (IllegalStateException e) {
	    }
	}

	return value;
    }

    public boolean deleteCity(String id){
	boolean status = false;
	synchronized (database) {
	    try {
		// Returns true only if at least one row with this _id was removed.
		int value = database.delete("CityList", "_id =?", new String[]{id});
		if (value > 0)
		    status = true;
	    } catch (IllegalStateException e) {
	    }
	}

	return status;
    }

    /**
     * 键值为key的城市
     */
    public boolean delete(String[] key){
	boolean status = false;
	synchronized (database) {
	    try {
		// The array fills the single ? placeholder, so it must hold exactly one element, the city
		// key.
		int value = database.delete("CityList", "citykey=?", key);
		if (value > 0)
		    status = true;
	    } catch (IllegalStateException e) {
	    }
	}
	return status;
    }

    public Cursor query(String key){
	Cursor cursor = null;
	synchronized (database) {
	    try {
		cursor = database.query("CityList", null, "citykey=?", new String[]{key}, null, null, null);
	    } catch (IllegalStateException e) {
	    }
	}
	return cursor;
    }

    public Cursor queryLocateCity(){
	Cursor cursor = null;
	synchronized (database) {
	    try {
		// The located city is the row whose citylocation column is 1.
		cursor = database.query("CityList", null, "citylocation= 1", null, null, null, null);
	    } catch (IllegalStateException e) {
	    }
	}
	return cursor;
    }

    public Cursor queryList(){
	Cursor cursor = null;
	synchronized (database) {
	    try {
		cursor = database.query("CityList", null, null, null, null, null, null);
	    } catch (IllegalStateException e) {
	    }
	}
	return cursor;
    }

    public int updateLocateCity(ContentValues values) {
	int flag = -1;
	synchronized (database) {
	    try {
		// Updates every row with citylocation 1 and returns the affected row count, or -1 when an
		// exception is caught. A constraint exception arises when the values set a citykey that
		// another row already holds.
		flag = database.update("CityList", values, "citylocation= 1", null);
	    } catch (IllegalStateException e) {
	    } catch (SQLiteConstraintException e) {

	    }
	}
	return flag;
    }

    public boolean updateSortIndex(long id, long sortIndex){
	boolean status = false;
	ContentValues values = new ContentValues();
	values.put("sortindex", sortIndex);
	Log.d("sorttesttag", "DB updateSortIndex id--sortindex:" + id + "--" + sortIndex);
	synchronized (database) {
	    try {
		// The id is bound as a string to _id; the result is true only if a row was changed.
		int value = database.update("CityList", values, "_id=?",
			new String[]{Long.toString(id)});
		if (value > 0)
		    status = true;
	    } catch (IllegalStateException e) {
	    }
	}
	return status;
    }

    public boolean updateTime(String[] key, ContentValues values){
	boolean status = false;
	synchronized (database) {
	    try {
		// Writes whatever values the caller supplies, not only a time, to the rows matching
		// citykey.
		int value = database.update("CityList", values, "citykey=?", key);
		if (value > 0)
		    status = true;
	    } catch (IllegalStateException e) {
	    }
	}
	return status;
    }

    private static class CityListOpenHelper extends SQLiteOpenHelper {

	public CityListOpenHelper(Context context, String name,  
		SQLiteDatabase.CursorFactory factory, int version) {
	    // The name argument is ignored; DB_NAME is always passed to the superclass.
	    super(context, DB_NAME, factory, version);

	    Log.i("HelperTrace","WeatherOpenHelper");
	}

	/**
	 * 数据库第一次被创建的时候调用    
	 */
	@Override  
	public void onCreate(SQLiteDatabase db) {
	    Log.i("DbTrace","citylist db onCreate");
	    db.execSQL(CREATE_CITYLIST);
	} 

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Any version change drops the table and recreates it empty, so all saved cities are lost.
	    db.execSQL("DROP TABLE IF EXISTS CityList");
	    Log.d("DbTrace","citylist db onUpgrade");
	    onCreate(db);
	}
    }

    /**
     * 创建CityList表的SQL语句
     */
    public static final String CREATE_CITYLIST = "create table CityList (_id integer primary key autoincrement,cityname text,citykey text UNIQUE,citynum integer,citydisplay integer,citylocation integer,sortindex integer,updatetime text,country text)";
}
