/*
 * Central store for the app's settings and state flags, kept almost entirely in the default
 * SharedPreferences under fixed string keys, plus date-pattern helpers for display. One lazily
 * created instance serves all callers, and its preference methods are synchronized on it, so a
 * read-modify-write such as the city counter increment is not interleaved through this class.
 * Writes use apply, which updates the in-memory preferences at once and saves to disk in the
 * background, so a get right after a set already sees the new value. Weather data itself is not
 * stored here but fetched from the application object.
 */
package com.velsatec.weathers.util.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.velsatec.weathers.R;
import com.velsatec.weathers.activity.WeatherApplication;
import com.velsatec.weathers.bean.WeathersInfo;

import java.util.Date;
import java.util.Locale;

public class SettingsManager {

    /**
     * Upper bound on added cities, meant for callers; the setters here store whatever count they
     * are given.
     */
    public static final int MAX_ADD_CITY_NUM = 9;


    /**
     * Weather source value equal to the default "0" that getWeatherSource parses when no server
     * has been chosen.
     */
    public static final int MODE_ACCU = 0;

    private SettingsManager() {
    }

    private static SettingsManager instance;

    /**
     * Created on first call; the instance holds no state of its own, so all its data lives in
     * SharedPreferences.
     */
    public static SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    private SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    public synchronized int getAddedCityNumber(Context context) {
        return getPrefs(context).getInt("key_added_city_number",0);
    }

    public synchronized void setAddedCityNumberAddOne(Context context) {
        // The read and the write both happen under the instance lock, so two calls through this
        // class always add two; e.g. a stored 3 becomes 4, and a missing key counts as 0 and
        // becomes 1.
        int mAddedCityNumber = getPrefs(context).getInt("key_added_city_number",0);
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("key_added_city_number",++mAddedCityNumber);
        editor.apply();
    }

