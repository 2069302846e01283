/*
 * Shows a remaining time as an optional day count plus hh:mm:ss, and notifies a listener when it
 * reaches zero. start replaces any running CountDownTimer and shows the first value at once. It
 * then updates the text on each one-second tick and on finish. stop cancels the timer, and
 * detaching from the window calls stop, so a removed view gets no more ticks or end callbacks.
 */
package com.fm1031.app.widget.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时：显示剩余的 “天 时:分:秒”，到 0 时告诉监听者。
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private CountDownTimer mTimer;
    private OnCountdownEndListener mEndListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener l) {
        mEndListener = l;
    }

    public void start(long millis) {
        // Cancels the previous timer first, so only one timer updates the text.
        stop();
        // A zero or negative time shows 00:00:00 and calls the end listener right away, inside
        // this call, without starting a timer.
        if (millis <= 0) {
            updateShow(0);
            if (mEndListener != null) {
                mEndListener.onEnd(this);
            }
            return;
        }
        updateShow(millis);
        mTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateShow(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                updateShow(0);
                if (mEndListener != null) {
                    mEndListener.onEnd(CountdownView.this);
                }
            }
        };
        mTimer.start();
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void updateShow(long millis) {
        // Seconds are rounded up, so 1500 ms shows 00:00:02. Example: 90061000 ms is 90061 s,
        // which gives 1 day, 1 h, 1 min and 1 s and the text 1天 01:01:01. The day part is left out
        // when it is zero.
        long s = (millis + 999) / 1000;
        long day = s / 86400, hour = s / 3600 % 24, min = s / 60 % 60, sec = s % 60;
        setText((day > 0 ? day + "天 " : "") + String.format("%02d:%02d:%02d", hour, min, sec));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
