/*
 * Holds a display-ready view of one city's weather split into current info, hourly data, daily
 * data and extra parameters, and converts a database-backed WeatherInfo into that shape.
 * getWeathersInfo copies the today, one-day and ten-days parts field by field into new CurInfo,
 * TimeWeather, DayWeather and WeatherParameter objects. The remaining helpers store, fetch and
 * remove finished objects in WeatherApplication under a city key, so a converted object must be
 * saved there before the key lookup can find it.
 */
package com.velsatec.weathers.bean;

import android.content.Context;
import android.util.Log;

import com.velsatec.weathers.activity.WeatherApplication;
import com.velsatec.weathers.db.baseunit.CurInfo;
import com.velsatec.weathers.db.baseunit.DayWeather;
import com.velsatec.weathers.db.baseunit.TimeWeather;
import com.velsatec.weathers.db.baseunit.WeatherParameter;

import java.util.List;

public class WeathersInfo {
	//当前天气信息
	private CurInfo curInfo;
	//逐小时温度信息
	private TimeWeather timeWeather;
	//逐天温度信息
	private DayWeather dayWeather;
	
	/**
	 * Feels-like temperature, humidity, wind scale and wind direction, filled from the today
	 * record.
	 */
	private WeatherParameter weatherParameter;
	
	
	public WeathersInfo(){
		
	}
	
	/**
	 * Starts only the current-info part, with key and city set; the hourly, daily and parameter
	 * parts stay null until set.
	 */
	public WeathersInfo(String messageCode,String messagecity){
		curInfo = new CurInfo();
		curInfo.setKey(messageCode);
		curInfo.setCity(messagecity);
		Log.d("WeathersInfoTag", "WeathersInfo code="+messageCode+"  cityname="+messagecity);
	}
	
	
	public CurInfo getmCurInfo() {
		return curInfo;
	}

	public void setmCurInfo(CurInfo mCurInfo) {
		this.curInfo = mCurInfo;
	}

	public DayWeather getmDayWeather() {
		return dayWeather;
	}

	public void setmDayWeather(DayWeather mDayWeather) {
		this.dayWeather = mDayWeather;
	}

	public TimeWeather getmTimeWeather() {
		return timeWeather;
	}

	public void setmTimeWeather(TimeWeather mTimeWeather) {
		this.timeWeather = mTimeWeather;
	}
	
	public WeatherParameter getmWeatherParameter() {
		return weatherParameter;
	}
	public void setmWeatherParameter(WeatherParameter mWeatherParameter) {
		this.weatherParameter = mWeatherParameter;
	}

