/*
 * Stand-in for com.samsung.android.sdk.sensorextension.SsensorExtension of Samsung's Sensor
 * Extension SDK (vendor SDK, served by no registry): initialised over Android's SensorManager; a
 * feature (extension sensor type) is enabled when the device has its native sensor.
 */
package com.samsung.android.sdk.sensorextension;

import android.content.Context;
import android.hardware.SensorManager;

public class SsensorExtension {
    private static final int VERSION_CODE = 1;

    private SensorManager manager;

    public void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("SensorExtension : context is null");
        }
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Whether initialize has run. */
    boolean a() {
        return manager != null;
    }

    public boolean isFeatureEnabled(int type) {
        int nativeType = Ssensor.toNative(type);
        return manager != null && nativeType != -1 && manager.getDefaultSensor(nativeType) != null;
    }

    public int getVersionCode() {
        return VERSION_CODE;
    }
}
