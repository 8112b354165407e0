package com.braveto.connector;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Forwards each GATT event unchanged to the owner's connectionListener; nothing is filtered or
 * handled here.
 */
class ConnectionCallBacks$2 extends BluetoothGattCallback {
    ConnectionCallBacks owner;

    ConnectionCallBacks$2(ConnectionCallBacks owner) {
        this.owner = owner;
    }


    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        this.owner.connectionListener.onCharacteristicChanged(gatt, characteristic);
    }


    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        this.owner.connectionListener.onCharacteristicRead(gatt, characteristic, status);
    }


    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        this.owner.connectionListener.onCharacteristicWrite(gatt, characteristic, status);
    }


    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // status and newState are passed raw, so the listener must check status for failures
        // itself.
        this.owner.connectionListener.onConnectionStateChange(gatt, status, newState);
    }


    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        this.owner.connectionListener.onServicesDiscovered(gatt, status);
    }
}
