/*
 * Stand-in for the UV sensor listener interface (obfuscated name i) of Samsung's Sensor Extension
 * SDK (vendor SDK, served by no registry): MaximUVSensor reports each reading through a(h).
 */
package com.samsung.android.sdk.sensorextension;

interface i {
    void a(h event);
}
