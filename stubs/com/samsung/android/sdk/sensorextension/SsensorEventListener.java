/*
 * Stand-in for com.samsung.android.sdk.sensorextension.SsensorEventListener of Samsung's Sensor
 * Extension SDK (vendor SDK, served by no registry): receives the readings of continuous
 * extension sensors.
 */
package com.samsung.android.sdk.sensorextension;

public interface SsensorEventListener {
    void OnSensorChanged(SsensorEvent event);
}
