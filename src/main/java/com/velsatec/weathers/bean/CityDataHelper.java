/*
 * Helpers over the city and weather tables exposed through the content-provider URIs in
 * WeatherColumns. The static methods take a ContentResolver; the instance methods use either one
 * passed in or the one taken from the DataHelper context. Most lookups select by the "key" column,
 * read the first row's _id, and then update through a URI with that id appended. queryCity instead
 * opens the weather.db file directly in read-only mode. getOneCityWeatherInfo builds a day list
 * from the ten-day record, merging today's record into it.
 */
package com.velsatec.weathers.bean;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velsatec.weathers.data.WeatherColumns;

import java.util.ArrayList;
import java.util.List;

public class CityDataHelper extends DataHelper {

    /**
     * Set once in the constructor from mContext, which DataHelper provides; the instance methods
     * that take no resolver argument use it.
     */
    ContentResolver resolver = null;
    public CityDataHelper(Context c){
        super(c);
        resolver = mContext.getContentResolver();
    }

    /**
     * "" + code turns a null code into the string "null" before matching the key column; the other
     * key selections use the same pattern.
     */
    public static void deleteOneCity(ContentResolver cr,String code){
        cr.delete(WeatherColumns.CITY_URI, "key=?",
                new String[] { "" + code });
    }
    /**
     * Deletes the city rows and then the same key's rows in the today, five-day and one-day
     * tables.
     */
    public static void deleteOneCityWearther(ContentResolver cr,String code){
        cr.delete(WeatherColumns.CITY_URI, "key=?",
                new String[] { "" + code });
        deleteOneCityWeatherInfo(cr,code);
    }
    
    public static void deleteOneCityWeatherInfo(ContentResolver cr,String code){
    	 cr.delete(WeatherColumns.TODAY_URI, "key=?",
                 new String[] { "" + code });
    	 cr.delete(WeatherColumns.FIVEDAY_URI, "key=?",
                 new String[] { "" + code });
    	 cr.delete(WeatherColumns.ONEDAY_URI, "key=?",
                 new String[] { "" + code });
    }
    
    /**
     * Returns 0 when the today table has a row for the key, and -1 when it has none or the query
     * returns no cursor.
     */
    public static int CheckExistWithCode(ContentResolver cr,String code){
    	
    	int exist = -1;
    	Cursor cursor = cr.query(WeatherColumns.TODAY_URI, null, "key=?", new String[] { "" + code }, null);
        if (cursor == null || cursor.getCount() == 0) {
        	exist = -1;
        }else{
            exist = 0;
        }
        closeCursorStatic(cursor);
        return exist;
    }
    
    /**
     * Same 0 / -1 convention as CheckExistWithCode, but checked against the city table.
     */
    public static int CheckExistWithCityCode(ContentResolver cr,String code){
    	
    	int exist = -1;
    	Cursor cursor = cr.query(WeatherColumns.CITY_URI, null, "key=?", new String[] { "" + code }, null);
        if (cursor == null || cursor.getCount() == 0) {
        	exist = -1;
        }else{
            exist = 0;
        }
        closeCursorStatic(cursor);
        return exist;
    }
    
    public static void saveUpdateTime(ContentResolver resolver,String code){
        // Epoch milliseconds, stored as a decimal string in the "time" column so that
        // getUpdateTime can parse it back.
        long time = System.currentTimeMillis();
        Cursor cursor = resolver.query(WeatherColumns.CITY_URI, null, "key=?",new String[] { "" + code }, null);
        // No matching city row means nothing to stamp, so it returns silently.
        if(cursor == null || cursor.getCount() == 0){
            closeCursorStatic(cursor);
            return;
        }
        
        cursor.moveToFirst();
        int index = cursor.getColumnIndexOrThrow("_id");
        int id = cursor.getInt(index);
        ContentValues values = new ContentValues();
        values.put("time", String.valueOf(time));
        // Only the first matching row's _id is updated.
        resolver.update(ContentUris.withAppendedId(WeatherColumns.CITY_URI, id),
                values, null, null);
        closeCursorStatic(cursor);
    }
    
