/*
 * Adapts Android BLE scan and GATT callbacks into calls on the ConnectionListener passed to the
 * constructor. The LE scan callback drops weak or unnamed advertisements and any whose name is not
 * in a fixed list. It reports each remaining advertisement as a new DeviceItem. The GATT callback
 * relays every event with its original arguments. Both callback objects are created once in the
 * constructor and held in fields.
 */
package com.braveto.connector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanCallback;

import java.util.ArrayList;
import java.util.List;

class ConnectionCallBacks {
    public BluetoothGattCallback bluetoothGattCallback;
    ConnectionListener connectionListener;
    List<String> deviceNames;
    private static ScanCallback sCallback;
    /**
     * Created in the constructor; its filter reads deviceNames, so that list must be filled first.
     */
    BluetoothAdapter.LeScanCallback leScanCallback;

    ConnectionCallBacks(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
        // Fills the deviceNames field; its return value is ignored here.
        getDeviceNames();
        leScanCallback = new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(BluetoothDevice device, int rssi,
                                 byte[] scanRecord) {
                // Ignores advertisements weaker than -100 dBm: an rssi of -100 passes, -101 is
                // dropped.
                if (rssi >= -100) {
                    // Devices that advertise no name are skipped before the list check.
                    if (device.getName() != null) {
                        // Exact, case-sensitive match against deviceNames: "HeloLX" passes, while
                        // "heloLX" and "HeloLX2" do not.
                        if (checkDeviceName(deviceNames, device.getName())) {
                            // A new DeviceItem is made for every matching advertisement, so one
                            // device may be reported many times.
                            DeviceItem deviceItem = new DeviceItem();
                            deviceItem.setDeviceMac(device.getAddress());
                            deviceItem.setRssi(rssi);
                            deviceItem.setDeviceName(device.getName());
                            connectionListener.onDeviceFound(deviceItem);
                        }
                    }
                }
            }
        };
        /*
         * Forwards each GATT event unchanged to connectionListener; nothing is filtered or handled
         * here.
         */
        bluetoothGattCallback = new BluetoothGattCallback() {

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                connectionListener.onCharacteristicChanged(gatt, characteristic);
            }


            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                connectionListener.onCharacteristicRead(gatt, characteristic, status);
            }


            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                connectionListener.onCharacteristicWrite(gatt, characteristic, status);
            }


            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                connectionListener.onConnectionStateChange(gatt, status, newState);
            }


            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                connectionListener.onServicesDiscovered(gatt, status);
            }
        };
    }

    /**
     * Replaces deviceNames with a new list on each call; HelolX and HeloLX are both kept because
     * matching is case-sensitive.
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
     * Static check against its own copy of the same seven names; a null name returns false.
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
     * Linear search of keyList using value.equals(key); a null key returns false, but keyList and
     * its entries must not be null.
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
