/*
 * Starts a weather refresh when the device regains a network connection. It reacts only when the
 * stored internet state says the device was offline and the active network is now connected. In
 * every other case it only writes a log line.
 */
package com.velsatec.weathers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.velsatec.weathers.service.UpdateWeatherService;
import com.velsatec.weathers.util.LogUtils;
import com.velsatec.weathers.util.config.SettingsManager;

public class NetWorkChangReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The whole check runs only on API levels above LOLLIPOP; on older devices the broadcast
        // is ignored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Having no active network at all ends the call here, before getActiveNetworkInfo is
            // dereferenced.
            if (connectivityManager.getActiveNetworkInfo() == null) return;
            boolean isConnected = connectivityManager.getActiveNetworkInfo().isConnected();
            boolean initConnected = SettingsManager.getInstance().getInternetState(context);
            LogUtils.d("NetWorkChangReceiver", "onReceive: isConnected = " + isConnected + " initIsConnected = " + initConnected);
            // Only the offline-to-connected change triggers work, so repeated connected broadcasts
            // do nothing while the stored state says connected.
            if (!initConnected && isConnected) {
                Intent updateIntent = new Intent(context, UpdateWeatherService.class);
                updateIntent.putExtra("widget_start", true);
                // From Android O onward, a service started from the background must be started as
                // a foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(updateIntent);
                } else {
                    context.startService(updateIntent);
                }
            } else {
                LogUtils.d("NetWorkChangReceiver", "onReceive: ");
            }
        }
    }
}
