/*
 * Fetches AccuWeather JSON for current conditions, 24 hourly forecasts, five daily forecasts,
 * alerts and location searches over HTTPS, turns it into the app's weather beans and saves it
 * through the content provider. It also opens AccuWeather pages in a viewer app, using links read
 * back from the stored weather rows. Each request method builds a host and a page string and
 * passes them to fetchContent, which adds the city key and language and reads the body through
 * openStream. getWeathers downloads current, hourly and five-day data in that order, then parses
 * and saves them. The language field is shared by every request and can be switched to "en" during
 * getWeathers.
 */
package com.velsatec.weathers.util.search.accu;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.text.TextUtils;

import com.velsatec.weathers.R;
import com.velsatec.weathers.bean.FutureDaysWeather;
import com.velsatec.weathers.bean.HourWeather;
import com.velsatec.weathers.bean.OnedayWeather;
import com.velsatec.weathers.bean.TenDaysWeather;
import com.velsatec.weathers.bean.TodayWeather;
import com.velsatec.weathers.bean.WeatherInfo;
import com.velsatec.weathers.bean.WeatherWarning;
import com.velsatec.weathers.data.WeatherColumns;
import com.velsatec.weathers.provider.DBlite;
import com.velsatec.weathers.util.LogUtils;
import com.velsatec.weathers.util.NightMode;
import com.velsatec.weathers.util.config.SettingsManager;
import com.velsatec.weathers.util.others.GoogleAnalyseUtils;
import com.velsatec.weathers.util.others.Tracker;
import com.velsatec.weathers.util.search.WeatherUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccuWeatherUtils {

	/**
	 * Set by the constructor and overwritten on each getWeathers call; getWeathers itself uses its
	 * own cityName argument when filling the beans.
	 */
	private String cityName;
	private String locationKey;

	/**
	 * Sent as the language of every request, whatever language argument a get method receives;
	 * getWeathers sets it to "en" when the server reports the language as invalid, and it stays
	 * "en" for later calls on this instance.
	 */
	private String language = "en";
	private String tempUnit = "c";

	/**
	 * A null lang or unit keeps the defaults "en" and "c" rather than storing null, so
	 * fetchContent always sees a non-null language unless it is set to null elsewhere.
	 */
	public AccuWeatherUtils(String cityName, String locationKey, String lang,
			String unit) {
		this.cityName = cityName;
		this.locationKey = locationKey;
		if (lang != null) {
			this.language = lang;
		}
		if (unit != null) {
			this.tempUnit = unit;
		}
	}

	/**
	 * 访问一个地址链接
	 * 
	 * @param context
	 * @param key
	 *            搜索出来的天气的异步key
	 */
	public static void visitAccu(Context context, String key) {

		// Filled from the stored row when one has a usable value, otherwise from the fallback
		// below; emptiness of the builder is what picks the branch.
		StringBuilder accuWeatherUrl = new StringBuilder();

		if (!TextUtils.isEmpty(key)) {
			// Each non-empty sun_rise_time value of the rows matching the key is appended with the
			// lang and partner parameters, starting with "?".
			Cursor cur = context.getContentResolver().query(
					WeatherColumns.TODAY_URI, null, "key=?",
					new String[] { key }, null);
			if (null != cur) {
				while (cur.moveToNext()) {
					String sun = cur.getString(cur.getColumnIndex("sun_rise_time"));
					if (!TextUtils.isEmpty(sun)) {
						accuWeatherUrl.append(sun);
						accuWeatherUrl.append("?lang=");
						accuWeatherUrl.append(WeatherUtils.getLanguage(context));
						accuWeatherUrl.append("&partner=samplepartner");
					}
				}
				cur.close();
			}
		}
		// Also reached when the key is empty, no row matches or the column is empty, so a page is
		// opened in every case: the mobile site home with the current language.
		if (TextUtils.isEmpty(accuWeatherUrl)) {
			accuWeatherUrl.append("https://m.accuweather.com");
			accuWeatherUrl.append("?lang=");
			accuWeatherUrl.append(WeatherUtils.getLanguage(context));
			accuWeatherUrl.append("&partner=samplepartner");
		}
		LogUtils.d("AccuWeatherUtils", "site : " + accuWeatherUrl);
		openSite(context, accuWeatherUrl.toString());
	}

	/**
	 * Unlike visitAccu, nothing is opened when keyString is empty, because the fallback and
	 * openSite both sit inside the key check.
	 */
	public static void visitAccuforHourWeather(Context context,
			String keyString) {

		StringBuilder accuWeatherUrl = new StringBuilder();

		if (!TextUtils.isEmpty(keyString)) {
			Cursor cur = context.getContentResolver().query(
					WeatherColumns.ONEDAY_URI, null,
					"key=?",
					new String[] { keyString }, null);
			if (null != cur) {
				// Only the first matching row of the hourly table is used; its hours_link value
				// gets "?lang=" and the partner parameter.
				if (cur.moveToFirst()) {
					String link = cur.getString(cur
							.getColumnIndex("hours_link"));
					if (!TextUtils.isEmpty(link)) {
						accuWeatherUrl.append(link);
						accuWeatherUrl.append("?lang=");
						accuWeatherUrl.append(WeatherUtils
								.getLanguage(context));
						accuWeatherUrl.append("&partner=samplepartner");
					}
				}
				cur.close();
			}
			if (TextUtils.isEmpty(accuWeatherUrl)) {
				accuWeatherUrl.append("https://m.accuweather.com");
				accuWeatherUrl.append("?lang=");
				accuWeatherUrl.append(WeatherUtils.getLanguage(context));
				accuWeatherUrl.append("&partner=samplepartner");
			}
			openSite(context, accuWeatherUrl.toString());
		}
	}

	/**
	 * 访问一个地址链接
	 * 
	 * @param context
	 * @param key
	 *            搜索出来的天气的异步key
	 */
	public static void visitAccuforDayWeather(Context context, String key,
			int days) {

		StringBuilder accuWeatherUrl = new StringBuilder();

		if (!TextUtils.isEmpty(key)) {
			Cursor cur = context.getContentResolver().query(
					WeatherColumns.FIVEDAY_URI, null,
					"key=?",
					new String[] { key }, null);
			if (null != cur) {
				if (cur.moveToPosition(days)) {
					String mob = cur.getString(cur
							.getColumnIndex("mobile_link"));
					if (!TextUtils.isEmpty(mob)) {
						accuWeatherUrl.append(mob);
						// The stored mobile link is joined with "&lang=" here, not "?lang=" as in
						// the other two visit methods.
						accuWeatherUrl.append("&lang=");
						accuWeatherUrl.append(WeatherUtils
								.getLanguage(context));
						accuWeatherUrl.append("&partner=samplepartner");
					}
				}
				cur.close();
			}
			if (TextUtils.isEmpty(accuWeatherUrl)) {
				accuWeatherUrl.append("https://m.accuweather.com");
				accuWeatherUrl.append("?lang=");
				accuWeatherUrl.append(WeatherUtils.getLanguage(context));
				accuWeatherUrl.append("&partner=samplepartner");
			}
			openSite(context, accuWeatherUrl.toString());
		}
	}

	/**
	 * Returns the body stream for HTTP 200 and the error stream for any other code, so callers
	 * also read error bodies as content; getWeathers depends on this to spot the "Language invalid
	 * or not supported" reply. Returns null when the connection is null or any listed exception is
	 * thrown.
	 */
	private InputStream openStream(String urlString) {
		InputStream is = null;
		HttpsURLConnection conn = null;
		URL url;
		try {
			url = new URL(urlString);
			conn = (HttpsURLConnection) url.openConnection();
			if (conn == null) {
				LogUtils.d("AccuWeatherUtils", "accu HttpURLConnection is null");
				return null;
			} else {
				conn.setRequestMethod("GET");
				// The socket factory comes from getSSLSocketFactory; its checked exceptions land
				// in the catch below and make this method return null.
				conn.setSSLSocketFactory(getSSLSocketFactory());
				// Both timeouts are 10 seconds; a timeout surfaces as an IOException and yields
				// null.
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(10000 /* milliseconds */);
				// Starts the query
				conn.connect();
				InputStream stream;
				int code = conn.getResponseCode();
				LogUtils.d("AccuWeatherUtils", code+"   accu responseCode");
				if (HttpsURLConnection.HTTP_OK != code) {
					stream = conn.getErrorStream();
				}else{
					stream = conn.getInputStream();
				}
				return stream;
			}
		} catch (IOException | NoSuchAlgorithmException | KeyManagementException | CertificateException | KeyStoreException e) {
			e.printStackTrace();
		}

		return is;

	}

	/**
	 * Builds the request from host, the given city key and page, and
	 * returns the response body.
	 */
	private String fetchContent(String host, String page, String cityKey,
			String languageCode, String unit) {
		// The URL is host + cityKey + page, plus "&language=" when a language is given.
		// Example: ".../currentconditions/v1/" + key +
		// ".json?apikey=...&details=true&language=fr". Because page already holds the "?", the
		// language joins with "&". Returns null on any failure, never a partial body.
		String content = null;
		String s = "";
		StringBuilder sb = new StringBuilder();
		StringBuilder requestUrlBuilder = new StringBuilder();
		try {
			if (languageCode != null && !languageCode.equals("")) {
				requestUrlBuilder.append(host);
				requestUrlBuilder.append(cityKey);
				requestUrlBuilder.append(page);
				// Any language in the isSpecialLanguage list is replaced by "en" before it goes
				// into the URL.
				if (isSpecialLanguage(languageCode)) {
					languageCode = "en";
				}
				requestUrlBuilder.append("&language=");
				requestUrlBuilder.append(languageCode);
			} else {
				requestUrlBuilder.append(host);
				requestUrlBuilder.append(cityKey);
				requestUrlBuilder.append(page);
			}
			String requestUrl = requestUrlBuilder.toString();
			// The API key is masked as "***" in the logged URL so it never reaches the log in
			// clear text.
			LogUtils.i("AccuWeatherUtils", "getContent,url====" + requestUrl.replace(API_KEY, "***"));
			InputStream is = openStream(requestUrl);
			if (is == null) {
				LogUtils.i("AccuWeatherUtils", "getSoapInputStream(url) == null");
				return content;
			}
			// readLine drops line breaks, so the lines are joined with nothing between them; the
			// JSON still parses because breaks between tokens are only whitespace.
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			try {
				while ((s = br.readLine()) != null) {
					sb.append(s);
				}
			} finally {
				// Closing the input stream closes the reader chain too, and it also runs when
				// reading fails part way; the catch below then returns null instead of the partial
				// text.
				is.close();
			}
		} catch (Exception e) {
			LogUtils.i("AccuWeatherUtils", "e.print===" + e.toString());
			e.printStackTrace();
			return content;
		}
		content = sb.toString();
		return content;
	}

	/**
	 * @return the raw JSON of the current conditions
	 */
	public String getThinkPageWeather(String cityKey, String language,
			String unit) {
		// Builds the same current-conditions request as getTodayWeather.
		return fetchContent(
				"https://api.accuweather.com/currentconditions/v1/", ".json"
						+ "?apikey=" + API_KEY + "&details=true",
				cityKey, this.language, unit);
	}

	public String getTodayWeather(String cityKey, String language, String unit) {
		String host = "https://api.accuweather.com/currentconditions/v1/";
		String page = ".json" + "?apikey=" + API_KEY + "&details=true";
		return fetchContent(host, page, cityKey, this.language, unit);
	}

	/**
	 * Returns the raw JSON array of hourly forecasts; this host places ".json" nowhere, so page
	 * starts directly with "?apikey=".
	 */
	public String getOnedayWeather(String cityKey, String language, String unit) {
		String host = "https://apidev.accuweather.com/forecasts/v1/hourly/24hour/";
		String page = "?apikey=" + API_KEY + "&details=true";
		return fetchContent(host, page, cityKey, this.language, unit);
	}

	/**
	 * Returns the raw JSON object whose DailyForecasts array getWeathers reads; the language and
	 * unit arguments do not change the request because this.language is used.
	 */
	public String getFiveDaysWeather(String cityKey, String language, String unit) {

		final String host = "https://api.accuweather.com/forecasts/v1/daily/5day/";
		final String page = "?apikey=" + API_KEY + "&details=true";

		return fetchContent(host, page, cityKey, this.language, unit);
	}

	/**
	 * @return the raw JSON of the weather alerts
	 */
	public String getWeatherWarning(String cityKey, String language, String unit) {
		final String host = "https://apidev.accuweather.com/alerts/v1/";
		final String page = ".json" + "?apikey=" + API_KEY + "&details=true";

		return fetchContent(host, page, cityKey, this.language, unit);
	}

	/**
	 * Here host already ends with "?q=", so the city string becomes the q value and page begins
	 * with "&apikey=" instead of "?".
	 */
	public String getKeyByLocation(String city, String language, String unit) {
		final String host = "https://apidev.accuweather.com/locations/v1/cities/geoposition/search.json?q=";
		final String page = "&apikey=" + API_KEY + "&details=true";

		return fetchContent(host, page, city, this.language, unit);
	}

	/**
	 * Same layout as getKeyByLocation: city is the q value of a search by name, and the raw JSON
	 * reply is returned.
	 */
	public String getKeyByName(String city, String language, String unit) {
		final String host = "https://apidev.accuweather.com/locations/v1/search?q=";
		final String page = "&apikey=" + API_KEY + "&details=true";

		return fetchContent(host, page, city, this.language, unit);
	}

	/**
	 * Returns null when the fetch fails, the body is empty or any parse step throws, and an empty
	 * list when the server returns an empty array; each parsed alert is tagged with cityKey.
	 */
	public List<WeatherWarning> getWeatherWarningInfo(String cityKey,
			String language, String unit) {
		ArrayList<WeatherWarning> warnings = new ArrayList<WeatherWarning>();
		String weatherWarning = getWeatherWarning(cityKey, language, unit);
		if (weatherWarning == null || TextUtils.isEmpty(weatherWarning)
				|| weatherWarning.equals("")) {
			return null;
		}
		try {
			JSONArray warningJSONArray = new JSONArray(weatherWarning);
			for (int i = 0; i < warningJSONArray.length(); i++) {
				WeatherWarning weatherWarningInfo = null;
				weatherWarningInfo = new WeatherWarning();
				// Fields missing or null in the JSON leave the matching setter uncalled, so the
				// bean keeps its default for them.
				JSONObject warningArray = (JSONObject) warningJSONArray.get(i);
				if (warningArray.has("Description")
						&& !warningArray.isNull("Description")) {
					JSONObject description = warningArray
							.getJSONObject("Description");
					if (description.has("Localized")
							&& !description.isNull("Localized")) {
						weatherWarningInfo.setWarningName(description
								.getString("Localized"));

					}
					if (description.has("English")
							&& !description.isNull("English")) {
						// The English description text is stored through setWarningIcon.
						weatherWarningInfo.setWarningIcon(description
								.getString("English"));
					}

				}
				if (warningArray.has("Color")
						&& !warningArray.isNull("Color")) {
					JSONObject warningLevelInfo = warningArray
							.getJSONObject("Color");
					if (warningLevelInfo.has("Name")
							&& !warningLevelInfo.isNull("Name")) {
						weatherWarningInfo.setWarningLevel(warningLevelInfo
								.getString("Name"));

					}

				}
				if (warningArray.has("AlertID")
						&& !warningArray.isNull("AlertID")) {
					String alertID = warningArray.getString("AlertID");
					weatherWarningInfo.setWarningAlertID(alertID);
				}
				if (warningArray.has("Type") && !warningArray.isNull("Type")) {
					String warningtype = warningArray.getString("Type");
					weatherWarningInfo.setWarningType(warningtype);
				}
				if (warningArray.has("Area") && !warningArray.isNull("Area")) {
					JSONArray areaArray = warningArray.getJSONArray("Area");
					// Only the first Area entry is read; an empty Area array makes get(0) throw,
					// and the whole method then returns null.
					JSONObject areaInfo = (JSONObject) areaArray.get(0);
					if (areaInfo.has("Name") && !areaInfo.isNull("Name")) {
						weatherWarningInfo.setCityName(areaInfo
								.getString("Name"));
					}
					if (areaInfo.has("StartTime")
							&& !areaInfo.isNull("StartTime")) {
						weatherWarningInfo.setWarningTime(areaInfo
								.getString("StartTime"));
					}
					if (areaInfo.has("EpochStartTime")
							&& !areaInfo.isNull("EpochStartTime")) {
						// The EpochStartTime value is stored, as text, through setWarningSource.
						weatherWarningInfo.setWarningSource(areaInfo
								.getString("EpochStartTime"));
					}
					if (areaInfo.has("Text") && !areaInfo.isNull("Text")) {
						weatherWarningInfo.setWarningText(areaInfo
								.getString("Text"));
					}
					// Runs after the Description block, so an Area name replaces the localized
					// description as the warning name.
					if (areaInfo.has("Name") && !areaInfo.isNull("Name")) {
						weatherWarningInfo.setWarningName(areaInfo
								.getString("Name"));
					}

				}
				weatherWarningInfo.setCityKey(cityKey);
				warnings.add(weatherWarningInfo);
			}
		} catch (Exception e) {
			LogUtils.e("AccuWeatherUtils", "e.print1111" + e.toString());
			e.printStackTrace();
			return null;
		}

		return warnings;
	}

	/**
	 * Downloads the current, hourly and five-day weather, saves it and
	 * returns it.
	 * 
	 * @return the weather information of the city, or null on failure
	 */
	public WeatherInfo getWeathers(String cityKey, String cityName,
			String language, String unit, Context context) {
		// Returns null when any of the three downloads is missing or empty or when the JSON fails
		// to parse; otherwise it returns what saveWeather returns.
		this.cityName = cityName;
		LogUtils.i("AccuWeatherUtils", "getWeathers cityKey===" + cityKey);
		boolean isLocationCity = false;
		WeatherInfo weatherInfo = new WeatherInfo();
		WeatherInfo result = null;
		TodayWeather todayWeather = new TodayWeather();
		TenDaysWeather tenDaysWeatherInfo = new TenDaysWeather();
		FutureDaysWeather fiveDaysWeatherInfo = new FutureDaysWeather();
		// Only the city whose key matches the stored located-city code gets its summary copied
		// into the separate weathertable further down.
		if (cityKey != null) {
			isLocationCity = cityKey
					.equals(SettingsManager.getInstance()
							.getLocatLocationAccuCode(context));
		}

		OnedayWeather oneDayWeatherInfo = null;
		JSONArray jsonArray = null;

		// If the reply body contains the invalid-language message, this.language becomes "en" and
		// the same request is sent once more; a second failure is not retried.
		String content = getTodayWeather(cityKey, language, unit);
		if (content != null
				&& TextUtils.indexOf(content,
						"Language invalid or not supported") >= 0) {
			this.language = "en";
			content = getTodayWeather(cityKey, language, unit);
		}
		if (TextUtils.isEmpty(content) || content.equals("")) {
			return null;
		}
		String oldDase = getOnedayWeather(cityKey, language, unit);
		if (oldDase != null
				&& TextUtils.indexOf(oldDase,
						"Language invalid or not supported") >= 0) {
			this.language = "en";
			oldDase = getOnedayWeather(cityKey, language, unit);
		}
		if (TextUtils.isEmpty(oldDase) || oldDase.equals("")) {
			return null;
		}
		// The same one-time language fallback as above applies to the five-day request.
		String fiveDayInfo = getFiveDaysWeather(cityKey, null, null);
		if (fiveDayInfo != null
				&& TextUtils.indexOf(fiveDayInfo,
						"Language invalid or not supported") >= 0) {
			this.language = "en";
			fiveDayInfo = getFiveDaysWeather(cityKey, language, unit);
		}
		if (TextUtils.isEmpty(fiveDayInfo) || fiveDayInfo.equals("")) {
			return null;
		}
		// 第一步：获取当天天气信息
		try {

			jsonArray = new JSONArray(content);
			JSONObject jsonObject2 = new JSONObject(fiveDayInfo);
			LogUtils.i("AccuWeatherUtils", "jsonArray===" + jsonArray.length());
			JSONObject DaylyForecastRoot = null;
			// Only the first element of the current-conditions array is read; an empty array
			// throws JSONException and the method returns null.
			DaylyForecastRoot = (JSONObject) jsonArray.get(0);
			if (DaylyForecastRoot.has("WeatherText")
					&& !DaylyForecastRoot.isNull("WeatherText")) {
				todayWeather.setWeatherDescription(DaylyForecastRoot
						.getString("WeatherText"));

			}
			if (DaylyForecastRoot.has("LocalObservationDateTime")
					&& !DaylyForecastRoot
							.isNull("LocalObservationDateTime")) {
				String weatherDate = DaylyForecastRoot
						.getString("LocalObservationDateTime");
				todayWeather.setWeatherDate(weatherDate);
				LogUtils.i("AccuWeatherUtils", "utils,weatherDate===" + weatherDate);

			}
			if (DaylyForecastRoot.has("WeatherIcon")
					&& !DaylyForecastRoot.isNull("WeatherIcon")) {
				int weatherIcon = DaylyForecastRoot.getInt("WeatherIcon");
				todayWeather.setIcon1(weatherIcon);

			}
			if (DaylyForecastRoot.has("LocalSource")
					&& !DaylyForecastRoot.isNull("LocalSource")) {
				String cityname = DaylyForecastRoot
						.getJSONObject("LocalSource").getString("Name");
				// The city stored is always the cityName argument; the LocalSource name is only
				// logged.
				todayWeather.setCity(cityName);
				LogUtils.i("AccuWeatherUtils", "utils,city===" + cityname);

			}
			if (DaylyForecastRoot.has("Temperature")
					&& !DaylyForecastRoot.isNull("Temperature")) {
				JSONObject Temperature = DaylyForecastRoot
						.getJSONObject("Temperature");
				if (Temperature.has("Imperial")
						&& !Temperature.isNull("Imperial")) {
					// The Imperial value is truncated to int before conversion: for 71.6 the code
					// takes 71, and (71 - 32) / 1.8 = 21.67 rounds to 22.
					double Fah = Temperature.getJSONObject("Imperial")
							.getDouble("Value");
					int curTemp = getIntTemp((int) Fah);
					todayWeather.setCurTemp(curTemp);
				}
			}
			if (DaylyForecastRoot.has("RealFeelTemperature")
					&& !DaylyForecastRoot.isNull("RealFeelTemperature")) {
				JSONObject realfeel = DaylyForecastRoot
						.getJSONObject("RealFeelTemperature");
				if (realfeel.has("Imperial") && !realfeel.isNull("Imperial")) {
					double Fah = realfeel.getJSONObject("Imperial").getDouble("Value");
					int realFeel = getIntTemp((int) Fah);
					todayWeather.setRealFeelTemp(realFeel);
				}
			}
			if (DaylyForecastRoot.has("Wind")
					&& !DaylyForecastRoot.isNull("Wind")) {
				JSONObject WindRoot = DaylyForecastRoot.getJSONObject("Wind");
				if (WindRoot.has("Direction") && !WindRoot.isNull("Direction")) {
					JSONObject directionRoot = WindRoot.getJSONObject("Direction");
					if (directionRoot.has("Localized")
							&& !directionRoot.isNull("Localized")) {
						todayWeather.setmWindDirection(directionRoot
								.getString("Localized"));
						LogUtils.i("AccuWeatherUtils", "winddirection=="
								+ todayWeather.getmWindDirection());
					}
				}

				if (WindRoot.has("Speed") && !WindRoot.isNull("Speed")) {
					JSONObject speedRoot = WindRoot.getJSONObject("Speed");
					if (speedRoot.has("Metric") && !speedRoot.isNull("Metric")) {
						JSONObject Metricroot = speedRoot.getJSONObject("Metric");
						if (Metricroot.has("Value") && !Metricroot.isNull("Value")) {
							double beforconvert = Metricroot
									.getDouble("Value");
							// The metric speed is mapped to a 0 to 12 scale by getIntLevel; for
							// example 15.0 falls in the range from 12 up to 20 and gives 3.
							int changedWindScale = getIntLevel((float) beforconvert);
							todayWeather.setmWindScale(changedWindScale);
						}
					}
				}
				LogUtils.i("AccuWeatherUtils", "todayWeather====" + todayWeather.getCurTemp());
			}
			if (DaylyForecastRoot.has("RelativeHumidity")
					&& !DaylyForecastRoot.isNull("RelativeHumidity")) {
				int relativeHumidity = DaylyForecastRoot
						.getInt("RelativeHumidity");
				todayWeather.setCurHumidity(relativeHumidity);

			}

			todayWeather.setKey(cityKey);
			todayWeather.setCity(cityName);

			if (DaylyForecastRoot.has("MobileLink")
					&& !DaylyForecastRoot.isNull("MobileLink")) {
				String moblieLine = DaylyForecastRoot
						.getString("MobileLink");
				LogUtils.d("AccuWeatherUtils", "moblieLine = " + moblieLine);
				todayWeather.setMobileLink(moblieLine);
			}
			// todayWeather is added here but still changed later: the first daily forecast sets
			// its low and high temperatures below.
			weatherInfo.setTodayWeather(todayWeather);
			// 第二步：获取1-24小时天气信息
			oneDayWeatherInfo = new OnedayWeather();
			JSONArray jsonArray1 = new JSONArray(oldDase);
			// Each element of the hourly array becomes one HourWeather, in server order, with the
			// key and city attached.
			for (int k = 0; k < jsonArray1.length(); k++) {
				JSONObject jsonObject = (JSONObject) jsonArray1.get(k);
				HourWeather hourWeatherInfo = null;
				hourWeatherInfo = new HourWeather();
				if (jsonObject.has("DateTime") && !jsonObject.isNull("DateTime")) {
					String h_time = jsonObject.getString("DateTime");

					hourWeatherInfo.setHoursTime(h_time);
				}
				if (jsonObject.has("IconPhrase")
						&& !jsonObject.isNull("IconPhrase")) {
					String hoursText = jsonObject.getString("IconPhrase");
					hourWeatherInfo.setHoursText(hoursText);
				}
				if (jsonObject.has("WeatherIcon")
						&& !jsonObject.isNull("WeatherIcon")) {
					int icon = jsonObject.getInt("WeatherIcon");
					hourWeatherInfo.setHoursIcon(icon);
				}
				if (jsonObject.has("Temperature")
						&& !jsonObject.isNull("Temperature")) {
					// The hourly temperature is read from Temperature.Value without checking a
					// unit field and is converted as Fahrenheit by getIntTemp.
					double f = jsonObject.getJSONObject("Temperature")
							.getDouble("Value");
					int h_temp = getIntTemp((int) f);

					hourWeatherInfo.setHoursTemp(h_temp);

				}

				if (jsonObject.has("MobileLink")
						&& !jsonObject.isNull("MobileLink")) {
					String mobileLInk = jsonObject.getString("MobileLink");
					hourWeatherInfo.setMobileLink(mobileLInk);
				}
				LogUtils.i("AccuWeatherUtils", cityKey);

				hourWeatherInfo.setKey(cityKey);
				hourWeatherInfo.setCity(cityName);
				oneDayWeatherInfo.getOnedayWeathers().add(hourWeatherInfo);
			}
			weatherInfo.setOneDayWeather(oneDayWeatherInfo);

			fiveDaysWeatherInfo = new FutureDaysWeather();
			ArrayList<FutureDaysWeather> fiveDaysWeatherList = new ArrayList<FutureDaysWeather>();

			// 第四步：获取5天天气信息

			if (jsonObject2.has("DailyForecasts")
					&& !jsonObject2.isNull("DailyForecasts")) {
				JSONArray DaylyForecast3 = jsonObject2
						.getJSONArray("DailyForecasts");
				LogUtils.i("AccuWeatherUtils", "DaylyForecast.length()===="
						+ DaylyForecast3.length());
				for (int i1 = 0; i1 < DaylyForecast3.length(); i1++) {
					FutureDaysWeather futureDaysWeatherInfo = null;
					futureDaysWeatherInfo = new FutureDaysWeather();

					JSONObject Daily = (JSONObject) DaylyForecast3.get(i1);

					if (Daily.has("Sun") && !Daily.isNull("Sun")) {
						JSONObject Sun = Daily.getJSONObject("Sun");
						if (Sun.has("Rise") && !Sun.isNull("Rise")) {
							String mSunRise = Sun.getString("Rise");
							// Characters 11 to 15 of an ISO-8601 date-time of the form
							// yyyy-MM-ddTHH:mm:ss… are the "HH:mm" part; a string shorter than 16
							// characters throws here.
							futureDaysWeatherInfo.setmSunRise(mSunRise.substring(11, 16));
						}
						if (Sun.has("Set") && !Sun.isNull("Set")) {
							String mSunset = Sun.getString("Set");
							futureDaysWeatherInfo.setmSunSet(mSunset.substring(11, 16));
						}

					}
					if (Daily.has("Date") && !Daily.isNull("Date")) {
						String date = Daily.getString("Date");
						futureDaysWeatherInfo.setWeatherDate(date);
						LogUtils.i("AccuWeatherUtils", "date===" + date);
					}
					if (Daily.has("EpochDate") && !Daily.isNull("EpochDate")) {
						// EpochDate is in seconds, so it is multiplied by 1000 for Calendar;
						// DAY_OF_WEEK is then 1 for Sunday up to 7 for Saturday in the device's
						// default time zone, stored as text.
						long seconds = Daily.getLong("EpochDate");
						long millis = seconds * 1000;
						Calendar calendar = Calendar.getInstance();
						LogUtils.d("AccuWeatherUtils", "currentTime====" + seconds);
						calendar.setTimeInMillis(millis);
						int week = calendar.get(Calendar.DAY_OF_WEEK);
						futureDaysWeatherInfo.setWeek("" + week);
						LogUtils.d("AccuWeatherUtils", "week====" + week);

					}

					if (Daily.has("Temperature") && !Daily.isNull("Temperature")) {
						JSONObject Temperature = Daily
								.getJSONObject("Temperature");
						if (Temperature.has("Minimum")
								&& !Temperature.isNull("Minimum")) {
							double Fah = Temperature.getJSONObject("Minimum")
									.getDouble("Value");
							int Fah1 = getIntTemp((int) Fah);
							futureDaysWeatherInfo.setTempLow(Fah1);
							// The first daily forecast is taken as today, so its minimum and
							// maximum also become today's low and high.
							if (i1 == 0) {
								todayWeather.setTempLow(Fah1);
							}

						}
						if (Temperature.has("Maximum")
								&& !Temperature.isNull("Maximum")) {
							double Fah = Temperature.getJSONObject("Maximum")
									.getDouble("Value");
							int Fah1 = getIntTemp((int) Fah);
							futureDaysWeatherInfo.setTempHign(Fah1);
							if (i1 == 0) {
								todayWeather.setTempHign(Fah1);
							}
						}
					}
					if (Daily.has("Day") && !Daily.isNull("Day")) {
						JSONObject DayInfo = Daily.getJSONObject("Day");
						if (DayInfo.has("Icon") && !DayInfo.isNull("Icon")) {
							int Icon = DayInfo.getInt("Icon");
							futureDaysWeatherInfo.setIcon1(Icon);

						}
						if (DayInfo.has("IconPhrase")
								&& !DayInfo.isNull("IconPhrase")) {
							String weatherDescription = DayInfo
									.getString("IconPhrase");

							futureDaysWeatherInfo
									.setWeatherDescription(weatherDescription);

						}

					}
					if (Daily.has("MobileLink")
							&& !Daily.isNull("MobileLink")) {
						String moblieLine = Daily.getString("MobileLink");
						futureDaysWeatherInfo.setMobileLink(moblieLine);
					}

					futureDaysWeatherInfo.setKey(cityKey);
					futureDaysWeatherInfo.setCity(cityName);

					fiveDaysWeatherList.add(futureDaysWeatherInfo);
					// Night mode is set only from the first daily forecast and only for a
					// non-empty key, comparing the observation time with that day's sunrise and
					// sunset.
					if (i1 == 0 && !TextUtils.isEmpty(cityKey)) {
						String curDate = todayWeather.getWeatherDate();
						String riseTime = futureDaysWeatherInfo.getmSunRise();
						String setTime = futureDaysWeatherInfo.getmSunSet();
						LogUtils.i("wtnightmode", "curDate=" + curDate
								+ " riseTime=" + riseTime + " setTime="
								+ setTime);
						if (!TextUtils.isEmpty(curDate)) {
							String hour = null;
							try {
								// The observation date-time uses the same ISO layout, so
								// characters 11 to 15 give "HH:mm"; a shorter string leaves hour
								// null and night mode is skipped.
								hour = curDate.substring(11, 16);
							} catch (IndexOutOfBoundsException e) {

							}
							if (!TextUtils.isEmpty(hour)) {
								int mode = getMode(hour, riseTime, setTime);
								// getMode returns -1 when a time cannot be parsed, and that case
								// leaves the stored night mode unchanged.
								if (mode == 0 || mode == 1) {
									NightMode.setNightMode(context, cityKey, mode);
								}
							}
						}

					}
				}
			}
			// The five daily forecasts are stored as the TenDaysWeather list, which is what
			// saveWeather checks for and the database code receives.
			tenDaysWeatherInfo.setWeathers(fiveDaysWeatherList);
			weatherInfo.setFiveDaysWeather(tenDaysWeatherInfo);
			LogUtils.v("AccuWeatherUtils", "weatherInfo.todayWeather3"
					+ weatherInfo.getTodayWeather().getWeatherDate());
			try {
				// A full database during the save throws SQLiteFullException, which is logged;
				// result then stays null and null is returned.
				result = saveWeather(weatherInfo,
						context.getContentResolver());

				if (isLocationCity) {
					DBlite db = new DBlite(context.getApplicationContext());
					try {
						ContentValues values = new ContentValues();
						String city = todayWeather.getCity();
						int curTemp = todayWeather.getCurTemp();
						int iconId = todayWeather.getIcon1();
						int lowTemp = todayWeather.getTempLow();
						int highTemp = todayWeather.getTempHign();
						values.put("cityname", city);
						values.put("curtemp", curTemp);
						values.put("iconid", iconId);
						values.put("lowtemp", lowTemp);
						values.put("highttemp", highTemp);
						LogUtils.d("ShareWeatherInfoTag", "city=" + city + " curtemp=" + curTemp + " iconid=" + iconId);
						LogUtils.d("ShareWeatherInfoTag", "lowtemp=" + lowTemp + " highttemp=" + highTemp);
						// All rows of weathertable are deleted before the insert, so the table
						// holds only the latest located-city summary; an error here is logged and
						// the DBlite helper is closed in every case.
						SQLiteDatabase mDb1 = db.getWritableDatabase();
						mDb1.delete("weathertable", null, null);
						long rowId = mDb1.insert("weathertable", null, values);
						LogUtils.d("ShareWeatherInfoTag", "for locateweatherinfo db insert rowId=" + rowId);
					} catch (Exception e) {
						LogUtils.d("ShareWeatherInfoTag", "json exception=" + e.toString());
					} finally {
						db.close();
					}
				}
			} catch (SQLiteFullException e) {
				LogUtils.e("AccuWeatherUtils", " save weather fail " + e.toString());
			}
		} catch (JSONException e) {
			LogUtils.e("AccuWeatherUtils", "e.print1111" + e.toString());
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * Turns an "HH:mm" time into the number HHmm, or -1 if it has no ':'.
	 */
	private static int parseHourMinute(String time) {
		// Removing the colon joins the parts: "06:45" becomes "0645", parsed as 645, and "19:30"
		// becomes 1930, so later times give larger numbers; a non-numeric part makes
		// Integer.parseInt throw NumberFormatException.
		int timeV = -1;
		if (time != null && time.contains(":")) {
			String tmp[] = time.split(":");

			if (tmp != null && tmp.length >= 2) {
				String hourTime = tmp[0];
				String minuteTime = tmp[1];
				timeV = Integer.parseInt(hourTime + minuteTime);
			}
		}
		return timeV;

	}

	/**
	 * @return 0 between sunrise and sunset, 1 otherwise, -1 if a time is
	 *         missing
	 */
	private static int getMode(String hour, String startTime, String endTime) {
		int iHour = parseHourMinute(hour);
		int iStartTime = parseHourMinute(startTime);
		int iEndTime = parseHourMinute(endTime);
		LogUtils.i("wtnightmode", "getMode hour=" + iHour + " sunrise=" + iStartTime + " sunset=" + iEndTime);
		int mode = -1;
		// With sunrise "06:12" (612) and sunset "19:48" (1948), a time of 1405 gives 0; exactly
		// 612 gives 1 because the lower bound is strict, and exactly 1948 gives 0.
		if (iHour != -1 && iStartTime != -1 && iEndTime != -1) {
			if (iHour > iStartTime && iHour <= iEndTime) {
				mode = 0;
			} else {
				mode = 1;
			}
		}
		return mode;
	}

	private WeatherInfo saveWeather(WeatherInfo weatherInfo,
			ContentResolver resolver) {

		LogUtils.i("AccuWeatherUtils", "save weather");

		// All three parts must be present before anything is written; otherwise nothing is saved
		// and null comes back.
		if (weatherInfo == null || weatherInfo.getOneDayWeather() == null
				|| weatherInfo.getTenDaysWeather() == null
				|| weatherInfo.getTodayWeather() == null) {
			return null;
		} else {
			WeatherInfo.saveToDatabase(resolver, weatherInfo);
			LogUtils.i("AccuWeatherUtils", "save weather success");
			return weatherInfo;
		}
	}

	/**
	 * True for null and for any object whose toString is the empty string.
	 */
	public boolean isEmpty(Object value) {
		if (value == null || "".equals(value.toString())) {
			return true;
		}
		return false;
	}

	/**
	 * (f - 32) is integer arithmetic and the division by 1.8 is floating point: 75 gives 43 / 1.8
	 * = 23.89, rounded to 24, and 31 gives -0.56, rounded to -1.
	 */
	public int getIntTemp(int f) {
		int intTemp = (int) Math.round((f - 32) / 1.8);
		return intTemp;
	}

	/**
	 * Each bound is inclusive below and exclusive above, so 6.0 gives 2 and 5.99 gives 1; any
	 * value below 1, negative ones included, gives 0, and only NaN fails every comparison and
	 * reaches -1.
	 */
	public int getIntLevel(float wendu) {
		if (wendu < 1) {
			// 无风
			return 0;
		} else if (wendu >= 1 && wendu < 6) {
			return 1;
		} else if (wendu >= 6 && wendu < 12) {
			return 2;
		} else if (wendu >= 12 && wendu < 20) {
			return 3;
		} else if (wendu >= 20 && wendu < 29) {
			return 4;
		} else if (wendu >= 29 && wendu < 39) {
			return 5;
		} else if (wendu >= 39 && wendu < 50) {
			return 6;
		} else if (wendu >= 50 && wendu < 62) {
			return 7;
		} else if (wendu >= 62 && wendu < 75) {
			return 8;
		} else if (wendu >= 75 && wendu < 89) {
			return 9;
		} else if (wendu >= 89 && wendu < 103) {
			return 10;
		} else if (wendu >= 103 && wendu < 118) {
			return 11;
		}else if (wendu >= 118) {
			return 12;
		}
		return -1;
	}

	/**
	 * Appended as the apikey parameter of every request URL and masked when fetchContent logs the
	 * URL.
	 */
	private final static String API_KEY = "YOUR_ACCUWEATHER_API_KEY";

	/**
	 * Called once per connection by openStream; every declared checked exception is caught there
	 * and turns into a null stream.
	 */
	public static SSLSocketFactory getSSLSocketFactory()
			throws CertificateException, IOException, KeyStoreException,
			NoSuchAlgorithmException, KeyManagementException {
		SSLContext context = SSLContext.getInstance("SSL");
		// null trust managers: the platform's default certificate checks apply
		context.init(null, null, null);
		return context.getSocketFactory();
	}

	/**
	 * For these language codes fetchContent sends "en" in place of the code.
	 */
	private static boolean isSpecialLanguage(String language) {
		return "am".equals(language) || "km".equals(language)
				|| "lo".equals(language) || "my".equals(language)
				|| "ne".equals(language) || "om".equals(language)
				|| "ti".equals(language) || "si".equals(language);
	}

	/**
	 * The tracking event is recorded before the launch is tried, so it is counted even when no app
	 * can open the page.
	 */
	private static void openSite(Context context, String url){
		Tracker.track("a0085_visit_accu", null);
		Uri uri = Uri.parse(url);
        try{
        	final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        	// FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called from a
        	// context that is not an Activity, which lets these static helpers accept any Context.
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	// Passing 0 for both animation resources opens the page with no transition animation.
        	ActivityOptions opts = ActivityOptions.makeCustomAnimation(
        	    	   context, 0, 0);
        	context.startActivity(intent, opts.toBundle());
        	// The analytics action, carrying the URL, is sent only after startActivity has
        	// returned without throwing.
        	GoogleAnalyseUtils utils = new GoogleAnalyseUtils();
        	utils.sendAction(
    				context.getString(R.string.ga_net),
    				context.getString(R.string.ga_visit), "site : "
    						+ url);
		} catch (ActivityNotFoundException e) {
			// With no app able to handle the URL, the exception is logged and nothing else
			// happens.
			LogUtils.d("AccuWeatherUtils", "ActivityNotFoundException " + e);
		}
    
	}

}
