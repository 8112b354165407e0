/*
 * Stand-in for com.samsung.android.sdk.sensorextension.StriggerEventListener of Samsung's Sensor
 * Extension SDK (vendor SDK, served by no registry): receives the one reading of a one-shot
 * extension sensor.
 */
package com.samsung.android.sdk.sensorextension;

public interface StriggerEventListener {
    void onTrigger(SsensorEvent event);
}
