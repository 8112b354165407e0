package com.braveto.connector;

import java.io.Serializable;

/**
 * One device found by a scan or named by the app for a connection: its MAC address, its
 * advertised name and the signal strength it was seen with (dBm).
 */
public class DeviceItem implements Serializable {
    private String deviceMac;
    private String deviceName;
    private int rssi;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
