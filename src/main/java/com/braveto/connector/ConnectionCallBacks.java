package com.braveto.connector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.le.ScanCallback;

import java.util.ArrayList;
import java.util.List;

class ConnectionCallBacks {
    public BluetoothGattCallback bluetoothGattCallback;
    ConnectionListener connectionListener;
    List<String> deviceNames;
    private static ScanCallback sCallback;
    BluetoothAdapter.LeScanCallback leScanCallback;

    ConnectionCallBacks(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
        getDeviceNames();
        leScanCallback = new ConnectionCallBacks$1(this);
        bluetoothGattCallback = new ConnectionCallBacks$2(this);
    }

    /**
     * Builds a fresh list on each call and also stores it in deviceNames, which the scan callback
     * reads.
     */
    private List<String> getDeviceNames() {
        deviceNames = new ArrayList<>();
        deviceNames.add("Helo");
        deviceNames.add("seedmorn");
        deviceNames.add("HeloHL01");
        deviceNames.add("HelolX");
        deviceNames.add("HeloHL02");
        deviceNames.add("HeloLX");
        deviceNames.add("HeloLX+");
        return deviceNames;
    }

    /**
     * Exact, case-sensitive match against the same names as getDeviceNames; keep both lists in
     * step when adding a model.
     */
    public static boolean checkDeviceName(String device) {
        boolean contained = false;
        List<String> deviceList = new ArrayList<>();
        deviceList.add("Helo");
        deviceList.add("seedmorn");
        deviceList.add("HeloHL01");
        deviceList.add("HelolX");
        deviceList.add("HeloHL02");
        deviceList.add("HeloLX");
        deviceList.add("HeloLX+");

        for (String value : deviceList) {
            if (value.equals(device)) {
                contained = true;
                break;
            }
        }
        return contained;
    }

    /**
     * Checks any given list; a null key yields false, while a null list throws.
     */
    final boolean checkDeviceName(List<String> keyList, String key) {
        boolean contained = false;

        for (String value : keyList) {
            if (value.equals(key)) {
                contained = true;
                break;
            }
        }
        return contained;
    }

}
