/*
 * Counts down a fixed duration on a Handler, calling onTick with the remaining milliseconds at
 * each interval and onFinish once time is up. start fixes an absolute stop time from
 * elapsedRealtime, so ticks follow the clock instead of adding up delays, and each handled message
 * schedules the next one. cancel sets a flag and removes pending messages, and a later start
 * begins again from the full duration. The public methods and the message handler lock the same
 * timer instance.
 */
package com.zero.iad.core.service;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {

    private final long millisInFuture;//总倒计时时长
    private final long countDownInterval;//倒计时间隔
    private boolean cancelled = false;//手动停止
    /**
     * The no-argument Handler binds to the looper of the thread that creates the timer, so that
     * thread needs a Looper and the callbacks run on it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                //剩余时长
                final long millisLeft = stopTimeInMillis - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    //剩余时长回调
                    onTick(millisLeft);
                    // take into account user's onTick taking time to execute
                    long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay = 0;
                    // For the last partial interval the wait is only what remains; for example,
                    // 300 ms left, a 1000 ms interval and a 50 ms onTick give a 250 ms delay.
                    if (millisLeft < countDownInterval) {
                        delay = millisLeft - tickDuration;
                        if (delay < 0) {
                            delay = 0;
                        }
                    } else {
                        // For example, a 1000 ms interval and a 2300 ms onTick give -1300, which
                        // is raised to 700 so the next tick falls on the following interval
                        // boundary.
                        delay = countDownInterval - tickDuration;
                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += countDownInterval;
                    }
                    sendMessageDelayed( obtainMessage(1), delay );
                }
            }
        }
    };

    /**
     *
     * @param millisInFuture    共多长时间
     * @param countDownInterval    倒计时间隔
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }
    //倒计时结束回调，需要子类实现动作
    public abstract void onFinish();
    //倒计时间隔回调，需要子类实现动作
    public abstract void onTick(long millisUntilFinished);

    private long stopTimeInMillis;
    public synchronized final void cancel() {
        cancelled = true;
        mHandler.removeMessages(1);
    }

    public synchronized final CountDownTimer start() {
        cancelled = false;

        //马上结束
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            //这个时刻就是停止的时刻
            stopTimeInMillis = SystemClock.elapsedRealtime() + millisInFuture;
            //启动
            mHandler.sendMessage(mHandler.obtainMessage(1));
        }
        return this;
    }
}