    public synchronized void setAddedCityNumber(Context context, int number) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("key_added_city_number",number);
        editor.apply();
    }

    public synchronized boolean getAnimationState(Context context) {
        // This is the only read from the separate "weather_settings" file rather than the default
        // preferences, so clearStorage does not reset it; a missing value means false.
        return context.getSharedPreferences("weather_settings", Context.MODE_PRIVATE).getBoolean("animation", false);
    }

    public synchronized int getGuideState(Context context) {
        return getPrefs(context).getInt("key_guide_state", 0);
    }

    public synchronized void setGuideState(Context context, int state) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("key_guide_state",state);
        editor.apply();
    }

    public synchronized String getCurrentCityName(Context context) {
        return getPrefs(context).getString("key_current_city_name", null);
    }

    public synchronized void setCurrentCityName(Context context, String cityName) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("key_current_city_name",cityName);
        editor.apply();
    }

    public synchronized String getCurrentCityCode(Context context) {
        // The key is "key_current_city_accucode", distinct from the
        // "key_current_location_accucode" written by setCurrentLocationAccuCode, so the two codes
        // are stored apart.
        return getPrefs(context).getString("key_current_city_accucode", null);
    }

    public synchronized boolean getPrivacyPolicyValue(Context context) {
        return getPrefs(context).getBoolean("key_privacy_policy_value",false);
    }

    public synchronized boolean getWeatherDataIsLoaded(Context context) {
        return getPrefs(context).getBoolean("weather_data_is_load",false);
    }

    public synchronized void setWeatherDataIsLoaded(Context context,boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("weather_data_is_load",value);
        editor.apply();
    }

    public synchronized void setPrivacyPolicyValue(Context context, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("key_privacy_policy_value",value);
        editor.apply();
    }

    public synchronized void setCurrentCityCode(Context context, String cityCode) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("key_current_city_accucode",cityCode);
        editor.apply();
    }

    public synchronized WeathersInfo getWeatherFromApp(Context context, String cityCode) {
        // Only null falls back to the current city code; an explicit empty string is passed on to
        // the application lookup unchanged.
        if (cityCode == null) {
            cityCode = getCurrentCityCode(context);
            if (TextUtils.isEmpty(cityCode)) {
                return null;
            }
        }
        Log.d("weatherdatatag18","getWeatherFromApp citycode:"+cityCode);
        // The application context must be the WeatherApplication, which looks the data up by city
        // code; any other class makes the cast throw ClassCastException.
        return ((WeatherApplication) context.getApplicationContext()).getWeathersInfo(cityCode);
    }

    public synchronized boolean getFirstRefresh(Context context) {
        // A missing key reads as true, so a fresh install or cleared storage counts as the first
        // refresh until setFirstRefresh(false) is called.
        return getPrefs(context).getBoolean("key_first_refresh", true);
    }

    public synchronized void setFirstRefresh(Context context, boolean status) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("key_first_refresh",status);
        editor.apply();
    }
    public synchronized void setLocatLocationState(Context context,String locatLocationState) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // Preference keys are case-sensitive: this state key and the name key use a capital L
        // while the accucode key is all lower case, so readers must use the exact spelling.
        editor.putString("key_Locat_location_state",locatLocationState);
        editor.apply();
    }
    public synchronized String getLocatLocationName(Context context) {
        return getPrefs(context).getString("key_Locat_location_name", null);
    }
    public synchronized void setLocatLocationName(Context context,String cityName) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("key_Locat_location_name",cityName);
        editor.apply();
    }
    public synchronized String getLocatLocationAccuCode(Context context) {
        return getPrefs(context).getString("key_locat_location_accucode", null);
    }
    public synchronized void setLocatLocationAccuCode(Context context,String locatLocationAccuCode) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("key_locat_location_accucode",locatLocationAccuCode);
        editor.apply();
    }

    public synchronized void setCurrentLocationAccuCode(Context context,String locationAccuCode) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("key_current_location_accucode",locationAccuCode);
        editor.apply();
    }

    public synchronized void setCurrentLocationCode(Context context,String currentLocationCode) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("key_current_location",currentLocationCode);
        editor.apply();
    }

    public synchronized void setCurrentLocationName(Context context,String currentLocationName) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("key_current_location_name",currentLocationName);
        editor.apply();
    }

    //刷新间隔
    public synchronized String getUpdateFrequency(Context context) {
        // The value is stored as a string with default "6", and callers parse it themselves.
        String value = getPrefs(context).getString("key_update_frequency", "6");
        Log.v("wxdebug","getUpdateFrequency value="+value);
        return  value;
    }
    //天气数据来源服务器
    public synchronized int getWeatherSource(Context context) {
        String ServerSelect = getPrefs(context).getString("key_server_select", "0");
        // parseInt throws NumberFormatException if the stored string is not a plain integer.
        int mWeatherSource = Integer.parseInt(ServerSelect);
        return mWeatherSource;
    }

    public synchronized long getLastUpdateTime(Context context) {
        // A value of 0 means no update time has been recorded yet.
        return getPrefs(context).getLong("key_update_time", 0);
    }

    public synchronized void setLastUpdateTime(Context context) {
        // Wall-clock time in milliseconds since the epoch, boxed here and unboxed again by
        // putLong.
        Long tsLong = System.currentTimeMillis();
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong("key_update_time",tsLong);
        editor.apply();
    }

    public String formatDateTime(long millis, Context context) {
        // Reads the user's system date-format setting, which may be null or empty when it has
        // never been set.
        String date_format = android.provider.Settings.System.getString(context.getContentResolver(),
                android.provider.Settings.System.DATE_FORMAT);
        String language = Locale.getDefault().getLanguage();
        // Each known system pattern maps to a display pattern. For Chinese ("zh" in any region)
        // the dashed numeric forms stay as they are, while other languages swap the dashes for
        // slashes. An unknown or missing setting falls back by language.
        if (date_format == null || date_format.length() == 0) {
            if ("zh".equals(language)) {
                date_format = "yyyy-MM-dd";
            } else {
                date_format = "MM/dd/yyyy";
            }
        } else if ("MM-dd-yyyy".equals(date_format)) {
            if ("zh".equals(language)) {
                date_format = date_format;
            } else {
                date_format = "MM/dd/yyyy";
            }
        } else if ("dd-MM-yyyy".equals(date_format)) {
            if ("zh".equals(language)) {
                date_format = date_format;
            } else {
                date_format = "dd/MM/yyyy";
            }
        } else if ("yyyy-MM-dd".equals(date_format)) {
            if ("zh".equals(language)) {
                date_format = date_format;
            } else {
                date_format = "yyyy/MM/dd";
            }
        } else if ("EE-MMM-d-yyyy".equals(date_format)) {
            if ("zh".equals(language)) {
                // For Chinese, the textual patterns splice in the R.string.ri and R.string.year
                // resource texts after the day and year fields; the non-Chinese forms drop the EE
                // day-of-week field.
                date_format = "MMMd" + context.getResources().getString(R.string.ri) + ",yyyy" + context
                        .getResources().getString(R.string.year);
            } else {
                date_format = "MMM d,yyyy";
            }
        } else if ("EE-d-MMM-yyyy".equals(date_format)) {
            if ("zh".equals(language)) {
                date_format = "d" + context.getResources().getString(R.string.ri) + "MMM,yyyy" + context
                        .getResources().getString(R.string.year);
            } else {
                date_format = "d MMM,yyyy";
            }
        } else if ("yyyy-MMM-d-EE".equals(date_format)) {
            if ("zh".equals(language)) {
                date_format = "yyyy" + context.getResources().getString(R.string.year) + "MMMd" + context.getResources().getString(R.string.ri);
            } else {
                date_format = "yyyy MMM d";
            }
        } else {
            if ("zh".equals(language)) {
                date_format = "yyyy-MM-dd";
            } else {
                date_format = "MM/dd/yyyy";
            }
        }

        // The clock suffix follows the device 12/24-hour setting; e.g. "dd-MM-yyyy" in English on
        // a 12-hour device ends as "dd/MM/yyyy hh:mm a".
        boolean is24Hour = DateFormat.is24HourFormat(context);
        if (is24Hour)              // 24小时
        {
            date_format += " HH:mm";
        } else {
            date_format += " hh:mm a";
        }
        // millis is an epoch timestamp, such as the value saved by setLastUpdateTime.
        return DateFormat.format(date_format, new Date(millis)).toString();
    }

    /**
     * Returns a pattern, not formatted text, so the caller must format a date with it; it does not
     * touch preferences and is not synchronized.
     */
    public String formatDateForWidget(Context context) {
        String language = Locale.getDefault().getLanguage();
        String date_format = "";
        if ("zh".equals(language)) {
            date_format = "EE,MMMd" + context.getResources().getString(R.string.ri);
        } else {
            date_format = "EE,MMM d";
        }
        return date_format;
    }

    public synchronized boolean getWidgetState(Context context) {
        // Defaults to true when the key has never been written.
        return getPrefs(context).getBoolean("key_widget_state", true);
    }

    public synchronized void setWidgetState(Context context, boolean status) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("key_widget_state",status);
        editor.apply();
    }

    public synchronized boolean getInternetState(Context context) {
        // Defaults to false until setInternetState writes it.
        return getPrefs(context).getBoolean("internet_state", false);
    }

    public synchronized void setInternetState(Context context, boolean status) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("internet_state",status);
        editor.apply();
    }

    public synchronized void clearStorage(Context context) {
        // Clears every key in the default preferences, including city counts and location codes,
        // but not the "weather_settings" file or NightMode's per-city file.
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.clear();
        editor.apply();
    }

    public synchronized int getNightMode(Context context) {
        // A single global int, separate from the per-city flags kept by NightMode; it is 0 when
        // never set.
        return getPrefs(context).getInt("key_night_mode", 0);
    }

    public synchronized void setNightMode(Context context, int nightMode) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("key_night_mode",nightMode);
        editor.apply();
    }

    public synchronized  boolean getMobileDataState(Context context) {
        // Defaults to true when the key is absent.
        return getPrefs(context).getBoolean("key_mobile_data_state",true);
    }
    public synchronized  boolean getFirstUpdateState(Context context){
        // Reads true until setFirstUpdateState(false) is called, so the first widget update is
        // detected through the default.
        return getPrefs(context).getBoolean("key_widget_first_update", true);

    }
    public synchronized  void setFirstUpdateState(Context context,boolean status){
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("key_widget_first_update",status);
        editor.apply();
    }

    public synchronized  void setFirstAutoUpdate(Context context, boolean status){
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("auto_update_status",status);
        editor.apply();
    }
    public synchronized  boolean getFirstAutoUpdate(Context context){
        // The auto-update, auto-location and warning-check flags default to false, unlike the
        // first-refresh and first-update flags, which default to true.
        return getPrefs(context).getBoolean("auto_update_status",false);
    }
    public  synchronized void setFirstAutoLocation(Context context, boolean status){
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("auto_location_status",status);
        editor.apply();
    }
    public synchronized  boolean getFirstAutoLocation(Context context){
        return getPrefs(context).getBoolean("auto_location_status",false);
    }
    public synchronized void setFirstCheckWarning(Context context, boolean status){
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("check_warning_status",status);
        editor.apply();
    }
    public synchronized boolean getFirstCheckWarning(Context context){
        return getPrefs(context).getBoolean("check_warning_status",false);
    }
}
