package net.brirerel.sensors.ble.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The GATT services a connected device offers, with a look-up of its heart-rate characteristic.
 * The context is not needed for the look-up.
 */
public class BleServicesAdapter {
    private final List<BluetoothGattService> services;

    public BleServicesAdapter(Context context, List<BluetoothGattService> services) {
        this.services = services == null ? new ArrayList<BluetoothGattService>() : services;
    }

    /** The Heart Rate Measurement characteristic of the Heart Rate service, or null. */
    public BluetoothGattCharacteristic getHeartRateCharacteristic() {
        final BleSensor<?> sensor = BleSensors.getSensor(BleHeartRateSensor.getServiceUUIDString());
        final UUID serviceUuid = UUID.fromString(sensor.getServiceUUID());
        for (BluetoothGattService service : services) {
            if (serviceUuid.equals(service.getUuid())) {
                return service.getCharacteristic(UUID.fromString(sensor.getDataUUID()));
            }
        }
        return null;
    }
}
