/*
 * Looks up cities for the query string held by the instance by calling a remote locations API over
 * HTTPS and turning the JSON reply into CityInfo objects. getSearchCites sends the text to the
 * search endpoint and keeps only entries typed City, building a region label from the country,
 * postal code and administrative area. getLocationCity sends the same string to the geoposition
 * endpoint and reads one object. Both fetch through openStream and treat a null stream as no
 * result. The requests block, so on Android they must run off the main thread.
 */
package com.velsatec.weathers.util.search;

import android.text.TextUtils;
import android.util.Log;

import com.velsatec.weathers.bean.CityInfo;
import com.velsatec.weathers.util.search.accu.AccuWeatherUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySearchWeatherUtils {
	/**
	 * The only query input: set once in the constructor and used unchanged by both lookups.
	 */
	private String cityName;

	public CitySearchWeatherUtils(String cityName) {
		this.cityName = cityName;
		Log.v("CitySearchLog", "cityName==" + this.cityName);
	}

	/**
	 * Opens an HTTPS GET and returns the body stream, or null when the connection, TLS setup or
	 * request fails; an error status also surfaces as an IOException from getInputStream and so
	 * returns null. The caller must close the stream.
	 */
	private InputStream openStream(String url) {
		InputStream stream;
		try {
			HttpsURLConnection connection = (HttpsURLConnection) (new URL(url)).openConnection();
			// Ten seconds for connecting and for each read; a timeout raises an IOException and
			// yields null.
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			connection.setRequestMethod("GET");
			connection.setSSLSocketFactory(AccuWeatherUtils.getSSLSocketFactory());
			connection.connect();
			stream = connection.getInputStream();
		} catch (IOException | NoSuchAlgorithmException | KeyManagementException | CertificateException | KeyStoreException e) {
			stream = null;
			e.printStackTrace();
		}
		return stream;
	}

	/**
	 * @return 若无返回则返回空
	 *
	 */

	private String getThinkPageWeather(String apilocationcode, String apikey, String mUserId) {
		// Returns the whole search response as one string with line breaks dropped. Returns null
		// when the stream can't be opened or any step throws, so a partial body is never returned.
		String cityname = cityName;
		StringBuilder builder = new StringBuilder();
		InputStream stream = null;
		try {
			InputStreamReader streamReader;
			// The name is percent-encoded as UTF-8, e.g. "New York" becomes "New%20York".
			cityname = URLEncoder.encode(cityname, "UTF-8").replace("+", "%20");
			if (cityname.contains(" ")) {
				cityname = cityname.replaceAll(" ", "%20");
			}
			String url = "https://api.accuweather.com/locations/v1/search?q=" + cityname + "&apikey=YOUR_ACCUWEATHER_API_KEY&language=en&alias=always&partner=YOUR_PARTNER_ID";
			Log.i("CitySearchLog", "url====" + url);
			stream = openStream(url);
			if (stream == null) {
				return (null);
			}
			streamReader = new InputStreamReader(stream);
			BufferedReader buffer = new BufferedReader(streamReader);
			String line;
			while ((line = buffer.readLine()) != null) {
				builder.append(line);
			}
			stream.close();
		} catch (Exception e) {
			Log.i("CitySearchLog", "e.print===" + e.toString());
			e.printStackTrace();
			return null;
		} finally {
			// The finally closes the stream on every path, including after an exception; errors
			// from that close are only printed.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return builder.toString();
	}


	/**
	 * Unlike the text search, the query is not URL-encoded here; only spaces become %20. Returns
	 * null only when the stream can't be opened. If reading fails, the text read so far, possibly
	 * empty, is returned instead.
	 */
	private String fetchGeopositionResponse(String apilocationcode, String apikey, String mUserId) {
		String cityname = cityName;
		StringBuilder builder = new StringBuilder();
		try {
			InputStreamReader streamReader;
			if (cityname.contains(" ")) {
				cityname = cityname.replaceAll(" ", "%20");
			}
			String url = "https://apidev.accuweather.com/locations/v1/cities/geoposition/search.json?q=" + cityname + "&apikey=YOUR_ACCUWEATHER_API_KEY&details=true&language=en&partner=YOUR_PARTNER_ID";
			Log.i("CitySearchLog", "url====" + url);
			InputStream stream = openStream(url);
			if (stream == null) {
				return (null);
			}
			streamReader = new InputStreamReader(stream);
			BufferedReader buffer = new BufferedReader(streamReader);
			String line;
			try {
				while ((line = buffer.readLine()) != null) {
					builder.append(line);
				}
			} finally {
				// Closes the stream even when a read throws; that exception then reaches the outer
				// catch.
				stream.close();
			}
		} catch (Exception e) {
			Log.i("CitySearchLog", "e.print===" + e.toString());
			e.printStackTrace();
		}
		return builder.toString();

	}
	/**
	 *  获取城市搜索结果
	 */
	public List<CityInfo> getSearchCites(String apilocationcode, String apikey, String mUserId) {
		// Returns null when the request failed. Otherwise it returns the parsed list, which is
		// empty if the reply held no City entries or wasn't a JSON array.
		Log.i("CitySearchLog", "getSearchCites===");
		List<CityInfo> mCityInfos = new ArrayList<>();
		String info = getThinkPageWeather(apilocationcode,apikey,mUserId);
		Log.i("CitySearchLog", "info===" + info);
		if (info == null) {
			return null;
		}
		mCityInfos = parseCities(info);
		return mCityInfos;
	}

	/**
	 * Walks the array in order and adds one CityInfo per element whose Type is City. A
	 * JSONException on any element, such as a missing Key or country ID, ends the walk and returns
	 * the cities already collected.
	 */
	private List<CityInfo> parseCities(String info) {
		List<CityInfo> cityinfolist = new ArrayList<>();
		CityInfo city = null;
		try {
			JSONArray mJsonArray = new JSONArray(info);
			Log.i("CitySearchLog", "jsonArray===" + mJsonArray.length());
			if (mJsonArray != null) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject)mJsonArray.get(i);
					if (jsonObject.has("Type")
							&& !jsonObject.isNull("Type")
							&& jsonObject.length() != 0) {
						String type = jsonObject.getString("Type");
						Log.i("CitySearchLog", "type===" + type);
						if (type.equals("City")) {
							// Name and code are set only when present; the city is still added if
							// both are missing.
							city = new CityInfo();
							if (jsonObject.has("LocalizedName")
									&& !jsonObject.isNull("LocalizedName")
									&& jsonObject.length() != 0) {
								String name = jsonObject.getString("LocalizedName");
								Log.i("CitySearchLog", "localizeName====" + name);
								city.setCityName(name);
							}
							if (jsonObject.has("Key")
									&& !jsonObject.isNull("Key")
									&& jsonObject.length() != 0) {
								String code = jsonObject.getString("Key");
								city.setCityCode(code);
							}
							if (jsonObject.has("Country")
									&& !jsonObject.isNull("Country")
									&& jsonObject.length() != 0) {
								JSONObject country = jsonObject.getJSONObject("Country");
								// The region label is built only when the country has a
								// LocalizedName, though the label itself uses the country ID.
								if (country.has("LocalizedName")
										&& !country.isNull("LocalizedName")
										&& country.length() != 0) {
									String parentRegion = country.getString("ID");
									String postalCode = "";
									String administrativeAreaCode = "";
									String administrativeAreaName = "";
									if (jsonObject.has("PrimaryPostalCode")
											&& !jsonObject.isNull("PrimaryPostalCode")
											&& jsonObject.length() != 0
											&& !TextUtils.isEmpty(jsonObject.getString("PrimaryPostalCode"))) {
										postalCode = jsonObject.getString("PrimaryPostalCode");
									}
									if (jsonObject.has("AdministrativeArea")
											&& !jsonObject.isNull("AdministrativeArea")
											&& jsonObject.length() != 0) {
										JSONObject AdministrativeArea = jsonObject.getJSONObject("AdministrativeArea");
										if (AdministrativeArea.has("LocalizedName")
												&& !AdministrativeArea.isNull("LocalizedName")
												&& AdministrativeArea.length() != 0) {
											administrativeAreaName = AdministrativeArea.getString("LocalizedName");
											administrativeAreaCode = AdministrativeArea.getString("ID");
										}
									}
									// With country ID US and postal code 10001, the label is
									// US(10001), prefixed by the area ID when known, as NY ,
									// US(10001). With no postal code the area name is prefixed
									// instead, as New York , US. With neither it stays US.
									if (!TextUtils.isEmpty(postalCode)) {
										parentRegion += "(" + postalCode + ")";
										if (!TextUtils.isEmpty(administrativeAreaCode)) {
											parentRegion = administrativeAreaCode + " , " + parentRegion;
										}
									} else if (!TextUtils.isEmpty(administrativeAreaName)) {
										parentRegion = administrativeAreaName + " , " + parentRegion;
									}
									city.setState(parentRegion);
								}
								// Sets the code again without a presence check, so an entry with a
								// Country but no Key throws and ends parsing.
								city.setCityCode(jsonObject.getString("Key"));
							}
							cityinfolist.add(city);
						}
					}
				}
			}
		} catch (JSONException e) {
			Log.v("CitySearchLog", "e.print1111" + e.toString());
			e.printStackTrace();
		}
		return cityinfolist;
	}


	/**
	 * Reads the geoposition reply as one JSON object: code from Key, name from EnglishName, and
	 * state from the country's EnglishName. Returns null only when the stream couldn't be opened.
	 * An empty or malformed body throws inside the try and returns a CityInfo with only the fields
	 * set before the failure, none for an empty string.
	 */
	public CityInfo getLocationCity(String apilocationcode, String apikey, String mUserId){
		CityInfo city = null;
		String info = fetchGeopositionResponse(apilocationcode,apikey,mUserId);
		if (info == null) {
			return null;
		}else{
			try {
				city = new CityInfo();
				JSONObject jsonObject = new JSONObject(info);
				if (jsonObject.has("Key")
						&& !jsonObject.isNull("Key")
						&& jsonObject.length() != 0) {
					city.setCityCode(jsonObject.getString("Key"));
				}
				if (jsonObject.has("EnglishName")
						&& !jsonObject.isNull("EnglishName")
						&& jsonObject.length() != 0) {
					city.setCityName(jsonObject.getString("EnglishName"));
				}

				if (jsonObject.has("Country")
						&& !jsonObject.isNull("Country")
						&& jsonObject.length() != 0) {
					JSONObject country = jsonObject.getJSONObject("Country");
					if (country.has("EnglishName")
							&& !country.isNull("EnglishName")){
						city.setState(country.getString("EnglishName"));
					}
				}
				Log.d("LocationLog", "state =" + city.getState());
				Log.d("LocationLog", "cityname =" + city.getCityName());
				Log.d("LocationLog", "code =" + city.getCityCode());
			}catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return city;
	}
}
