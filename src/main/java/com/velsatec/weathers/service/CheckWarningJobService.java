/*
 * A scheduled job that fetches weather warnings for the located city's code and turns them into
 * notifications. onStartJob hands the work to the shared weather executor and returns true, so the
 * job stays open until the worker posts message 401. The service's Handler then calls jobFinished
 * on its own thread. The very first run only clears a first-run flag, and a run with no stored
 * location code ends at once.
 */
package com.velsatec.weathers.service;

import android.app.AlarmManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velsatec.weathers.bean.WeatherWarning;
import com.velsatec.weathers.util.LogUtils;
import com.velsatec.weathers.util.config.SettingsManager;
import com.velsatec.weathers.util.location.UpdateWeatherUtils;
import com.velsatec.weathers.util.search.WeatherUtils;
import com.velsatec.weathers.util.search.accu.AccuWeatherUtils;

import java.util.List;

public class CheckWarningJobService extends JobService {
    public static final int CHECK_WARNING_JOB_ID = 4001;
    /**
     * Two hours, expressed in milliseconds through AlarmManager.INTERVAL_HOUR.
     */
    public static final long CHECK_PERIODIC_TIME = 2 * AlarmManager.INTERVAL_HOUR;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 401 is sent by WarningCheckTask when it is done; its obj is the
            // JobParameters to finish.
            if (msg.what == 401) {
                JobParameters parameters = (JobParameters) msg.obj;
                jobFinished(parameters, false);
            }
            return true;
        }
    });

    @Override
    public boolean onStartJob(JobParameters params) {
        Context context = getApplicationContext();
        boolean firstCheckWarning = SettingsManager.getInstance().getFirstCheckWarning(context);
        // The first run after the flag is set fetches nothing; it clears the flag and ends the
        // job, so warnings are checked from the next run on.
        if (firstCheckWarning) {
            LogUtils.d("CheckWarningJobService","first checkWarning");
            SettingsManager.getInstance().setFirstCheckWarning(context,false);
            jobFinished(params, false);
            return true;
        }
        String code = SettingsManager.getInstance().getLocatLocationAccuCode(context);
        LogUtils.d("CheckWarningJobService","locationAccuCode = "+code);
        if (!TextUtils.isEmpty(code)) {
            WarningCheckTask.execute(context,mHandler, params, code);
        } else {
            jobFinished(params, false);
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Pending completion messages are dropped so that jobFinished is not called for a job that
        // was already stopped; returning false asks for no reschedule.
        mHandler.removeCallbacksAndMessages(null);
        return false;
    }

    static class WarningCheckTask implements Runnable {
        private Context mContext;
        private Handler mHandler;
        private JobParameters jobParameters;
        private String cityCode;

        private WarningCheckTask() {

        }


        private WarningCheckTask(Context context, Handler handler, JobParameters jobParameters, String cityCode) {
            this.mContext = context;
            this.mHandler = handler;
            this.jobParameters = jobParameters;
            this.cityCode = cityCode;
        }

        public static void execute(Context context,Handler handler, JobParameters jobParameters, String cityCode) {
            UpdateWeatherUtils.WEATHER_EXECUTORS.execute(new WarningCheckTask(context,handler, jobParameters, cityCode));
        }

        @Override
        public void run() {
            // Without a network the fetch is skipped, but the completion message is still sent so
            // the job always ends.
            if (WeatherUtils.isNetworkAvailable(mContext)) {
                try {
                    refreshWarnings(mContext,cityCode);
                } catch (Exception e) {
                    LogUtils.e("CheckWarningThread", "getWeatherWarning exception: " + e.toString());
                }
            }
            if (mHandler != null && jobParameters != null) {
                Message.obtain(mHandler, 401, jobParameters).sendToTarget();
            }
        }

        /**
         * There are five fixed ids, one per warning; a list longer than this falls back to a
         * single summary notification.
         */
        private int[] notificationIds = new int[]{563232, 563233, 563234, 563235, 563236};

        public void refreshWarnings(Context context, String code) {
            if (code != null && !code.equals("")) {
                List<WeatherWarning> weatherWarnings = new AccuWeatherUtils("", code, WeatherUtils.getLanguage(context), "")
                        .getWeatherWarningInfo(code, "", "");
                // Stored warnings for this code are deleted before the new list is saved, so a
                // fetch with no warnings leaves none stored for the code.
                WeatherWarning.deleteWeatherWarningByCode(code, context);
                if (weatherWarnings != null && weatherWarnings.size() > 0) {
                    WeatherWarning.saveWarningToDatabase(code, context, weatherWarnings);
                    // For example, 3 warnings get ids 563232, 563233 and 563234, while 7 warnings
                    // give one notification with id 563237 that carries all seven levels and the
                    // first warning's city name.
                    if (weatherWarnings.size() > notificationIds.length) {
                        String[] warningLevels = new String[weatherWarnings.size()];
                        for (int i = 0; i < weatherWarnings.size(); i++) {
                            warningLevels[i] = weatherWarnings.get(i).getWarningLevel();
                        }
                        WeatherUtils.showNotification(context,weatherWarnings.get(0).getCityName(),563237,warningLevels);
                    } else {
                        for (int i = 0; i < weatherWarnings.size(); i++) {
                            WeatherUtils.showNotification(context,weatherWarnings.get(i),notificationIds[i]);
                        }
                    }
                    LogUtils.d("CheckWarningThread", "showNotification cityCode = " + code);
                }
                // After the notifications, the stored warnings for the code are read back and
                // passed to ToSaveWeatherWarning.
                List<WeatherWarning> oldData = WeatherWarning.readWarningToDatabase(context, code);
                WeatherWarning.ToSaveWeatherWarning(code,oldData,context);
                LogUtils.d("CheckWarningThread", "ToSaveWeatherWarning = " + code);
            }
        }
    }
}
