/*
 * Turns a map Marker to follow the azimuth from the orientation sensor. registerSensorListener
 * starts updates, setCurrentMarker chooses the marker, and unRegisterSensorListener stops updates.
 * Each event must pass a 100 ms throttle and a 3-degree change check before the marker is turned.
 */
package com.lorvinia.djim.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.model.Marker;

/**
 * 按手机朝向(方向传感器)转动定位点图标
 */
public class SensorEventHelper implements SensorEventListener {

    private static final int TIME_SENSOR = 100;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private long lastTime;
    private float mAngle;
    private Marker mMarker;

    public SensorEventHelper(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void registerSensorListener() {
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(this, mSensor);
    }

    public void setCurrentMarker(Marker marker) {
        mMarker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events that arrive within TIME_SENSOR ms of the last applied rotation are dropped;
        // lastTime is updated only when a rotation passes both checks.
        if (System.currentTimeMillis() - lastTime < TIME_SENSOR || event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }
        float x = event.values[0];
        // 变化不足 3 度不转
        if (Math.abs(mAngle - x) < 3.0f) {
            return;
        }
        mAngle = Float.isNaN(x) ? 0 : x;
        if (mMarker != null) {
            // The marker angle runs opposite to the azimuth, so a heading of 90 degrees becomes
            // 270.
            mMarker.setRotateAngle(360 - mAngle);
        }
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
