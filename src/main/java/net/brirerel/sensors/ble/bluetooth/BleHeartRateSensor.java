package net.brirerel.sensors.ble.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * The standard Heart Rate service (0x180D) and its Heart Rate Measurement characteristic
 * (0x2A37): a flags byte, the rate as 8 or 16 bit (flag bit 0), the energy expended as 16 bit
 * when flag bit 3 is set, then RR intervals in 1/1024 s (16 bit each) when flag bit 4 is set.
 * parse gives {rate, rr1, rr2, ...} with the RR intervals in ms; each RR becomes a text
 * "rate,rr_ms", and a value without RR the text "rate,0".
 */
public class BleHeartRateSensor extends BleSensor<int[]> {
    private static final String SERVICE_UUID = "0000180d-0000-1000-8000-00805f9b34fb";
    private static final String DATA_UUID = "00002a37-0000-1000-8000-00805f9b34fb";

    private static final int FLAG_RATE_16_BIT = 0x01;
    private static final int FLAG_ENERGY = 0x08;
    private static final int FLAG_RR = 0x10;

    public static String getServiceUUIDString() {
        return SERVICE_UUID;
    }

    @Override
    public String getServiceUUID() {
        return SERVICE_UUID;
    }

    @Override
    public String getDataUUID() {
        return DATA_UUID;
    }

    @Override
    public int[] parse(BluetoothGattCharacteristic characteristic) {
        final byte[] data = characteristic.getValue();
        final int flags = data[0] & 0xFF;
        int offset = 1;
        int rate;
        if ((flags & FLAG_RATE_16_BIT) != 0) {
            rate = uint16(data, offset);
            offset += 2;
        } else {
            rate = data[offset] & 0xFF;
            offset += 1;
        }
        if ((flags & FLAG_ENERGY) != 0) {
            offset += 2;
        }
        final int count = (flags & FLAG_RR) != 0 ? Math.max(0, (data.length - offset) / 2) : 0;
        final int[] values = new int[count + 1];
        values[0] = rate;
        for (int i = 0; i < count; i++) {
            values[i + 1] = Math.round(uint16(data, offset + 2 * i) * 1000f / 1024f);
        }
        return values;
    }

    @Override
    public String[] format(int[] value) {
        if (value.length == 1) {
            return new String[]{value[0] + ",0"};
        }
        final String[] texts = new String[value.length - 1];
        for (int i = 1; i < value.length; i++) {
            texts[i - 1] = value[0] + "," + value[i];
        }
        return texts;
    }

    private static int uint16(byte[] data, int offset) {
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
    }
}