    //-1 表示没有更新过
    public static long getUpdateTime(ContentResolver cr,String code) {
        // Reads the "time" string written by saveUpdateTime; Long.parseLong throws
        // NumberFormatException if the stored value is null or not digits.
        Cursor cursor = cr.query(WeatherColumns.CITY_URI, null, "key=?",new String[] { "" + code }, null);
        if(cursor == null || cursor.getCount() == 0){
            closeCursorStatic(cursor);
            return -1;
        }
        
        cursor.moveToFirst();
        String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
        long ret = Long.parseLong(time);
        closeCursorStatic(cursor);
        return ret;
    }
    
    /**
     * Matches the "city" column exactly and returns the first row's "code", or "" when nothing
     * matches.
     */
    public static String getCodeWithCityName(ContentResolver cr,String name){
    	String code = "";
    	Cursor cursor = cr.query(WeatherColumns.CITY_URI, null, "city=?",new String[] { name }, null);
    	if(cursor ==null || cursor.getCount() ==0 ){
    		closeCursorStatic(cursor);
    	}else{
    		cursor.moveToFirst();
    		code = cursor.getString(cursor.getColumnIndexOrThrow("code"));
    		closeCursorStatic(cursor);
    	}
    	return code;
    }
    
    public static void closeCursorStatic(Cursor cursor){
		if(cursor != null){
			cursor.close();
		}
	}
    
    
    //返回null 则为没有数据或者出问题了 sortorder默认是NUM ASC
    public List<CityIndex> getAllCityIndexs(ContentResolver cr) {
        // Builds one CityIndex per row with the CITY_INDEX_QUERY projection in NUM ASC order; the
        // code field of each CityIndex is not filled here.
        List<CityIndex> returnList = null;
        Cursor cursor = cr.query(WeatherColumns.CITY_URI, WeatherColumns.CITY_INDEX_QUERY, null,null,"NUM ASC");
        if(cursor == null || cursor.getCount() <= 0){
        	closeCursor(cursor);
        	return null;
        }else{
        	returnList = new ArrayList<CityIndex>();
            CityIndex index = null;
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                index = new CityIndex();
                index.setId(cursor.getInt(cursor
                        .getColumnIndex("_id")));
                index.setCity(cursor.getString(cursor
                        .getColumnIndex("city")));
                index.setNum(cursor.getInt(cursor
                        .getColumnIndex("citynum")));
                index.setDisplay(cursor.getInt(cursor
                        .getColumnIndex("citydisplay")));
                index.setmLocation(cursor.getInt(cursor
                		.getColumnIndex("citylocation")));
                // A time that fails to parse becomes 0, so one bad row does not drop the whole
                // list.
                try {
                    index.setTime(Long.parseLong(cursor
                            .getString(cursor
                            		.getColumnIndex("time"))));                            
                } catch (Exception e) {
                    e.printStackTrace();
                    index.setTime(0);
                }

                returnList.add(index);
                cursor.moveToNext();
            }
            closeCursor(cursor);
        }
        return returnList;
    }
    
    //返回null 则为没有数据或者出问题了
    public List<FutureDaysWeather> getOneCityWeatherInfo(ContentResolver cr,String code){
    	 // Returns null when there is no ten-day record. If today's date equals the date of the
    	 // ten-day entry at index 1, today's record replaces that entry: for ten-day dates D0..D9
    	 // and today dated D1, the result is [D0, today, D2..D9]. Otherwise the ten-day list is
    	 // returned as is. The size > 1 check keeps get(1) in range.
    	 List<FutureDaysWeather> daysWeatherlist = null;
    	 TodayWeather mToday = TodayWeather.readTodayWeatherFromDatabase(cr,code);
    	 TenDaysWeather mTenDays = TenDaysWeather.readTenDaysWeatherFromDatabase(cr,code);
    	 if(mTenDays != null){
    		 daysWeatherlist = new ArrayList<FutureDaysWeather>();
    		 if(mToday !=null && mTenDays.getWeathers().size() >1 &&
    			mToday.getWeatherDate().equals(mTenDays.getWeathers().get(1).getWeatherDate())){
    			 daysWeatherlist.add(mTenDays.getWeathers().get(0));
    			 daysWeatherlist.add(mToday);
    			 for(int i=2; i < mTenDays.getWeathers().size();i++){
    				 daysWeatherlist.add(mTenDays.getWeathers().get(i));
    			 }
    		 }else{
    			 daysWeatherlist.addAll(mTenDays.getWeathers());
    		 }
    	 }
    	 return daysWeatherlist;
    }

    public void insertOneCity(ContentValues values) {
        resolver.insert(WeatherColumns.CITY_URI, values);
    }
    
    /**
     * Sorted by num ascending, so the last row holds the largest num; returns 0 when the table is
     * empty.
     */
    public int getMaxNumOfCityInfo(){
    	int maxNum = 0;
    	Cursor cursor = resolver.query(WeatherColumns.CITY_URI, null,null,null,"num ASC");
    	if(cursor == null || cursor.getCount() ==0){
    		closeCursor(cursor);
    	}else{
    		cursor.moveToPosition(cursor.getCount()-1);
    		maxNum = cursor.getInt(cursor.getColumnIndexOrThrow("num"));
    		closeCursor(cursor);
    	}
    	return maxNum;
    }

    //返回display为1的城市的code
    public String whichDisplayNow() {
        // Returns "" when no row has display=1; otherwise the code of the first such row.
        String city = "";
        String code = null;
        Cursor cursor = resolver.query(WeatherColumns.CITY_URI,
                                                  new String[]{"code"}, "display=?", new String[]{"1"},
                                                  null);

        if (cursor ==null || cursor.getCount() == 0){
            closeCursor(cursor);
            return city;
        }

        cursor.moveToFirst();

        code = cursor.getString(0);

        closeCursor(cursor);
        return code;
    }


    /**
     * Clears display on the first row with display=1 only; any further rows with display=1 keep
     * it.
     */
    public void ModifyDisplayCity(ContentResolver cr) {

        Cursor cursor = cr.query(WeatherColumns.CITY_URI,null,"display=?", new String[]{"1"}, null);
        if(cursor == null || cursor.getCount()==0){
            closeCursor(cursor);
            return;
        }

        cursor.moveToFirst();
        int col = cursor.getColumnIndexOrThrow("_id");
        int _id = cursor.getInt(col);

        ContentValues values = new ContentValues();
        values.put("display",Integer.valueOf(0));
        // Appending the id as a path segment gives the same per-row URI that
        // ContentUris.withAppendedId builds elsewhere.
        Uri uu = Uri.withAppendedPath(WeatherColumns.CITY_URI, _id+"");
        cr.update(uu, values, null,null);
        closeCursor(cursor);
    }


    /**
     * Same as ModifyDisplayCity, but for the location flag.
     */
    public void ModifyLocationCity(ContentResolver cr){

        Cursor cursor = cr.query(WeatherColumns.CITY_URI,null,"location=?", new String[]{"1"}, null);
        if(cursor == null || cursor.getCount()==0){
            closeCursor(cursor);
            return;
        }
        cursor.moveToFirst();
        int col = cursor.getColumnIndexOrThrow("_id");
        int _id = cursor.getInt(col);
        ContentValues values = new ContentValues();
        values.put("location",Integer.valueOf(0));
        Uri uu = Uri.withAppendedPath(WeatherColumns.CITY_URI, _id+"");
        cr.update(uu, values, null,null);
        closeCursor(cursor);

    }
    
    /**
     * Applies the given values to the first row whose key matches; does nothing when there is no
     * match.
     */
    public void updateDisplayCity(ContentValues values,String code){
        Cursor cursor = resolver.query(WeatherColumns.CITY_URI, null, "key=?",new String[] { "" + code }, null);
        if(cursor == null || cursor.getCount() == 0){
            closeCursor(cursor);
            return;
        }
        
        cursor.moveToFirst();
        int index = cursor.getColumnIndexOrThrow("_id");
        int id = cursor.getInt(index);
        
        resolver.update(ContentUris.withAppendedId(WeatherColumns.CITY_URI, id),
                 values, null, null);
        closeCursor(cursor);
    } 
    
    /**
     * True when at least one row has the given city name.
     */
    public boolean cityIsExist(ContentResolver cr,String city){
    	boolean exist = true;
    	Cursor cursor = cr.query(WeatherColumns.CITY_URI, null, "city=?", new String[] { "" + city }, null);
        if (cursor == null || cursor.getCount() == 0) {
        	exist = false;
            closeCursorStatic(cursor);
        }else{
            exist = true;
            closeCursorStatic(cursor);
        }
        return exist;
    }
    
    /**
     * Returns -1, not 0, when the table is empty or the query returns no cursor.
     */
    public int getCityCount(ContentResolver cr){
    	int cityCount = 0;
    	Cursor cursor = cr.query(WeatherColumns.CITY_URI, WeatherColumns.CITY_INDEX_QUERY, null,null,"NUM ASC");
    	if(cursor == null || cursor.getCount() <= 0){
    		closeCursorStatic(cursor);
    		cityCount = -1;
    	}else{
    		cityCount = cursor.getCount();
    		cursor.close();
    	}
    	return cityCount;
    }
    
    /**
     * Reads "code" from the first row with location=1 through the CITY_INDEX_QUERY projection;
     * getColumnIndexOrThrow throws if that projection has no "code" column. Returns "" when there
     * is no such row.
     */
    public String getLoactionCityCode(ContentResolver cr){
    	String locationCode = "";
    	Cursor cursor = cr.query(WeatherColumns.CITY_URI, WeatherColumns.CITY_INDEX_QUERY, "location=?",new String[]{"1"},"NUM ASC");
    	if(cursor == null || cursor.getCount() <= 0){
    		closeCursorStatic(cursor);
    	}else{
    		cursor.moveToFirst();
    		locationCode = cursor.getString(cursor.getColumnIndexOrThrow("code"));
    		cursor.close();
    	}
    	return locationCode;
    }

    /*
     * 查询表格cityinfo里面对应key的一行,
     * 将城市名放进CityBean里面返回。
     * */
    public CityBean queryCity(String code) {
        // Bypasses the content provider and reads the cityinfo table straight from the database
        // file.
        SQLiteDatabase mSql = SQLiteDatabase.openDatabase(DATABASE_PATH + "weather.db", null, SQLiteDatabase.OPEN_READONLY);
        CityBean data = null;
        Cursor cursor;
        String sql;

        //先查询表格里面是否有该城市的数据
        try {
            sql = "select * from cityinfo" + " where key = ?";
            cursor = mSql.rawQuery(sql, new String[] { "" + code });
        } catch (Exception e) {
            mSql.close();
            return data;
        }

        if (cursor == null || cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            data = new CityBean();
            // Only the key and the name are filled; every other field keeps its default, such as
            // sortIndex -1.
            data.setCityKey(code);
            data.setCityName(cursor.getString(cursor.getColumnIndexOrThrow("city")));
            cursor.close();
        }
        mSql.close();
        return data;
    }

    /**
     * Updates only the row with _id 1.
     */
    public void updateCity(ContentValues values) {
        resolver.update(ContentUris.withAppendedId(
                                WeatherColumns.CITY_URI, 1), values, null, null);
    }
}
