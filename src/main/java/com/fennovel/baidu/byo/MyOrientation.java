/*
 * Listens to the device orientation sensor between start() and stop() and passes the first value
 * of each reading, the heading in degrees, to the listener given at construction.
 */
package com.fennovel.baidu.byo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器: reports the phone's heading in degrees while started.
 */
public class MyOrientation implements SensorEventListener {

    private final SensorManager sensorManager;
    private final OnOrientationListener listener;

    public MyOrientation(Context context, OnOrientationListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    /** Does nothing on a phone without the sensor. */
    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        // Unregisters this listener from all sensors, so it can be called even when start() found
        // no sensor.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For the orientation sensor, values[0] is the azimuth in degrees, from 0 to 360.
        listener.onOrientation(event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnOrientationListener {
        void onOrientation(float x);
    }
}
