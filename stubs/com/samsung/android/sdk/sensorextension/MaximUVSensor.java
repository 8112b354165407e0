/*
 * Stand-in for com.samsung.android.sdk.sensorextension.MaximUVSensor of Samsung's Sensor Extension
 * SDK (vendor SDK, served by no registry): the Maxim UV sensor read over Android's SensorManager,
 * each reading handed to the registered listener as an h.
 */
package com.samsung.android.sdk.sensorextension;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Hashtable;

class MaximUVSensor {
    private final SensorManager manager;
    private final int nativeType;
    private final Hashtable<i, SensorEventListener> listeners = new Hashtable<>();

    MaximUVSensor(Context context, int nativeType) {
        this.manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.nativeType = nativeType;
    }

    /** Registers the listener; false when the device has no such sensor. */
    boolean a(final i listener, int samplingPeriodUs, int maxReportLatencyUs) {
        Sensor sensor = manager.getDefaultSensor(nativeType);
        if (sensor == null) {
            return false;
        }
        SensorEventListener adapter = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                listener.a(new h(event.values.clone()));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        a(listener);
        listeners.put(listener, adapter);
        return manager.registerListener(adapter, sensor, samplingPeriodUs, maxReportLatencyUs);
    }

    /** Unregisters the listener; an unknown one is ignored. */
    void a(i listener) {
        SensorEventListener adapter = listeners.remove(listener);
        if (adapter != null) {
            manager.unregisterListener(adapter);
        }
    }
}
