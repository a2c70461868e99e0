package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.util.WidgetUtil;

/**
 * Registered at runtime by BaseWeatherWidget for ACTION_SCREEN_ON: when the screen turns on the
 * widgets are redrawn, so they show the latest weather and launcher colours.
 */
public final class ScreenReceiver extends BroadcastReceiver {
    private static final String TAG = "ScreenReceiver";

    public void init() {
        Log.d(TAG, "init");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: action = " + intent.getAction());
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            WidgetUtil.INSTANCE.sendRefreshNoCityBroadcast(context);
        }
    }
}
