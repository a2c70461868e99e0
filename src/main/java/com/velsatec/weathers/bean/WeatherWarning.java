/*
 * Holds one weather warning for a city and provides static helpers for two separate stores:
 * WeatherWarningDB rows and a per-city map of WarningInfo lists held by WeatherApplication. The
 * database helpers open the WeatherWarningDB instance, query or change rows keyed by city code or
 * alert id, and close it again before returning. Saving for a city replaces its rows rather than
 * adding to them, and reading maps the same column names back into WarningInfo objects. The map
 * helpers work only through WeatherApplication's put, get and set methods.
 */
package com.velsatec.weathers.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velsatec.weathers.activity.WeatherApplication;
import com.velsatec.weathers.db.WeatherWarningDB;
import com.velsatec.weathers.db.baseunit.WarningInfo;
import com.velsatec.weathers.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeatherWarning {

	private	String cityKey;//城市key
	private String cityName;//城市名
	private String warningName;//预警名
	private String warningText;//预警内容
	private String warningTime;//预警发布时间
	private String warningSource;//发布单位
	private String warningLevel;//预警等级
	private String warningType;//预警类型
	private String warningAlertID;//预警ID
	private String warningIcon;//预警图标
	
	
	public void setWarningIcon(String value){
		warningIcon = value;
	}
	public String getWarningIcon(){
		return warningIcon;
	}
	
	public void setWarningAlertID(String value){
		warningAlertID = value;
	}
	public String getWarningAlertID(){
		return warningAlertID;
	}
	
	public void setWarningLevel(String value){
		warningLevel = value;
	}
	public String getWarningLevel(){
		return warningLevel;
	}
	public void setWarningType(String value){
		warningType  =value;
	}
	public String getWarningType(){
		return warningType;
	}
	public void setCityKey(String value){
		cityKey = value;
	}
	public String getCityKey(){
		return cityKey;
	}
	
	public void setCityName(String value){
		cityName = value;
	}
	public String getCityName(){
		return cityName;
	}
	
	public void setWarningName(String value){
		warningName= value;
	}
	public String getWarningName(){
		return warningName;
	}
	
	public void setWarningText(String value){
		warningText = value;
	}
	public String getWarningText(){
		return warningText;
	}
	
	public void setWarningTime(String value){
		warningTime = value;
	}
	public String getWarningTime(){
		return warningTime;
	}
	
	public void setWarningSource(String value){
		warningSource = value;
	}
	public String getWarningSource(){
		return warningSource;
	}
	
	
	
	/**
	 * Replaces all stored warnings for cityCode: existing rows are deleted first, then one row is
	 * inserted per list element in list order, so a null or empty list just clears the city.
	 */
	public static void saveWarningToDatabase(String cityCode, Context context, List<WeatherWarning> arrayWaringList) {
		// The database is opened before the query and closed only after every insert has run.
		WeatherWarningDB.getInstance(context).open();

		Cursor cursor = WeatherWarningDB.getInstance(context).query(cityCode);
		if (cursor != null && cursor.getCount() > 0) {
			WeatherWarningDB.getInstance(context).delete(new String[] { cityCode });
		}
		CityDataHelper.closeCursorStatic(cursor);
		if (arrayWaringList != null && arrayWaringList.size() > 0) {
			WeatherWarning warning = null;
			ContentValues values = null;
			for (int i = 0; i < arrayWaringList.size(); i++) {
				warning = arrayWaringList.get(i);
				values = new ContentValues();
				
				// These column names must match the ones read in readWarningToDatabase; citykey
				// takes each warning's own key, which is not checked against cityCode.
				values.put("citykey", warning.getCityKey());
				values.put("cityname", warning.getCityName());
				values.put("warninglevel", warning.getWarningLevel());
				values.put("warningname", warning.getWarningName());
				values.put("warningsource", warning.getWarningSource());
				values.put("warningtext", warning.getWarningText());
				values.put("warningtime", warning.getWarningTime());
				values.put("warningtype", warning.getWarningType());
				values.put("warningalertid", warning.getWarningAlertID());
				values.put("warn_icon", warning.getWarningIcon());
				WeatherWarningDB.getInstance(context).insertCity(values);
			}
		}
		WeatherWarningDB.getInstance(context).close();
	}
	
	/**
	 * 删除指定alertId的天气预警数据
	 * @param alertId
	 * @param context
	 * @return
	 */
	public static boolean deleteWarningByAlertId(String alertId, Context context) {
		WeatherWarningDB.getInstance(context).open();
		boolean bl = false;
		// The result is that of deleteByAlertId, taken before the database is closed.
		bl = WeatherWarningDB.getInstance(context).deleteByAlertId(new String[] { alertId });
		WeatherWarningDB.getInstance(context).close();
		return bl;
		
	}
	

	/**
	 * Reads every row for cityCode into WarningInfo objects in cursor order; an empty list, not
	 * null, comes back when there are no rows or when an exception is caught and logged.
	 */
	public static List<WarningInfo> readWarningToDatabase(Context context, String cityCode) {
		WeatherWarningDB.getInstance(context).open();
		
		Cursor cursor;
		List<WarningInfo> weaWarningList = new ArrayList<WarningInfo>();
		try {
			cursor = WeatherWarningDB.getInstance(context).query(cityCode);
			
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						WarningInfo weaWaring = new WarningInfo();
						weaWaring.setCityKey(cursor.getString(cursor.getColumnIndex("citykey")));
						weaWaring.setCityName(cursor.getString(cursor.getColumnIndex("cityname")));
						weaWaring.setWarningLevel(cursor.getString(cursor.getColumnIndex("warninglevel")));
						weaWaring.setWarningName(cursor.getString(cursor.getColumnIndex("warningname")));
						weaWaring.setWarningSource(cursor.getString(cursor.getColumnIndex("warningsource")));
						weaWaring.setWarningText(cursor.getString(cursor.getColumnIndex("warningtext")));
						weaWaring.setWarningTime(cursor.getString(cursor.getColumnIndex("warningtime")));
						weaWaring.setWarningType(cursor.getString(cursor.getColumnIndex("warningtype")));
						weaWaring.setWarningAlertId(cursor.getString(cursor.getColumnIndex("warningalertid")));
						weaWaring.setWarningIcon(cursor.getString(cursor.getColumnIndex("warn_icon")));
						weaWarningList.add(weaWaring);
					} while (cursor.moveToNext());
				}
			}
			CityDataHelper.closeCursorStatic(cursor);
			WeatherWarningDB.getInstance(context).close();
			cursor = null;
		} catch (Exception ex) {
			LogUtils.e("Weather", ex.getLocalizedMessage(), ex);
		}
		return weaWarningList;
	}
	
	public static boolean ToSaveWeatherWarning(String cityCode, List<WarningInfo> list, Context context) {
		boolean bol = false;
		// A null or empty code returns false and stores nothing; otherwise the list is put under
		// the code and true is returned.
		if(cityCode != null && !cityCode.equals("")){
			((WeatherApplication) context.getApplicationContext()).putWeatherWarning(cityCode, list);
			
			bol = true;
		}
		return bol;
	}

	public static List<WarningInfo> getWeatherWarningByKey(String key, Context context) {
		if (key != null && !key.equals("")) {
			Map<String,List<WarningInfo>> tempMap = ((WeatherApplication) context.getApplicationContext()).getAllWeatherWarning();
			// Returns the cached list for the key, or null when the key is null, empty or absent
			// from the map.
			if (!tempMap.isEmpty() && tempMap.containsKey(key)) {
				return tempMap.get(key);
			}
		}
		return null;
	}

	public static boolean ToDeleteWeatherWarning(String cityCode, Context context) {
		boolean bol = false;
		if(cityCode != null && !cityCode.equals("")){
			WeatherApplication appli = (WeatherApplication) context.getApplicationContext();
			Map<String,List<WarningInfo>> tempMap = appli.getAllWeatherWarning();
			// The entry is removed from the map, then the map is passed back through
			// setAllWeatherWarning; true is returned for any non-empty code, even one with no
			// entry.
			if(tempMap.containsKey(cityCode)){
				tempMap.remove(cityCode);
				appli.setAllWeatherWarning(tempMap);
			}
			bol = true;
		}
		return bol;
	}
	
	public static void deleteWeatherWarningByCode(String cityCode, Context context) {
		// Deletes the city's rows only when the query finds at least one, then closes the cursor
		// and the database; this is the clearing step of saveWarningToDatabase without the
		// inserts.
		WeatherWarningDB.getInstance(context).open();
		
		Cursor cursor = WeatherWarningDB.getInstance(context).query(cityCode);
		if (cursor != null && cursor.getCount() > 0) {
			WeatherWarningDB.getInstance(context).delete(new String[] { cityCode });
		}
		CityDataHelper.closeCursorStatic(cursor);
		WeatherWarningDB.getInstance(context).close();
	}
	
}