	//传的参数：天气信息，方位城市，返回包裹好的WeathersInfo对象
	public WeathersInfo getWeathersInfo(WeatherInfo weatherInfo,int location,String message) {
		// Builds a new object and leaves this one untouched; null comes back unless weatherInfo
		// and all three of its parts are non-null.
		WeathersInfo intances = null;
		if (weatherInfo != null&&weatherInfo.getOneDayWeather()!=null&&weatherInfo.getTenDaysWeather()!=null&&weatherInfo.getTodayWeather()!=null) {
			intances= new WeathersInfo();
			TimeWeather timeWeather =new TimeWeather();
			CurInfo curInfo=new CurInfo();
			DayWeather dayWeather=new DayWeather();
			WeatherParameter weatherParameter=new WeatherParameter();
			
			List<FutureDaysWeather> tenDaysWeather=weatherInfo.getTenDaysWeather().getWeathers();
			List<HourWeather> oneDaysweather=weatherInfo.getOneDayWeather().getOnedayWeathers();
			TodayWeather todayWeather=weatherInfo.getTodayWeather();
			
			
			// Hourly entries are copied by index, so with 24 hourly records TimeWeather slots 0 to
			// 23 are filled.
			for (int i = 0; i < oneDaysweather.size(); i++) {
				timeWeather.setTime(i, oneDaysweather.get(i).getHoursTime());
				timeWeather.setTimeTemperature(i, oneDaysweather.get(i).getHoursTemp());
				timeWeather.setTimeWeatherState(i,oneDaysweather.get(i).getHoursText());
				timeWeather.setTimeWeatherIcon(i, oneDaysweather.get(i).getHoursIcon());
			}
			// Sunrise, sunset and the day's high and low come from the first ten-days entry, not
			// from the today record, so that list needs at least one element or get(0) throws.
			timeWeather.setSunriseTime(tenDaysWeather.get(0).getmSunRise());
			timeWeather.setSunsetTime(tenDaysWeather.get(0).getmSunSet());
			intances.setmTimeWeather(timeWeather);
			
			curInfo.setHighTemperature(tenDaysWeather.get(0).getTempHign());
			curInfo.setLowTemperature(tenDaysWeather.get(0).getTempLow());
			
			
			curInfo.setCurTemperature(todayWeather.getCurTemp());
			curInfo.setCurWeatherIcon(todayWeather.getIcon1());
			curInfo.setCurWeatherState(todayWeather.getWeatherDescription());
			curInfo.setCity(todayWeather.getCity());
			curInfo.setKey(todayWeather.getKey());
			// The update time shown is the today record's weather date, and location is stored
			// exactly as passed in.
			curInfo.setUpdateTime(todayWeather.getWeatherDate());
			curInfo.setLocationCity(location);
			intances.setmCurInfo(curInfo);
			
			// Each ten-days entry fills the DayWeather slot with the same index.
			for (int i = 0; i < tenDaysWeather.size(); i++) {
				dayWeather.setHighTemperature(i,tenDaysWeather.get(i).getTempHign());
				dayWeather.setLowTemperature(i, tenDaysWeather.get(i).getTempLow());				
				dayWeather.setTime(i,tenDaysWeather.get(i).getWeatherDate());
				dayWeather.setWeek(i,tenDaysWeather.get(i).getWeek());
				dayWeather.setTimeWeatherState(i, tenDaysWeather.get(i).getWeatherDescription());
				dayWeather.setWeatherIcon(i, tenDaysWeather.get(i).getIcon1());
			}
			intances.setmDayWeather(dayWeather);
			
			weatherParameter.setFeelsTemperature(todayWeather.getRealFeelTemp());
			weatherParameter.setHumidity(todayWeather.getCurHumidity());
			weatherParameter.setWindScale(todayWeather.getmWindScale());
			weatherParameter.setWindDirection(todayWeather.getmWindDirection());
			intances.setmWeatherParameter(weatherParameter);
			
			
		}
		
		
		return intances;
	}
	
	/**
	 * 根据Key将对象存到Application中 
	 * 
	 * @param cityCode
	 * @param weatherInfo
	 * @param context
	 * @return 
	 */
	public boolean ToSaveWeathersInfo(String cityCode,WeathersInfo weatherInfo, Context context) {
		// Returns false and stores nothing when the code is null or empty or the object is null; a
		// stored object needs a non-null current-info part because its city is logged.
		boolean bol = false;
		if(cityCode != null && !cityCode.equals("")&&weatherInfo!=null){
			WeatherApplication appli =(WeatherApplication) context.getApplicationContext();
			Log.d("WeathersInfoTag", "ToSaveWeathersInfo code:"+cityCode);
			Log.d("WeathersInfoTag", "ToSaveWeathersInfo name:"+weatherInfo.getmCurInfo().getCity());
			appli.putWeathersInfo(cityCode, weatherInfo);
			
			bol = true;
		}else if(weatherInfo==null){
			Log.d("WeathersInfoTag", "ToSaveWeathersInfo weather is null");
		}
		return bol;
	}
	
	/**
	 * 根据KEY值取对象
	 * 
	 * @param key
	 * @param context
	 * @return
	 */
	public WeathersInfo getWeathersInfoByKey(String key, Context context) {
		WeathersInfo weatherInfo = null;
		// A null or empty key returns null without looking in the application.
		if(key != null && !key.equals("")){
			WeatherApplication appli =(WeatherApplication) context.getApplicationContext();
			weatherInfo = appli.getWeathersInfo(key);
		}
		return weatherInfo;
	}
	
	/**
	 * 删除指定KEY值的对象
	 * 
	 * @param key
	 * @param context
	 * @return
	 */
	public static boolean ToDeleteWeathersInfo(String key, Context context) {
		boolean bol = false;
		// Returns true for any non-empty key, whether or not an entry existed; a null or empty key
		// returns false.
		if(key != null && !key.equals("")){
			WeatherApplication appli =(WeatherApplication) context.getApplicationContext();
			appli.deleteWeathersInfo(key);
			bol = true;
		}
		return bol;
	}
	
}
