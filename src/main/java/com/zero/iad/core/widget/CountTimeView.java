package com.zero.iad.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zero.iad.core.service.CountDownTimer;

/**
 * Skip button with a countdown of the seconds an ad is shown. It starts by itself once attached to a
 * window while visible (the splash ad), or when start() is called (the full-screen ad adds it hidden
 * and starts it when the ad shows). A tap is a skip: it ends the countdown, so onFinish does not follow.
 */
public class CountTimeView extends TextView implements View.OnClickListener {

    public interface CountDownTimerListener {
        void onStart();

        void onFinish();

        void onClick();
    }

    private int startTime;
    private CountDownTimer timer;
    private CountDownTimerListener listener;

    public CountTimeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
        setOnClickListener(this);
    }

    /**
     * @param startTime seconds to count down from
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
        showSeconds(startTime);
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        cancel();
        timer = new CountDownTimer(startTime * 1000L, 1000) {
            @Override
            public void onFinish() {
                showSeconds(0);
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                showSeconds((int) ((millisUntilFinished + 999) / 1000));
            }
        };
        if (listener != null) {
            listener.onStart();
        }
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null && getVisibility() == VISIBLE) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        cancel();
        if (listener != null) {
            listener.onClick();
        }
    }

    private void showSeconds(int seconds) {
        setText("Skip " + seconds);
    }
}
