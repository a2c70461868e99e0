/*
 * Switches SDK debug mode from a broadcast: it reads the boolean extra "isDebug", which is false
 * when absent, passes it to TAdManager.setDebug and shows a short toast with the new value.
 */
package com.zero.iad.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zero.iad.core.config.TAdManager;

public class AdZeroReceiver extends BroadcastReceiver {

    private final String debugExtraKey = "isDebug";

    private final String TAG = "AdZeroReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Boolean debug = intent.getBooleanExtra(debugExtraKey, false);
            //设置是否debug 模式方便测试
            TAdManager.setDebug(debug);
            Toast.makeText(context, "ad sdk debug is " + debug, Toast.LENGTH_SHORT).show();
        }
    }
}
