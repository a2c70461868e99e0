package com.transsion.ga;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a connectivity change, uploads what is cached (AthenaAnalytics.submitAll checks that a data
 * connection is up).
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AthenaAnalytics.submitAll();
    }
}
