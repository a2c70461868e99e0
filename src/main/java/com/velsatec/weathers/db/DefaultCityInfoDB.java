/*
 * Keeps a table of default cities in SQLite, seeded from string-array resources, behind a single
 * instance that uses counted open and close. The open helper creates the table and runs one insert
 * statement for each resource entry. On upgrade it either rebuilds from the full list or appends
 * the entries of a second array. loadCityInfo turns every row into a CityInfo object, while query
 * returns a cursor sorted by city name. open() must run before the data methods, because they use
 * the database field it sets.
 */
package com.velsatec.weathers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velsatec.weathers.R;
import com.velsatec.weathers.bean.CityDataHelper;
import com.velsatec.weathers.bean.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class DefaultCityInfoDB{

    /**
     * 数据库名
     */
    public static final String DB_NAME = "defaultcityinfo.db"; 

    /**
     * 插入数据命令
     */
    public static final String INSERT_DEFAULTCITYINFO = "insert into DefaultCityInfo (cityname ,state ,cityaccucode,cityyahoocode )";

    /**
     * 创建DefaultCityInfo表的SQL语句
     */
    public static final String CREATE_DEFAULTCITYINFO = "create table if not exists DefaultCityInfo (id integer primary key autoincrement,cityname text,state text,cityaccucode text,cityyahoocode text);";

    /**
     * 数据库版本
     */
    public static final int VERSION = 10;

    private static DefaultCityInfoDB instance;
    private static DefaultCityInfoOpenHelper dbHelper;
    private SQLiteDatabase database;
    private int openCounter = 0;

    private DefaultCityInfoDB(Context context) {
    }

    public synchronized static DefaultCityInfoDB getInstance(Context context) {
	if (instance == null) {
	    instance = new DefaultCityInfoDB(context.getApplicationContext());
	}
	if (dbHelper == null) {
	    dbHelper = new DefaultCityInfoOpenHelper(context.getApplicationContext(), DB_NAME, null, VERSION);
	}
	return instance;
    }

    public DefaultCityInfoDB open() {
	// Locks on the class object, so open and close exclude each other across all threads.
	synchronized (DefaultCityInfoDB.class) {
	    openCounter ++;
	    Log.d("testdbcloseopentag", "DefaultCityInfoDB open mOpenCounter:" + openCounter);
	    if (openCounter == 1) {
	    Log.d("testdbcloseopentag", "DefaultCityInfoDB==>open");
	    if (dbHelper != null) {
		database = dbHelper.getWritableDatabase();
	    } else {
		Log.w("DefaultCityInfoDB", "open fail, dbHelper is null");
	    }
	}
	return this;
	}
    }

    public void close() {
	synchronized (DefaultCityInfoDB.class) {
	    openCounter --;
	    Log.d("testdbcloseopentag", "DefaultCityInfoDB close mOpenCounter:" + openCounter);
	    // When the count reaches zero the helper is closed, its context reference is cleared and
	    // the helper is dropped; getInstance builds a new one afterwards.
	    if (openCounter == 0) {
		Log.d("testdbcloseopentag", "DefaultCityInfoDB==>close");
		dbHelper.close();
		dbHelper.clearContext();
		dbHelper = null;
	    }
	}
	}

    /**
     * An empty table yields an empty list, while an IllegalStateException yields null, so callers
     * can tell "no rows" from "failed". The city code is read from the last column of the create
     * statement; cityaccucode is never read.
     */
    public List<CityInfo> loadCityInfo(){
	Cursor cursor;
	List<CityInfo> cityInfoList = new ArrayList<CityInfo>();
	try {
	    cursor = database.query("DefaultCityInfo", null, null, null, null, null, null);
	    if (cursor != null && cursor.moveToFirst()) {
		do {
		    CityInfo cityInfo = new CityInfo();
		    cityInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
		    cityInfo.setCityName(cursor.getString(cursor.getColumnIndex("cityname")));
		    cityInfo.setCityCode(cursor.getString(cursor.getColumnIndex("cityyahoocode")));
		    cityInfo.setState(cursor.getString(cursor.getColumnIndex("state")));
		    cityInfoList.add(cityInfo);
		} while (cursor.moveToNext());
	    }
	    CityDataHelper.closeCursorStatic(cursor);
	} catch (IllegalStateException e) {
	    cityInfoList = null;
	}

	return cityInfoList;
    }

    public long insertCity(ContentValues values){
	long value = -1;
	synchronized (database) {
	    try {
		// Returns the new row id, or -1 if the insert fails or an IllegalStateException is caught.
		value = database.insert("DefaultCityInfo", null, values);
	    } catch (IllegalStateException e) {
	    }
	}
	return value;
    }

    public boolean deleteCity(String id){
	boolean status = false;
	synchronized (database) {
	    try {
		int value = database.delete("DefaultCityInfo", "id =?", new String[]{id});
		if (value > 0)
		    status = true;
	    } catch (IllegalStateException e) {
	    }
	}

	return status;
    }

    public Cursor query(String selection, String[] selectionArgs){
	Cursor cursor = null;
	synchronized (database) {
	    try {
		// selection and selectionArgs are passed through unchanged, so a null selection returns
		// all rows; results are always ordered by cityname.
		cursor = database.query("DefaultCityInfo", null, selection, selectionArgs, null, null, "cityname");
	    } catch (IllegalStateException e) {
	    }
	}
	return cursor;
    }

    private static class DefaultCityInfoOpenHelper extends SQLiteOpenHelper {

	/**
	 * Held so that onCreate and onUpgrade can read the string-array resources; clearContext
	 * releases it.
	 */
	private Context context;
	public DefaultCityInfoOpenHelper(Context context, String name,
		SQLiteDatabase.CursorFactory factory, int version) {
	    super(context, DB_NAME, factory, version);
	    this.context = context;
	}

	/**
	 * 数据库第一次被创建的时候调用    
	 */
	@Override  
	public void onCreate(SQLiteDatabase db) {
	    db.execSQL(CREATE_DEFAULTCITYINFO);
	    // Each array entry becomes one execSQL call, so an empty array leaves the table empty.
	    String[] cityinfo = context.getResources().getStringArray(R.array.defaultcities);
	    Log.d("HelperTrace","WeatherOpenHelper onCreate");
	    //遍历插入城市数据
	    for (int i = 0;i < cityinfo.length; i++){
		db.execSQL(INSERT_DEFAULTCITYINFO + cityinfo[i]);
	    }
	} 

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
	    // oldVersion<=3: 重建表
	    if (oldVersion <= 3) {
		db.execSQL("DROP TABLE IF EXISTS DefaultCityInfo");
		onCreate(db);

	    } else {// 其他版本只追加新增的默认城市
		String[] cityinfo = context.getResources().getStringArray(R.array.adddefaultcities);
		//遍历插入城市数据
		for (int i = 0;i < cityinfo.length; i++){
		    db.execSQL(INSERT_DEFAULTCITYINFO + cityinfo[i]);
		}
	    }
	    Log.d("HelperTrace","WeatherOpenHelper onUpgrade");
	}

	public void clearContext() {
	    // drop the context reference when the helper is closed, to avoid leaking it
	    context = null;
	}
    }
}
