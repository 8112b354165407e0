/*
 * Stand-in for the UV sensor reading class (obfuscated name h) of Samsung's Sensor Extension SDK
 * (vendor SDK, served by no registry): the values MaximUVSensor hands to its listener.
 */
package com.samsung.android.sdk.sensorextension;

class h {
    final float[] values;

    h(float[] values) {
        this.values = values;
    }
}
