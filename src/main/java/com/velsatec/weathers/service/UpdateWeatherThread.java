/*
 * A Runnable, run on the shared weather executor, that refreshes weather data and then tells the
 * widget to refresh. Which update runs depends on how it was started. A widget start updates only
 * the located city and records success or failure for analytics. A job start, or a compatibility
 * start with a handler, updates all cities. When it finishes, it posts FINISH_UPDATE to the
 * caller's Handler, with the JobParameters attached when there are any.
 */
package com.velsatec.weathers.service;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.velsatec.weathers.R;
import com.velsatec.weathers.activity.WeatherMainActivity;
import com.velsatec.weathers.util.LogUtils;
import com.velsatec.weathers.util.config.SettingsManager;
import com.velsatec.weathers.util.location.UpdateWeatherUtils;
import com.velsatec.weathers.util.others.GoogleAnalyseUtils;
import com.velsatec.weathers.util.search.WeatherUtils;
import com.velsatec.weathers.widget.WeatherWidgetProvider;

public class UpdateWeatherThread implements Runnable {
    /**
     * The message code posted to the caller's Handler when run ends; obj holds the JobParameters
     * for a job start.
     */
    public static final int FINISH_UPDATE = 201;
    private Context mContext;
    private Handler mHandler;
    private JobParameters jobParameters;
    private boolean mWidgetStart;
    /**
     * This flag is set only through setCompatibleServiceStart, which executeForCompat calls.
     */
    private boolean compatibleServiceStart = false;

    private UpdateWeatherThread() {
    }

    private UpdateWeatherThread(Context context, Handler handler, JobParameters jobParameters, boolean widgetStart, boolean compatibleServiceStart) {
        this.mContext = context;
        this.mHandler = handler;
        this.jobParameters = jobParameters;
        this.mWidgetStart = widgetStart;
    }

    /**
     * Used by a scheduled job; the update runs only if the handler is non-null as well.
     */
    public static void execute(Context context, Handler handler, JobParameters jobParameters) {
        UpdateWeatherUtils.WEATHER_EXECUTORS.execute(new UpdateWeatherThread(context, handler, jobParameters, false, false));
    }

    public static void execute(Context context, Handler handler, boolean widgetStart) {
        UpdateWeatherUtils.WEATHER_EXECUTORS.execute(new UpdateWeatherThread(context, handler, null, widgetStart, widgetStart));
    }

    /**
     * Does nothing on API LOLLIPOP and above; below it, an all-city update runs without any job.
     */
    public static void executeForCompat(Context context, Handler handler) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            UpdateWeatherThread updateWeatherThread = new UpdateWeatherThread(context, handler, null, false, false);
            updateWeatherThread.setCompatibleServiceStart(true);
            UpdateWeatherUtils.WEATHER_EXECUTORS.execute(updateWeatherThread);
        }
    }

    @Override
    public void run() {
        // Holds WeatherMainActivity.LOCK for the whole update, so this code does not run at the
        // same time as other code that locks the same object.
        synchronized (WeatherMainActivity.LOCK) {
            if (WeatherUtils.isNetworkAvailable(mContext)) {
                String locatCode = SettingsManager.getInstance().getLocatLocationAccuCode(mContext);
                // If no located city code is stored, no update runs, but the widget refresh
                // broadcast below is still sent.
                if (locatCode != null) {
                    // A widget start takes priority over the other modes and updates only the
                    // located city, by its stored code and name.
                    if (mWidgetStart) {
                        String cityName = SettingsManager.getInstance().getLocatLocationName(mContext);
                        boolean updateSucess = UpdateWeatherUtils.updateLocateCityWeather(mContext, locatCode, cityName, true);
                        GoogleAnalyseUtils utils = new GoogleAnalyseUtils();
                        if (updateSucess) {
                            utils.sendAction(UpdateWeatherUtils.getStr(mContext, R.string.ga_net),
                                    UpdateWeatherUtils.getStr(mContext, R.string.ga_auto_get_weather),
                                    UpdateWeatherUtils.getStr(mContext, R.string.ga_success));
                        } else {
                            utils.sendAction(UpdateWeatherUtils.getStr(mContext, R.string.ga_net),
                                    UpdateWeatherUtils.getStr(mContext, R.string.ga_auto_get_weather),
                                    UpdateWeatherUtils.getStr(mContext, R.string.ga_fail));
                        }
                    } else if (mHandler != null && jobParameters != null) {
                        UpdateWeatherUtils.updateAllCityWeather(mContext);
                    } else if (mHandler != null && compatibleServiceStart) {
                        UpdateWeatherUtils.updateAllCityWeather(mContext);
                    }
                }
            } else {
                //网络错误
                LogUtils.d("UpdateWeatherThread", "run no network");
                // Only a widget start tells the widget about the network failure; other starts
                // only log it.
                if (mWidgetStart) {
                    Intent intent = new Intent("com.velsatec.weathers.WIDGET_REFRESH_NETWORKFAIL");
                    intent.setClass(mContext, WeatherWidgetProvider.class);
                    mContext.sendBroadcast(intent);
                }
            }
            // Sent after every run, whether or not an update happened, so the widget always gets
            // to refresh.
            Intent intent2 = new Intent("com.velsatec.weathers.WIDGET_REFRESH_NOCITY");
            intent2.setClass(mContext, WeatherWidgetProvider.class);
            mContext.sendBroadcast(intent2);
        }
        // Completion is posted outside the lock; a run with no handler posts nothing.
        if (mHandler != null && jobParameters != null) {
            Message.obtain(mHandler, FINISH_UPDATE, jobParameters).sendToTarget();
        } else if (mHandler != null) {
            Message.obtain(mHandler, FINISH_UPDATE).sendToTarget();
        }
    }


    public void setCompatibleServiceStart(boolean compatibleServiceStart) {
        this.compatibleServiceStart = compatibleServiceStart;
    }

}
