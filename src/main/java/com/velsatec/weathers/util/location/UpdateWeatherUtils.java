/*
 * Fetches weather for saved cities and stores it. doGetWeather gets current weather and warnings
 * for one city through AccuWeatherUtils, saves today's data under WeatherMainActivity.WEATHER_LOCK
 * and replaces the stored warnings. updateAllCityWeather runs it for every city in the database,
 * and updateLocateCityWeather runs it for one city; each then broadcasts so the views refresh.
 * Both update methods are static synchronized, so they never run at the same time through this
 * class.
 */
package com.velsatec.weathers.util.location;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.velsatec.weathers.activity.WeatherMainActivity;
import com.velsatec.weathers.bean.CityBean;
import com.velsatec.weathers.bean.WeatherInfo;
import com.velsatec.weathers.bean.WeatherWarning;
import com.velsatec.weathers.bean.WeathersInfo;
import com.velsatec.weathers.db.baseunit.CurInfo;
import com.velsatec.weathers.util.LogUtils;
import com.velsatec.weathers.util.config.SettingsManager;
import com.velsatec.weathers.util.search.WeatherUtils;
import com.velsatec.weathers.util.search.accu.AccuWeatherUtils;
import com.velsatec.weathers.widget.WeatherWidgetProvider;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateWeatherUtils {
    /**
     * A shared cached thread pool, exposed as a public static field.
     */
    public static ExecutorService WEATHER_EXECUTORS = Executors.newCachedThreadPool();

    public static final String TAG = "UpdateWeatherUtils";
    public static final String LOW_POWER_MODE = "low_power";

    /**
     * Reads the SIM operator code and SIM country ISO; if reading either throws, the result is
     * false.
     */
    public static boolean isCN(Context context) {
        boolean isCN = false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mcc;
        String countryIso;
        try {
            mcc = tm.getSimOperator();
            countryIso = tm.getSimCountryIso().toUpperCase(Locale.US);
        } catch (Exception e) {
            return isCN;
        }
        LogUtils.d(TAG, "mcc = " + mcc + " countryIso = " + countryIso);
        // && binds tighter than ||, so either an operator code starting with "460" or a country
        // ISO containing "CN" alone is enough.
        if (!TextUtils.isEmpty(mcc) && mcc.startsWith("460") || !TextUtils.isEmpty(countryIso) && countryIso.contains("CN")) {
            isCN = true;
        }
        return isCN;
    }

    /**
     * Returns true only when today's weather was fetched and saved. The warning refresh runs
     * whether or not the weather fetch succeeded.
     */
    public static boolean doGetWeather(Context mContext, String cityCode, String cityName) {
        boolean isSaveSuccess = false;
        WeatherInfo weatherInfo;
        LogUtils.d(TAG, "doGetWeather cityCode-name: " + cityCode + "-" + cityName);
        AccuWeatherUtils accuWeatherUtils = new AccuWeatherUtils("", cityCode,
                WeatherUtils.getLanguage(mContext), "");
        weatherInfo = accuWeatherUtils.getWeathers(cityCode, cityName, "", "", mContext);
        if (weatherInfo != null) {
            WeathersInfo weatherTodayInfo = new WeathersInfo();
            WeathersInfo todayInfo = weatherTodayInfo.getWeathersInfo(weatherInfo, 0, "");
            // When no today entry can be built from the response, a placeholder holding only the
            // city key and name is saved instead.
            if (todayInfo == null) {
                todayInfo = new WeathersInfo();
                CurInfo curInfo = new CurInfo();
                curInfo.setKey(cityCode);
                curInfo.setCity(cityName);
                todayInfo.setmCurInfo(curInfo);
            }
            // Saves while holding the WeatherMainActivity.WEATHER_LOCK monitor, which serialises
            // the save with any other code that locks on it.
            synchronized (WeatherMainActivity.WEATHER_LOCK) {
                isSaveSuccess = weatherTodayInfo.ToSaveWeathersInfo(cityCode, todayInfo, mContext);
            }
        }
        List<WeatherWarning> list = new AccuWeatherUtils("", cityCode,
                WeatherUtils.getLanguage(mContext), "").getWeatherWarningInfo(cityCode, "", "");
        // Old warnings are deleted before saving, so a null or empty fetch leaves the city with no
        // stored warnings. The list read back from the database is then passed to
        // ToSaveWeatherWarning.
        WeatherWarning.deleteWeatherWarningByCode(cityCode, mContext);
        if (list != null && list.size() > 0) {
            WeatherWarning.saveWarningToDatabase(cityCode, mContext, list);
        }
        list = WeatherWarning.readWarningToDatabase(mContext, cityCode);
        WeatherWarning.ToSaveWeatherWarning(cityCode, list, mContext);
        return isSaveSuccess;
    }

    public static synchronized void updateAllCityWeather(Context context) {
        LogUtils.d(TAG, "updateAllCityWeather");

        CityBean cityBean = new CityBean();
        List<CityBean> tmpcityInfoList = cityBean.getCityListFromDatabase(context);

        // With no saved cities the loop is skipped, but the update time is still stamped and the
        // broadcast is still sent.
        if (null != tmpcityInfoList && tmpcityInfoList.size() > 0) {
            for (CityBean cityInfo : tmpcityInfoList) {
                doGetWeather(context, cityInfo.getCityKey(), cityInfo.getCityName());
            }
        }
        SettingsManager.getInstance().setLastUpdateTime(context);
        try {
            //发广播，通知UI更新
            Intent pushIntent = new Intent();
            pushIntent.setAction("com.velsatec.weather.UPDATE_VIEW");
            // Setting the package limits delivery to this app's own receivers.
            pushIntent.setPackage(context.getPackageName());
            context.sendBroadcast(pushIntent);
        } catch (Exception e) {
            Log.e(TAG, "updateAllCityWeather: e = " + e.toString());
        }
    }

    public static synchronized boolean updateLocateCityWeather(Context context, String locateCityCode, String locateCityName, boolean isLocate) {
        LogUtils.d(TAG, "updateLocateCityWeather cityname-cityCode: " + locateCityName + "-" + locateCityCode);
        boolean updateResult = doGetWeather(context, locateCityCode, locateCityName);
        // The widget result broadcast and the single-city view broadcast are sent only when
        // isLocate is true; the save result is returned either way.
        if (isLocate) {
            Intent intentUpdCard;
            if (updateResult) {
                intentUpdCard = new Intent("com.velsatec.weathers.WIDGET_REFRESH_SUCCESS");
            } else {
                intentUpdCard = new Intent("com.velsatec.weathers.WIDGET_REFRESH_FAIL");
            }
            intentUpdCard.setClass(context, WeatherWidgetProvider.class);
            context.sendBroadcast(intentUpdCard);
            Intent updIntent = new Intent("com.velsatec.weather.UPDATE_VIEW");
            // The extras mark this as a one-city refresh and carry the city code.
            updIntent.putExtra("onecityupdate", true);
            updIntent.putExtra("onecitycode", locateCityCode);
            updIntent.setPackage(context.getPackageName());
            context.sendBroadcast(updIntent);
        }
        return updateResult;
    }

    public static String getStr(Context context, int str_id) {
        return context.getResources().getString(str_id);
    }
}
