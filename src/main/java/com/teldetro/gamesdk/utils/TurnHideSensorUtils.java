/*
 * A process-wide singleton listens to the accelerometer and turns a face-down-then-face-up motion
 * into one toggle of a stored hidden flag. isSupportSensor must run first, because it is what
 * obtains the SensorManager that registerSensor needs. setHideValue seeds the flag to match the
 * ball's current state, and unRegisterSensor stops events and drops the callback.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Flip-to-hide for the float ball: turning the device face down and back up toggles the hidden
 * state and reports it to the registered callback.
 */
public class TurnHideSensorUtils implements SensorEventListener {

    /** Gravity along z beyond this (m/s^2) counts as face up or face down. */
    private static final float FLAT = 8f;

    public interface SensorCallback {
        void onReverseUp(boolean isHide);
    }

    private static TurnHideSensorUtils instance;

    private SensorManager mSensorManager;
    private SensorCallback mCallback;
    /**
     * Flipped on each completed turn and kept across re-registration.
     */
    private boolean mHideValue;
    /**
     * Set when a face-down reading is seen, and cleared once a face-up reading completes the turn.
     */
    private boolean mFaceDown;

    private TurnHideSensorUtils() {
    }

    public static synchronized TurnHideSensorUtils getInstance() {
        if (instance == null) {
            instance = new TurnHideSensorUtils();
        }
        return instance;
    }

    public boolean isSupportSensor(Context context) {
        if (context == null) {
            return false;
        }
        // The SensorManager comes from the application context, so holding it does not keep the
        // caller's activity referenced.
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        return mSensorManager != null && mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    /**
     * Starts listening (isSupportSensor must have found the sensor); a callback registered earlier
     * is replaced.
     */
    public void registerSensor(SensorCallback callback) {
        if (mSensorManager == null) {
            return;
        }
        unRegisterSensor();
        mCallback = callback;
        // Cleared so that a face-down reading seen before re-registering cannot complete a turn.
        mFaceDown = false;
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterSensor() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mCallback = null;
    }

    public void setHideValue(boolean hideValue) {
        mHideValue = hideValue;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float z = event.values[2];
        // With gravity about 9.8 along z, -9.8 (face down) sets mFaceDown, and a later +9.8 (face
        // up) toggles the flag, for example from false to true, and reports it. Readings between
        // -8 and 8, as when the device is tilted, change nothing.
        if (z < -FLAT) {
            mFaceDown = true;
        } else if (z > FLAT && mFaceDown) {
            mFaceDown = false;
            mHideValue = !mHideValue;
            if (mCallback != null) {
                mCallback.onReverseUp(mHideValue);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
