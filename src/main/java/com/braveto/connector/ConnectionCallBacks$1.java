package com.braveto.connector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class ConnectionCallBacks$1 implements BluetoothAdapter.LeScanCallback {
    ConnectionCallBacks owner;

    ConnectionCallBacks$1(ConnectionCallBacks owner) {
        this.owner = owner;
    }


    @Override
    public void onLeScan(BluetoothDevice device, int rssi,
                         byte[] scanRecord) {
        // Drops advertisements weaker than -100 dBm; exactly -100 still passes.
        if (rssi >= -100) {
            // Devices advertising no name are skipped.
            if (device.getName() != null) {
                if (this.owner.checkDeviceName(this.owner.deviceNames, device.getName())) {
                    DeviceItem deviceItem = new DeviceItem();
                    deviceItem.setDeviceMac(device.getAddress());
                    deviceItem.setRssi(rssi);
                    deviceItem.setDeviceName(device.getName());
                    // A new DeviceItem goes out for every matching advertisement, so repeats of
                    // one device aren't filtered.
                    this.owner.connectionListener.onDeviceFound(deviceItem);
                }
            }
        }
    }
}
