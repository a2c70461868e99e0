/*
 * Schedules and cancels a repeating AlarmManager alarm that starts the given service class. Both
 * methods build the same PendingIntent (same intent and request code 0), so stopPollingService
 * cancels the alarm that startPollingService set. Exceptions are only logged.
 */
package com.velsatec.weathers.util.others;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.velsatec.weathers.util.LogUtils;

public class PollingUtils {

    /**
     * 开启轮询服务
     */
    public static void startPollingService(Context context, long seconds, Class<?> cls) {
        try {
            AlarmManager manager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, cls);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The first trigger comes one interval from now on the elapsed-realtime clock. With
            // seconds = 3600, it fires after 3,600,000 ms and then every 3,600,000 ms, and because
            // seconds is a long the product does not overflow int. ELAPSED_REALTIME alarms do not
            // wake a sleeping device.
            long triggerAtTime = SystemClock.elapsedRealtime();
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime
                    + seconds * 1000, seconds * 1000, pendingIntent);
        } catch (Exception e) {
            LogUtils.d("Weather", e.getLocalizedMessage());
        }
    }

    /**
     * 停止轮询服务
     */
    public static void stopPollingService(Context context, Class<?> cls) {
        try {
            AlarmManager manager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, cls);
            // This must match the start call's intent and request code so the system finds the
            // same PendingIntent to cancel.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            manager.cancel(pendingIntent);
        } catch (Exception e) {
            LogUtils.d("Weather", e.getLocalizedMessage());
        }
    }

}
