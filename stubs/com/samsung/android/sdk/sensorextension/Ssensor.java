/*
 * Stand-in for com.samsung.android.sdk.sensorextension.Ssensor of Samsung's Sensor Extension SDK
 * (vendor SDK, served by no registry): an extension sensor over an android.hardware.Sensor of one
 * of the vendor types. Only the members the app calls.
 */
package com.samsung.android.sdk.sensorextension;

import android.hardware.Sensor;

public class Ssensor {
    /** Raw PPG of the heart-rate sensor's infrared LED (100 Hz samples). */
    public static final int TYPE_HRM_LED_IR = 2;

    /** Native Android sensor types of extension types 1 to 3, as SsensorManager maps them. */
    private static final int[] NATIVE_TYPES = {65565, 65571, 65572};

    private final Sensor sensor;
    private final int type;

    Ssensor(Sensor sensor) {
        this.sensor = sensor;
        this.type = fromNative(sensor.getType());
    }

    /** Extension type of a native type, or -1. */
    static int fromNative(int nativeType) {
        for (int t = 0; t < NATIVE_TYPES.length; t++) {
            if (NATIVE_TYPES[t] == nativeType) {
                return t + 1;
            }
        }
        return -1;
    }

    /** Native type of an extension type 1 to 3, or -1. */
    static int toNative(int type) {
        return type >= 1 && type <= NATIVE_TYPES.length ? NATIVE_TYPES[type - 1] : -1;
    }

    /**
     * Reporting mode of a type, given as extension or native type: 1 for the one-shot UV sensor
     * (type 1), 0 for the continuous ones.
     */
    static int a(int type) {
        return type == 1 || type == NATIVE_TYPES[0] ? 1 : 0;
    }

    public int getType() {
        return type;
    }
}
