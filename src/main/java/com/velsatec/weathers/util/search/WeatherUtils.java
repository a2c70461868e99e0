/*
 * Shared helpers for the weather screens: a weekday token mapped to a localized name, a network
 * check that honours the app's mobile-data setting, severe-weather warning notifications, and the
 * current language code. Both showNotification overloads fill the weather_notification layout, one
 * from a single WeatherWarning and one as a summary of several, and both open WeatherMainActivity
 * when tapped. They share one channel id and one PendingIntent request code, so only the index
 * decides whether a post adds a notification or replaces an earlier one.
 */
package com.velsatec.weathers.util.search;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.velsatec.weathers.R;
import com.velsatec.weathers.activity.WeatherMainActivity;
import com.velsatec.weathers.bean.WeatherWarning;
import com.velsatec.weathers.util.LogUtils;
import com.velsatec.weathers.util.config.SettingsManager;
import com.velsatec.weathers.util.config.WeatherIconMapper;

import java.util.Locale;

public class WeatherUtils {

    /**
     * Maps an English day name, three-letter abbreviation or number to a weeknames entry: Sunday,
     * Sun or 1 gives index 1, up to Friday, Fri or 6 giving index 6. Anything else, including
     * Saturday, Sat, 7 or a different case such as mon, gives index 7. E.g. Wed picks weeks[4].
     * The array needs at least eight entries, and now must not be null because equals is called on
     * it.
     */
    public static String getweek(Context ctx, String now) {
        String[] weeks = ctx.getResources().getStringArray(R.array.weeknames);
        String nowweek = weeks[7];
        Log.d("testweekstr", "getweek week:" + now);
        if (now.equals("Sunday") || now.equals("Sun") || now.equals("1")) {
            nowweek = weeks[1];
        } else if (now.equals("Monday") || now.equals("Mon") || now.equals("2")) {
            nowweek = weeks[2];
        } else if (now.equals("Tuesday") || now.equals("Tue") || now.equals("3")) {
            nowweek = weeks[3];
        } else if (now.equals("Wednesday") || now.equals("Wed") || now.equals("4")) {
            nowweek = weeks[4];
        } else if (now.equals("Thursday") || now.equals("Thu") || now.equals("5")) {
            nowweek = weeks[5];
        } else if (now.equals("Friday") || now.equals("Fri") || now.equals("6")) {
            nowweek = weeks[6];
        }
        return nowweek;
    }

    /**
     * when if data is close,or airplane mode ,return false
     */
    public static boolean isNetworkAvailable(Context context) {

        // Without a ConnectivityManager, or without an active network as in airplane mode, the
        // method returns false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            LogUtils.e("WeatherUtils", "cannot get ConnectivityManager");

        } else {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if (netWorkInfo != null && netWorkInfo.isAvailable()) {
                LogUtils.e("WeatherUtils", "Connect type" + netWorkInfo.getType());
                // Because && binds tighter than ||, the mobile-data setting gates only the mobile
                // case. On mobile data with the setting off the result is false, while Wi-Fi or
                // Ethernet gives true whatever the setting.
                return SettingsManager.getInstance().getMobileDataState(context)
                        && netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                        || netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        || netWorkInfo.getType() == ConnectivityManager.TYPE_ETHERNET;
            }
        }

        return false;
    }


    /**
     * Posts one warning in the custom layout. The icon comes from the warning's icon name, and the
     * background from its level, wrapped in a one-element array so the same level mapper serves
     * both overloads. A null city, text or type shows as empty text.
     */
    public static void showNotification(Context mContext, WeatherWarning warning, int index) {
        Log.d("NotifyLog","showNotification: 1");
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // make RemoteViews
        RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.weather_notification);
        mRemoteViews.setImageViewResource(R.id.notification_img, WeatherIconMapper.getDrawableIdByWarningName(warning.getWarningIcon()));
        mRemoteViews.setImageViewResource(R.id.notification_bg, WeatherIconMapper.getDrawableIdByLevels(new String[]{warning.getWarningLevel()}));
        mRemoteViews.setTextViewText(R.id.notification_cityname, warning.getCityName() == null ? "" : warning.getCityName());
        mRemoteViews.setTextViewText(R.id.notification_content, warning.getWarningText() == null ? "" : warning.getWarningText());
        mRemoteViews.setTextViewText(R.id.notification_weather, warning.getWarningType() == null ? "" : warning.getWarningType());

        // create intent
        Intent intent = new Intent(mContext, WeatherMainActivity.class);
        // Starting an activity from a context that may not be an Activity requires the new-task
        // flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both overloads use request code 0 with the same intent, so they share one PendingIntent,
        // which FLAG_UPDATE_CURRENT refreshes in place.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 兼容Android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "warn_channel_id";
            // Creating a channel whose id already exists does not add a second channel, so this
            // runs on every post; LOW importance shows the notification without sound.
            NotificationChannel channel = new NotificationChannel(channelId, mContext.getResources().getString(R.string.delete_warning), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(mContext, channelId);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.ic_warning_notification);
            builder.setContentIntent(contentIntent);
            builder.setCustomContentView(mRemoteViews);
            Notification notification = builder.build();
            mNotificationManager.notify(index, notification);

        } else {
            try{
                // Below O there are no channels, so the compat builder gets a null channel id; any
                // failure to build or post is logged as a warning and the notification is skipped.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, null);
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.drawable.ic_warning_notification);
                builder.setContentIntent(contentIntent);
                builder.setCustomContentView(mRemoteViews);
                Notification notification = builder.build();
                mNotificationManager.notify(index, notification);
            } catch(Exception e){
                Log.w("WeatherUtils", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Posts a summary for several warnings: the warn_more icon, a background picked from all the
     * levels in colors, the shared prompt text, and count in the weather view. The city-name view
     * keeps the layout's own text. Posting with a single warning's index replaces that
     * notification.
     */
    public static void showNotification(Context context, String count, int index, String[] colors) {
        Log.d("NotifyLog","showNotification: 2");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_notification);
        views.setImageViewResource(R.id.notification_img, R.drawable.warn_more);
        views.setImageViewResource(R.id.notification_bg, WeatherIconMapper.getDrawableIdByLevels(colors));
        views.setTextViewText(R.id.notification_content, context.getResources().getString(R.string.warning_prompt));
        views.setTextViewText(R.id.notification_weather, count);
        Intent intent = new Intent(context, WeatherMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent ni = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 兼容Android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "warn_channel_id";
            NotificationChannel channel = new NotificationChannel(channelId, context.getResources().getString(R.string.delete_warning), NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context, channelId);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.ic_warning_notification);
            builder.setContentIntent(ni);
            builder.setCustomContentView(views);
            Notification notification = builder.build();
            manager.notify(index, notification);
        } else {
            try{
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context,null);
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.drawable.ic_warning_notification);
                builder.setContentIntent(ni);
                builder.setCustomContentView(views);
                Notification notification = builder.build();
                manager.notify(index, notification);
            } catch(Exception e){
                Log.w("WeatherUtils", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns the language code, e.g. en, from the first configured locale on API 24 and later, or
     * from the default locale before that. Null or empty becomes an empty string, so callers
     * always get a non-null value.
     */
    public static String getLanguage(Context context) {
        String language;
        if (Build.VERSION.SDK_INT >= 24) {
            language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage();
        }
        if (language == null || language.equals("")) {
            language = "";
        }
        return language;
    }
}
