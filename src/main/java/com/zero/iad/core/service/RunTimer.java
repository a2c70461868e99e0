package com.zero.iad.core.service;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot load timeout on the main thread: runTimerTask() starts it for the schedule time in
 * milliseconds, resetTimerTask() stops it, and when it runs out the callback's isTimeOut() is
 * called.
 */
public class RunTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeOutCallback timeOutCallback;
    private int scheduleTime;

    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            if (timeOutCallback != null) {
                timeOutCallback.isTimeOut();
            }
        }
    };

    public void setTimeOutCallback(TimeOutCallback timeOutCallback) {
        this.timeOutCallback = timeOutCallback;
    }

    public void setScheduleTime(int scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void runTimerTask() {
        handler.removeCallbacks(timeOutTask);
        handler.postDelayed(timeOutTask, scheduleTime);
    }

    public void resetTimerTask() {
        handler.removeCallbacks(timeOutTask);
    }

    public interface TimeOutCallback {
        void isTimeOut();
    }
}
