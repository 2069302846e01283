/*
 * Stand-in for the lx.af app framework (not served): counts from a start value to an end value,
 * one step per interval, on the main thread.
 */
package lx.af.utils;

import android.os.Handler;
import android.os.Looper;

public class CountDownHelper {

    public interface CountDownCallback {
        void onCountDown(int count, boolean end);
    }

    public static class Builder {
        private int mStart;
        private CountDownCallback mCallback;

        public Builder setStartCount(int start) {
            mStart = start;
            return this;
        }

        public Builder setCallback(CountDownCallback callback) {
            mCallback = callback;
            return this;
        }

        public CountDownHelper build() {
            CountDownHelper h = new CountDownHelper(mCallback);
            h.reset(mStart, 0, 1, 1000);
            return h;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CountDownCallback mCallback;
    private int mStart, mEnd, mStep, mCount;
    private long mInterval;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCount = Math.max(mEnd, mCount - mStep);
            boolean end = mCount <= mEnd;
            mCallback.onCountDown(mCount, end);
            if (!end) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    private CountDownHelper(CountDownCallback callback) {
        mCallback = callback;
    }

    public static Builder build() {
        return new Builder();
    }

    public void reset(int start, int end, int step, long interval) {
        stop();
        mStart = start;
        mEnd = end;
        mStep = step;
        mInterval = interval;
        mCount = start;
    }

    /** Starts from the start value; reportStart also reports the start value at once. */
    public void start(boolean reportStart) {
        stop();
        mCount = mStart;
        if (reportStart) {
            mCallback.onCountDown(mCount, mCount <= mEnd);
        }
        mHandler.postDelayed(mTick, mInterval);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }
}
