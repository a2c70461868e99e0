package com.zero.adx.util;

import com.zero.iad.core.service.RunTimer;

/**
 * ADX's name for the in-house SDK's one-shot load timeout (RunTimer); ADX stops it with cancel().
 */
public class AdTimeoutTimer extends RunTimer {

    public void cancel() {
        resetTimerTask();
    }
}
