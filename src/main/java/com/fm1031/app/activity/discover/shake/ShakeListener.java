/*
 * Detects a shake by sampling accelerometer readings and comparing each accepted reading with the
 * previous one. When the change per unit of time is large enough, it calls the registered
 * OnShakeListener. The constructor calls start() right away, so the sensor is registered as soon
 * as the object exists, and stop() unregisters it. Between events the class keeps the last
 * accepted reading, its time and the time of the last reported shake.
 */
package com.fm1031.app.activity.discover.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：监听加速度传感器，两次读数间的加速度变化够大时算一次摇动，两次摇动至少相隔 1 秒。
 */
public class ShakeListener implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    /** 每秒的加速度变化量（放大 10000 倍）超过它算摇动 */
    private static final int SPEED_THRESHOLD = 3000;
    /**
     * Readings that arrive less than 70 ms after the last accepted one are dropped, so each change
     * is measured over at least 70 ms.
     */
    private static final int UPDATE_INTERVAL = 70;
    /**
     * Minimum gap in milliseconds between two onShake callbacks.
     */
    private static final int SHAKE_INTERVAL = 1000;

    private final Context mContext;
    private SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;
    private float mLastX, mLastY, mLastZ;
    private long mLastUpdateTime;
    private long mLastShakeTime;

    public ShakeListener(Context context) {
        mContext = context;
        start();
    }

    public void start() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        // Zero marks "no baseline yet", so after a restart the first reading only becomes the
        // baseline and is never compared with a reading from before stop().
        mLastUpdateTime = 0;
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - mLastUpdateTime;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The first reading after start() only sets the baseline and reports nothing.
        if (mLastUpdateTime == 0) {
            mLastUpdateTime = now;
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            return;
        }
        if (interval < UPDATE_INTERVAL) {
            return;
        }
        mLastUpdateTime = now;
        float dx = x - mLastX, dy = y - mLastY, dz = z - mLastZ;
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        // Length of the change vector per millisecond, scaled by 10000. For example, a change of
        // length 21 over 70 ms gives 21 / 70 * 10000 = 3000, which reaches the threshold, while a
        // change of (3,4,0) over 100 ms gives 500 and does not.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        // mLastShakeTime starts at 0, so the first qualifying reading always fires; later shakes
        // within 1000 ms of the last one are swallowed.
        if (speed >= SPEED_THRESHOLD && now - mLastShakeTime >= SHAKE_INTERVAL) {
            mLastShakeTime = now;
            if (mOnShakeListener != null) {
                mOnShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
