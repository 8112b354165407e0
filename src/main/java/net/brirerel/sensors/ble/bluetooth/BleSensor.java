package net.brirerel.sensors.ble.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A GATT sensor: the service and data characteristic it is read from, how a value of the data
 * characteristic is parsed into T, and the texts BleService broadcasts for that value.
 */
public abstract class BleSensor<T> {

    public abstract String getServiceUUID();

    public abstract String getDataUUID();

    public abstract T parse(BluetoothGattCharacteristic characteristic);

    /** One text for each ACTION_DATA_AVAILABLE broadcast of this value. */
    public abstract String[] format(T value);

    /** The broadcast texts of the characteristic's current value. */
    public final String[] getDataTexts(BluetoothGattCharacteristic characteristic) {
        return format(parse(characteristic));
    }
}
