/*
 * Receives events from ConnectionCallBacks: each filtered scan result arrives as a DeviceItem.
 * Five GATT events arrive with the same arguments that BluetoothGattCallback supplied.
 */
package com.braveto.connector;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

interface ConnectionListener {
    void onDeviceFound(DeviceItem deviceItem);

    void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);

    void onServicesDiscovered(BluetoothGatt gatt, int status);
}
