/*
 * Declares five GATT connection-stage callbacks; only the connected stage carries a MAC address
 * string.
 */
package com.braveto.connector;

import android.bluetooth.BluetoothGatt;

interface ConnectCallback {
    void onGattConnecting();

    void onGattConencted(String macAddress);

    void onGattObj(BluetoothGatt gatt);

    void onGattBinded();

    void onGattDisconnected();
}
