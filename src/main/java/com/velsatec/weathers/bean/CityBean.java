/*
 * A city record, plus instance methods that read and write such records through the shared
 * CityListDB singleton. Each database method opens that instance, runs its queries, closes its
 * cursor and then closes the database, so every operation holds its own open/close pair. Writes
 * are keyed by the city key. setCityBeanToDatabase inserts a row or replaces it and reports the
 * result as a row id or a negative status code. updateLocateCityBeanToDatabase swaps in a new
 * located city after clearing the previous one's weather, warning and night-mode data. The list
 * readers return rows sorted by sortIndex in ascending order.
 */
package com.velsatec.weathers.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;
import android.util.Log;

import com.velsatec.weathers.db.CityListDB;
import com.velsatec.weathers.util.NightMode;
import com.velsatec.weathers.util.config.SettingsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityBean {

	/**
	 * id in sqlite
	 * */
	int id;
	
	/**
	 * key is accuweather Key
	 * */
	String cityKey;
	/**
	 * Must be non-empty for either write method to touch the database; setCityBeanToDatabase also
	 * compares it with the stored name to decide whether a rewrite is needed.
	 */
	String cityName;
	
	/**
	 * Stored in and read from the "citynum" column.
	 */
	int cityNum;
	/**
	 * 是否正在展示
	 * */
	int cityDisplay;
	
	/**
	 * 是否为当前定位城市
	 * 0 - 非定位城市     1 -定位城市
	 * */
	int cityLocation;
	
	/**
	 * Kept as a string and stored in the "updatetime" column, which getCityUpdateTime reads back
	 * on its own.
	 */
	String updateTime;
	
	/**
	 * 省/州
	 * */
	String state;
	
	/**
	 * 排序使用
	 * 小的排在前面
	 * */
	int sortIndex = -1;
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	
	
	/**
	 * @return the sortIndex
	 */
	public int getSortIndex() {
		// -1 is the default; setCityBeanToDatabase replaces any negative value with the new row id
		// after an insert.
		return sortIndex;
	}
	/**
	 * @param sortIndex the sortIndex to set
	 */
	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}
	/**
	 * @return the state
	 */
	public String getState() {
		// Persisted in the "country" column, not a column named after state.
		return state;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * @return the updateTime
	 */
	public String getUpdateTime() {
		return updateTime;
	}
	/**
	 * @param updateTime the updateTime to set
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * @return the cityKey
	 */
	public String getCityKey() {
		return cityKey;
	}
	/**
	 * @param cityKey the cityKey to set
	 */
	public void setCityKey(String cityKey) {
		this.cityKey = cityKey;
	}
	/**
	 * @return the cityNum
	 */
	public int getCityNum() {
		return cityNum;
	}
	/**
	 * @param cityNum the cityNum to set
	 */
	public void setCityNum(int cityNum) {
		this.cityNum = cityNum;
	}
	/**
	 * @return the cityDisplay
	 */
	public int getCityDisplay() {
		return cityDisplay;
	}
	/**
	 * @param cityDisplay the cityDisplay to set
	 */
	public void setCityDisplay(int cityDisplay) {
		this.cityDisplay = cityDisplay;
	}
	/**
	 * @return the cityLocation
	 */
	public int getCityLocation() {
		return cityLocation;
	}
	/**
	 * @param cityLocation the cityLocation to set
	 */
	public void setCityLocation(int cityLocation) {
		this.cityLocation = cityLocation;
	}
	/**
	 * @return the cityName
	 */
	public String getCityName() {
		return cityName;
	}
	/**
	 * @param cityName the cityName to set
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	@Override
	public String toString() {
		// The state is appended only when it is non-empty, e.g. name "Springfield" with state "IL"
		// gives "Springfield --- IL", and an empty state gives just "Springfield".
		if(!TextUtils.isEmpty(getState())){
			return String.format("%s --- %s", getCityName(),getState());
		}else{
			return  String.format("%s", getCityName());
		}
		
	}
	
	/**
	 * Works on the item argument, not on this. Returns -1 for a null item or empty key/name, or
	 * when the old row could not be deleted; -10 when a row with the same name and state already
	 * exists, so nothing is written; -20 on the three caught exceptions; otherwise the value from
	 * insertCity.
	 */
	public long setCityBeanToDatabase(CityBean item ,Context ct){
		if(item == null || TextUtils.isEmpty(item.getCityKey()) || TextUtils.isEmpty(item.getCityName()))
			return -1;
		
		long returnid = -1;

		Cursor cursor = null;
		try{
			CityListDB.getInstance(ct).open();
			
			// The values are built before the lookup because both insert paths below use them;
			// sortindex is written as-is, including the -1 default.
			ContentValues Wvalues = new ContentValues();
			Wvalues.put("citykey", item.getCityKey());
			Wvalues.put("cityname", item.getCityName());
			Wvalues.put("citynum", item.getCityNum());
			Wvalues.put("citylocation", item.getCityLocation());
			Wvalues.put("citydisplay", item.getCityDisplay());
			Wvalues.put("updatetime", item.getUpdateTime());
			Wvalues.put("country", item.getState());
			Wvalues.put("sortindex", item.getSortIndex());
			
			cursor = CityListDB.getInstance(ct).query(item.getCityKey());
			if(cursor != null && cursor.getCount() > 0){
				//exist just shuaxin
				cursor.moveToFirst();
				// Only the first matching row is compared.
				String citynameDb = cursor.getString(cursor.getColumnIndex("cityname"));
				String stateDb = cursor.getString(cursor.getColumnIndex("country"));
				
				//如果名字是一样的 证明只需要刷新更新时间 省名
				if( citynameDb != null && citynameDb.equals(item.getCityName()) 
						&& (TextUtils.isEmpty(stateDb) ? TextUtils.isEmpty(item.getState()) : stateDb.equals(item.getState()))){
					// Null and empty states count as equal through TextUtils.isEmpty, so a stored
					// null state matches an item state of "".
					returnid = -10;
				}else{
					// A changed name or state is written as a delete followed by an insert, so the
					// row gets a new id. If the delete reports failure, nothing is inserted.
					if( CityListDB.getInstance(ct).delete(new String[]{ item.getCityKey() }) ){
						returnid = CityListDB.getInstance(ct).insertCity(Wvalues);
					}else{
						returnid = -1;
					}
				}
			}else{
				returnid = CityListDB.getInstance(ct).insertCity(Wvalues);
			}
		}catch (SQLiteFullException e) {
            e.printStackTrace();
            // -20 keeps storage and state errors apart from the -1 input or delete failure.
            returnid = -20;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            returnid = -20;
        } catch (NullPointerException e) {
            e.printStackTrace();
            returnid = -20;
        }
		
		closeCursor(cursor);
		
		// Runs only after a real insert (-10 and the error codes are excluded) and only for an
		// item with no sort index. For example, an insert that returns 7 with sortIndex -1 sets
		// sortindex to 7, so the city orders by its row id.
		if(returnid > -1 && item.getSortIndex() < 0){
			CityListDB.getInstance(ct).updateSortIndex(returnid, returnid);
			Log.d("sorttesttag","dbdbdb  sort id--name:"+returnid+"--"+ item.getCityName());
		}
		
		// Closed only after updateSortIndex, which runs while the database is still open.
		CityListDB.getInstance(ct).close();
		
		return returnid;
		
	}
	
	/**
	 * Finds the current located city's key, deletes its weather info, warnings, warning flag and
	 * night-mode data, then writes the new city through updateLocateCity and returns that call's
	 * result. The cleanup runs before the update and does not depend on whether the update
	 * succeeds.
	 */
	public long updateLocateCityBeanToDatabase(CityBean item ,Context ct){
		if(item == null || TextUtils.isEmpty(item.getCityKey()) || TextUtils.isEmpty(item.getCityName()))
			return -1;
		
		long returnid = -1;

		CityListDB.getInstance(ct).open();
		
		Cursor cs = CityListDB.getInstance(ct).queryLocateCity();
		
		String oldLocateCityCode = "";
		// With no located row, the key stays "" and the cleanup calls below still run with it.
		if(cs != null && cs.getCount() > 0){
			cs.moveToFirst();
			oldLocateCityCode = cs.getString(cs.getColumnIndex("citykey"));
		}
		
		closeCursor(cs);
		
		WeatherInfo.deleteFromDatabase(ct.getContentResolver(), oldLocateCityCode);
		
		//将城市对应的预警信息删除
		WeatherWarning.deleteWeatherWarningByCode(oldLocateCityCode, ct);
		//将城市对应的预警哦信息置0
		WeatherWarning.ToDeleteWeatherWarning(oldLocateCityCode, ct);
		
		//将城市对应的夜间模式信息删除
		NightMode.deleteNightMode(ct, oldLocateCityCode);
		
		
		// Unlike setCityBeanToDatabase, citylocation and sortindex are not put, so this write
		// leaves those columns alone.
		ContentValues Wvalues = new ContentValues();
		Wvalues.put("citykey", item.getCityKey());
		Wvalues.put("cityname", item.getCityName());
		Wvalues.put("citynum", item.getCityNum());
		Wvalues.put("citydisplay", item.getCityDisplay());
		Wvalues.put("updatetime", item.getUpdateTime());
		Wvalues.put("country", item.getState());
		
		returnid = CityListDB.getInstance(ct).updateLocateCity(Wvalues);
		
		CityListDB.getInstance(ct).close();
		
		return returnid;
		
	}
	
	/**
	 * Returns null for a null or empty key or when no row matches; otherwise fills every field
	 * from the first matching row.
	 */
	public CityBean getCityBeanFromDatabase(String cityKey, Context ct){
		CityBean returnCity = null;
		
		if( cityKey == null || cityKey.equals("") )
			return returnCity;
		
		CityListDB.getInstance(ct).open();
		
		// Created before the query and dropped to null on a miss.
		returnCity = new CityBean();
		
		Cursor cs = CityListDB.getInstance(ct).query(cityKey);
		
		if(cs != null && cs.getCount() > 0){
			cs.moveToFirst();
			returnCity.setCityKey(cityKey);
			returnCity.setId(cs.getInt(cs.getColumnIndex("_id")));
			returnCity.setCityName(cs.getString(cs.getColumnIndex("cityname")));
			returnCity.setCityNum(cs.getInt(cs.getColumnIndex("citynum")));
			returnCity.setCityDisplay(cs.getInt(cs.getColumnIndex("citydisplay")));
			returnCity.setCityLocation(cs.getInt(cs.getColumnIndex("citylocation")));
			returnCity.setUpdateTime(cs.getString(cs.getColumnIndex("updatetime")));
			returnCity.setState(cs.getString(cs.getColumnIndex("country")));
			returnCity.setSortIndex(cs.getInt(cs.getColumnIndex("sortindex")));
			
		}else{
			returnCity = null;
		}
		
		closeCursor(cs);
		
		CityListDB.getInstance(ct).close();
		
		return returnCity;
	}
	
	/**
	 * Returns null, not an empty list, when the table has no rows; otherwise it returns every row
	 * sorted by ascending sortIndex.
	 */
	public List<CityBean> getCityListFromDatabase(Context ct){
		CityListDB.getInstance(ct).open();
		
		List<CityBean> returnList = new ArrayList<CityBean>();
		
		Cursor cs = CityListDB.getInstance(ct).queryList();
		CityBean item= null;
		if(cs != null && cs.getCount() > 0){
			if(cs.moveToFirst()){
				do{
					item = new CityBean();
					item.setId(cs.getInt(cs.getColumnIndex("_id")));
					item.setCityKey(cs.getString(cs.getColumnIndex("citykey")));
					item.setCityName(cs.getString(cs.getColumnIndex("cityname")));
					item.setCityDisplay(cs.getInt(cs.getColumnIndex("citydisplay")));
					item.setCityLocation(cs.getInt(cs.getColumnIndex("citylocation")));
					item.setCityNum(cs.getInt(cs.getColumnIndex("citynum")));
					item.setUpdateTime(cs.getString(cs.getColumnIndex("updatetime")));
					item.setState(cs.getString(cs.getColumnIndex("country")));
					item.setSortIndex(cs.getInt(cs.getColumnIndex("sortindex")));
					
					returnList.add(item);
				}while(cs.moveToNext());
			}
		}else{
			returnList = null;
		}
		
		closeCursor(cs);
		
		CityListDB.getInstance(ct).close();
		
		if(returnList != null){
			Collections.sort(returnList,new Comparator<CityBean>() {

				@Override
				public int compare(CityBean lhs, CityBean rhs) {
					return compareBySortIndex(lhs, rhs);
				}

				public int compareBySortIndex(CityBean city, CityBean other){
					// The sign of the difference orders the items, e.g. 3 and 7 give -4, so the
					// city with 3 comes first. Collections.sort is stable, so equal indexes keep
					// cursor order.
					return (city.getSortIndex() - other.getSortIndex());
				}
			});
		}
		return returnList;
		
	}
	
	/**
	 * Same as getCityListFromDatabase, but it skips the row whose key equals the located-city code
	 * from SettingsManager. Null is returned only for an empty table; if every row is skipped, the
	 * result is an empty list.
	 */
	public List<CityBean> getCityListWithoutLocateCity(Context ct){
		CityListDB.getInstance(ct).open();
		
		List<CityBean> returnList = new ArrayList<CityBean>();
		
		Cursor cs = CityListDB.getInstance(ct).queryList();
		CityBean item= null;
		
		
		String locateCityCode = SettingsManager.getInstance().getLocatLocationAccuCode(ct);
		
		String tcode = "";
		
		if(cs != null && cs.getCount() > 0){
			if(cs.moveToFirst()){
				do{
					tcode = cs.getString(cs.getColumnIndex("citykey"));
					// Rows with an empty key are kept, since they cannot match the located code.
					if(TextUtils.isEmpty(tcode) || !tcode.equals(locateCityCode)){
						item = new CityBean();
						item.setId(cs.getInt(cs.getColumnIndex("_id")));
						item.setCityKey(tcode);
						item.setCityName(cs.getString(cs.getColumnIndex("cityname")));
						item.setCityDisplay(cs.getInt(cs.getColumnIndex("citydisplay")));
						item.setCityLocation(cs.getInt(cs.getColumnIndex("citylocation")));
						item.setCityNum(cs.getInt(cs.getColumnIndex("citynum")));
						item.setUpdateTime(cs.getString(cs.getColumnIndex("updatetime")));
						item.setState(cs.getString(cs.getColumnIndex("country")));
						item.setSortIndex(cs.getInt(cs.getColumnIndex("sortindex")));
						
						returnList.add(item);
					}
				}while(cs.moveToNext());
			}
		}else{
			returnList = null;
		}
		
		closeCursor(cs);
		
		CityListDB.getInstance(ct).close();
		
		if(returnList != null){
			Collections.sort(returnList,new Comparator<CityBean>() {

				@Override
				public int compare(CityBean lhs, CityBean rhs) {
					return compareBySortIndex(lhs, rhs);
				}

				public int compareBySortIndex(CityBean city, CityBean other){
					return (city.getSortIndex() - other.getSortIndex());
				}
			});
		}
		return returnList;
		
	}
	
	/**
	 * Returns "" for a null or empty key or for a missing row; otherwise the "updatetime" of the
	 * first match.
	 */
	public String getCityUpdateTime(String cityKey,Context ct){
		if( cityKey == null || cityKey.equals("") )
			return "";
			
		CityListDB.getInstance(ct).open();
			
		
		String returnTime = "";
		
		Cursor cs = CityListDB.getInstance(ct).query(cityKey);
		
		if(cs != null && cs.getCount() > 0){
			cs.moveToFirst();
			returnTime = cs.getString(cs.getColumnIndex("updatetime"));
		}
		closeCursor(cs);
		CityListDB.getInstance(ct).close();
		return returnTime;
	}

	/**
	 * Returns true only when a row with the key exists and delete reports success. Because of the
	 * && short-circuit, delete is not tried when the lookup finds nothing. Both branches close the
	 * cursor and the database, in different orders.
	 */
	public boolean deleteCityBeanTodatabase(String cityKey,Context ct){
		boolean returndata = true;
		
		CityListDB.getInstance(ct).open();
		
		Cursor cursor = CityListDB.getInstance(ct).query(cityKey);
		
		if(cursor != null && cursor.getCount() > 0
				&& CityListDB.getInstance(ct).delete(new String[]{ cityKey })){
			CityListDB.getInstance(ct).close();
			closeCursor(cursor);
		}else{
			closeCursor(cursor);
			CityListDB.getInstance(ct).close();
			returndata = false;
		}
		
		return returndata;
	}
	
	/**
	 * Null-tolerant, so callers can pass the result of a lookup that failed.
	 */
	public void closeCursor(Cursor cursor){
		if(cursor != null){
			cursor.close();
		}
	}
	
}
