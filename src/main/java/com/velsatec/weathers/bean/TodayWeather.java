/*
 * Maps a today-weather record to and from the content provider at WeatherColumns.TODAY_URI, keyed
 * by city key. The save method may first clear the key's rows, then inserts one row built column
 * by column and writes the new row id back onto the object. The read method queries by key and
 * rebuilds an object from the first row, and the delete method removes all rows for a key. Column
 * names written on save and read on load must stay in step.
 */
package com.velsatec.weathers.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.velsatec.weathers.data.WeatherColumns;
import com.velsatec.weathers.util.LogUtils;

/**
 * Extends FutureDaysWeather with current conditions, warning fields and release date; persistence
 * goes through the static methods below.
 */
public class TodayWeather extends FutureDaysWeather{
 
	public static void saveTodayWeatherToDatabase(ContentResolver resolver, TodayWeather tWeather) {
		ContentValues values = null;
		Log.i("licheng","save to ");
		if (tWeather!=null) {		
			Log.i("licheng","save to to !=null");
			// When CheckExistWithCode returns 0 for this key, the key's existing rows are deleted
			// before the insert; any other return value leaves them in place.
			boolean bol = CityDataHelper.CheckExistWithCode(resolver, tWeather.getKey()) == 0;
			if (bol) {
				CityDataHelper.deleteOneCityWeatherInfo(resolver, tWeather.getKey());
			}
			
			values = new ContentValues();
			if (tWeather.getKey()!=null) {
				Log.i("licheng","to getkek !=null "+tWeather.getKey());
			}
			values.put("key", tWeather.getKey());
			values.put("city", tWeather.getCity());
			values.put("weather_date", tWeather.getWeatherDate());
			values.put("week", tWeather.getWeek());		
			values.put("weather_date_diff", tWeather.getWeatherDiff());			
			values.put("weather_description", tWeather.getWeatherDescription());
			values.put("temp_hign", tWeather.getTempHign());
			values.put("temp_low", tWeather.getTempLow());
			values.put("icon1", tWeather.getIcon1());
			values.put("icon2", tWeather.getIcon2());
			
			values.put("current_tempreture", tWeather.getCurTemp());
			values.put("current_humidity", tWeather.getCurHumidity());
			values.put("current_wind_scale", tWeather.getmWindScale());	
			values.put("current_wind_direction", tWeather.getmWindDirection());
			values.put("warn_icon", tWeather.getWarnIcon());
			values.put("warn_info", tWeather.getmWarnInfo());
			// The sun_rise_time column is filled from getMobileLink, and the read method restores
			// it with setMobileLink, so both sides must change together.
			values.put("sun_rise_time", tWeather.getMobileLink());
			values.put("sun_set_time", tWeather.getmSunSet());
			values.put("weather_release_date", tWeather.getReleaseDate());
			values.put("real_feel_temp", tWeather.getRealFeelTemp());
			Uri uri = resolver.insert(WeatherColumns.TODAY_URI, values);
			try {
				// The row id is parsed from the second path segment of the returned URI, so a path
				// with segments [x, 7] gives id 7; a null URI or a non-numeric segment is caught
				// and leaves the id unchanged.
				tWeather.setId(Long.parseLong(uri.getPathSegments().get(1)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	public static TodayWeather readTodayWeatherFromDatabase(ContentResolver resolver,String code) {
		LogUtils.d("TodayWeather", "readTodayWeatherFromDatabase code = " + code);
		// Sorting by weather_date_diff ascending makes the row with the smallest date difference
		// the one returned; String.valueOf turns a null code into the text "null".
		Cursor cursor = resolver.query(WeatherColumns.TODAY_URI, WeatherColumns.TODAY_QUERY, "key = ?",
				new String[] { String.valueOf(code) }, "weather_date_diff ASC");
		TodayWeather oWeather = null;		
		
		// A null cursor or zero rows yields null, which callers take as no stored data for the
		// key.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			oWeather = new TodayWeather();
			oWeather.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			oWeather.setKey(cursor.getString(cursor.getColumnIndex("key")));
			oWeather.setCity(cursor.getString(cursor.getColumnIndex("city")));
			oWeather.setWeatherDate(cursor.getString(cursor.getColumnIndex("weather_date")));
			oWeather.setWeatherDiff(cursor.getInt(cursor.getColumnIndex("weather_date_diff")));
			oWeather.setWeatherDescription(cursor.getString(cursor.getColumnIndex("weather_description")));
			oWeather.setTempHign(cursor.getInt(cursor.getColumnIndex("temp_hign")));
			oWeather.setTempLow(cursor.getInt(cursor.getColumnIndex("temp_low")));
			oWeather.setIcon1(cursor.getInt(cursor.getColumnIndex("icon1")));
			oWeather.setIcon2(cursor.getInt(cursor.getColumnIndex("icon2")));
			oWeather.setCurTemp(cursor.getInt(cursor.getColumnIndex("current_tempreture")));
			oWeather.setCurHumidity(cursor.getInt(cursor.getColumnIndex("current_humidity")));
			oWeather.setMobileLink(cursor.getString(cursor.getColumnIndex("sun_rise_time")));
			oWeather.setmSunSet(cursor.getString(cursor.getColumnIndex("sun_set_time")));
			oWeather.setReleaseDate(cursor.getString(cursor.getColumnIndex("weather_release_date")));
			
			oWeather.setRealFeelTemp(cursor.getInt(cursor.getColumnIndex("real_feel_temp")));
			oWeather.setmWindScale(cursor.getFloat(cursor.getColumnIndex("current_wind_scale")));
			oWeather.setmWindDirection(cursor.getString(cursor.getColumnIndex("current_wind_direction")));
			// Warning icon and text are set only when the stored value is non-null and non-empty;
			// otherwise the field keeps what a new TodayWeather holds.
			String icon = cursor.getString(cursor.getColumnIndexOrThrow("warn_icon"));
			if (icon!=null&&!"".equals(icon)) {
				oWeather.setWarnIcon(icon);
			}
			String content = cursor.getString(cursor.getColumnIndexOrThrow("warn_info"));
			if (content!=null&&!"".equals(content)) {
				oWeather.setmWarnInfo(content);
			}
			
			
			closeCursor(cursor);
		}else {
			closeCursor(cursor);
		}
		
		return oWeather;
	}
	

	public static void deleteToDayInfoFromDatabase(ContentResolver resolver, String cityKey) {
		// A null or empty key deletes nothing.
		if (cityKey != null && !cityKey.equals("")) {
			resolver.delete(WeatherColumns.TODAY_URI, "key=?", new String[] { cityKey });
		}
	}
	
}
