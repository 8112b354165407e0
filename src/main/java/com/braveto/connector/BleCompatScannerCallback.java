/*
 * Callback interface for BLE scan results and for scan start and finish.
 */
package com.braveto.connector;

import android.bluetooth.BluetoothDevice;

public interface BleCompatScannerCallback {

    void onLedeviceFound(BluetoothDevice device, int rssi);

    void onScanFinished();

    void onScanStarted();
}
