/*
 * Bundles the today, hourly one-day and ten-days weather parts for one city, and saves, reads or
 * deletes all three together through each part's own static helpers.
 */
package com.velsatec.weathers.bean;

import android.content.ContentResolver;
import android.util.Log;

/**
 * Descriptions:WeatherInfo封装类
 */
public class WeatherInfo {
	private TodayWeather todayWeather;
	private OnedayWeather oneDayWeather;
	private TenDaysWeather tenDaysWeather;

	/**
	 * Saves the today part, then the one-day part, then the ten-days part, skipping any that is
	 * null; an IllegalArgumentException from one stops the later saves and is only logged.
	 */
	public static void saveToDatabase(ContentResolver resolver, WeatherInfo weatherInfo) {	
		 Log.v("renjing", "weatherInfo.oneDayWeather"+weatherInfo.oneDayWeather.getOnedayWeathers().get(0).getHoursText());
		 Log.v("renjing", "weatherInfo.todayWeather2"+weatherInfo.todayWeather.getWeatherDate());
		 
		 try {
			if (weatherInfo.todayWeather != null) {
					TodayWeather.saveTodayWeatherToDatabase(resolver, weatherInfo.todayWeather);
				}
				
			if (weatherInfo.oneDayWeather != null) {
					OnedayWeather.saveOnedayWeatherToDatabase(resolver, weatherInfo.oneDayWeather);
				}
				
			if (weatherInfo.tenDaysWeather != null) {
					TenDaysWeather.saveTenDaysWeatherToDatabase(resolver, weatherInfo.tenDaysWeather);
				}
		} catch (IllegalArgumentException e) {
			Log.v("renjing", "saveToDatabase error:"+e.toString());
		}		
	}

	public static WeatherInfo readFromDatabase(ContentResolver resolver, String code) {
		WeatherInfo weatherInfo = new WeatherInfo();
		// The today record acts as the gate: without it the other two parts are not read and the
		// whole result is null.
		weatherInfo.todayWeather = TodayWeather.readTodayWeatherFromDatabase(resolver, code);
		if (weatherInfo.todayWeather != null) {
			weatherInfo.tenDaysWeather = TenDaysWeather.readTenDaysWeatherFromDatabase(resolver, code);
			weatherInfo.oneDayWeather = OnedayWeather.readOnedayWeatherFromDatabase(resolver, code);
		} else {
			weatherInfo = null;
		}
		return weatherInfo;
	}
	
	/**
	 * 读取对象
	 */
	public static TodayWeather readTodayFromDatabase(ContentResolver resolver, String code) {
		// Returns the today record for the code, or null when none is stored.
		TodayWeather todayweather = new TodayWeather();
		TodayWeather mTemp = TodayWeather.readTodayWeatherFromDatabase(resolver, code);
		if (mTemp == null) {
			return null;
		}
		return mTemp;
	}

	public static void deleteFromDatabase(ContentResolver resolver, String cityKey) {
		// Removes the city's rows from all three stores using the same key.
		TodayWeather.deleteToDayInfoFromDatabase(resolver, cityKey);
		TenDaysWeather.deleteFiveDayInfoFromDatabase(resolver, cityKey);
		OnedayWeather.deleteOneDayInfoFromDatabase(resolver, cityKey);
	}

	public TenDaysWeather getTenDaysWeather() {
		return tenDaysWeather;
	}

	/**
	 * Stores the ten-days part that getTenDaysWeather returns.
	 */
	public void setFiveDaysWeather(TenDaysWeather postWeather) {
		this.tenDaysWeather = postWeather;
	}

	public TodayWeather getTodayWeather() {
		return todayWeather;
	}

	public void setTodayWeather(TodayWeather todayWeather) {
		this.todayWeather = todayWeather;
	}

	public OnedayWeather getOneDayWeather() {
		return oneDayWeather;
	}

	public void setOneDayWeather(OnedayWeather oneDayWeather) {
		this.oneDayWeather = oneDayWeather;
	}
}
