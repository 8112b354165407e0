/*
 * Stand-in for com.samsung.android.sdk.sensorextension.SsensorEvent of Samsung's Sensor Extension
 * SDK (vendor SDK, served by no registry): the values of one extension sensor reading, taken from
 * an Android SensorEvent or from a UV sensor reading.
 */
package com.samsung.android.sdk.sensorextension;

import android.hardware.SensorEvent;

public class SsensorEvent {
    public final Ssensor sensor;
    public final float[] values;

    SsensorEvent(SensorEvent event) {
        this.sensor = new Ssensor(event.sensor);
        this.values = event.values.clone();
    }

    SsensorEvent(Ssensor sensor, h event) {
        this.sensor = sensor;
        this.values = event.values.clone();
    }
}
