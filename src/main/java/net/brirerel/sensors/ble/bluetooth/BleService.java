/*
 * Keeps at most one GATT connection and is bound in-process through LocalBinder. A client calls
 * initialize, then connect with an address; the callback turns connection changes, service
 * discovery and characteristic values into broadcasts limited to this package. Values go from
 * onCharacteristicRead or onCharacteristicChanged through BleSensors, which picks the sensor by
 * service UUID, to one ACTION_DATA_AVAILABLE per formatted text. connect sets bluetoothGatt and
 * deviceAddress together, and close clears them together; close also runs on unbind.
 */
package net.brirerel.sensors.ble.bluetooth;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import java.util.List;
import java.util.UUID;

import net.brirerel.utils.Log;

/**
 * Bound service holding the GATT connection to one BLE sensor. It reports the connection, the
 * discovered services and each value read or notified as broadcasts inside the app.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleService extends Service {
    public static final String ACTION_GATT_CONNECTED = "net.brirerel.sensors.ble.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "net.brirerel.sensors.ble.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "net.brirerel.sensors.ble.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "net.brirerel.sensors.ble.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_SERVICE_UUID = "net.brirerel.sensors.ble.EXTRA_SERVICE_UUID";
    /**
     * For the heart-rate sensor a text is rate,rr_ms, such as 72,1000. It is null when the
     * characteristic has no known sensor or its value fails to parse.
     */
    public static final String EXTRA_TEXT = "net.brirerel.sensors.ble.EXTRA_TEXT";

    /** Client Characteristic Configuration descriptor, written to switch notifications. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private String deviceAddress;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // Discovery starts right after connecting. enableSensor can find the service only
                // after ACTION_GATT_SERVICES_DISCOVERED has been sent.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect keeps bluetoothGatt, so a later connect to the same address reuses
                // it through gatt.connect.
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                // A failed discovery sends no broadcast.
                Log.w("onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastUpdate(characteristic);
        }
    };

    private void broadcastUpdate(String action) {
        // setPackage limits delivery to this app's own receivers.
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }

    /**
     * One ACTION_DATA_AVAILABLE per text of the value; a characteristic of no known sensor is
     * sent once without text.
     */
    private void broadcastUpdate(BluetoothGattCharacteristic characteristic) {
        final String serviceUuid = characteristic.getService().getUuid().toString();
        final BleSensor<?> sensor = BleSensors.getSensor(serviceUuid);
        // The single null entry makes an unknown sensor, a null value or a parse error send one
        // broadcast without text. For example, a one-byte heart-rate value with flags 0 makes
        // parse read past the array, and the caught exception leaves texts as {null}.
        String[] texts = {null};
        if (sensor != null && characteristic.getValue() != null) {
            try {
                // A heart-rate value with flags 0x10, rate 72 and two RR intervals of 1024 gives
                // the texts 72,1000 and 72,1000, so two broadcasts go out.
                texts = sensor.getDataTexts(characteristic);
            } catch (Exception e) {
                Log.e("Bad sensor data " + e.toString());
            }
        }
        for (String text : texts) {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE).setPackage(getPackageName());
            intent.putExtra(EXTRA_SERVICE_UUID, serviceUuid);
            intent.putExtra(EXTRA_TEXT, text);
            sendBroadcast(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releases the connection when the last client unbinds.
        close();
        return super.onUnbind(intent);
    }

    /** Finds the Bluetooth adapter; false when the device has none. */
    public boolean initialize() {
        // The adapter is looked up once and cached, so repeated calls do no new lookup.
        if (bluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                bluetoothAdapter = manager.getAdapter();
            }
        }
        return bluetoothAdapter != null;
    }

    /**
     * Connects to the device of this address, reusing the connection to the same device; the
     * result comes as ACTION_GATT_CONNECTED or ACTION_GATT_DISCONNECTED.
     */
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            Log.w("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // For the same device with a live object, gatt.connect restarts the link, and its return
        // value tells whether the attempt began.
        if (bluetoothGatt != null && address.equals(deviceAddress)) {
            return bluetoothGatt.connect();
        }
        // Any other address drops the previous connection first, so only one device is connected
        // at a time.
        close();
        final BluetoothDevice device;
        try {
            device = bluetoothAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            Log.w("Bad device address " + address);
            return false;
        }
        // autoConnect false asks for a direct connection, and success or failure arrives through
        // gattCallback.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        deviceAddress = address;
        return bluetoothGatt != null;
    }

    public void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        // Cleared so that the next connect cannot take the reuse branch.
        deviceAddress = null;
    }

    /** The services of the connected device, or null before a connection. */
    public List<BluetoothGattService> getSupportedGattServices() {
        return bluetoothGatt == null ? null : bluetoothGatt.getServices();
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Without a connection the request is dropped. A successful read comes back as
        // ACTION_DATA_AVAILABLE.
        if (bluetoothGatt != null) {
            bluetoothGatt.readCharacteristic(characteristic);
        }
    }

    /** Switches the notifications of the sensor's data characteristic on or off. */
    public void enableSensor(BleSensor<?> sensor, boolean enable) {
        if (bluetoothGatt == null) {
            return;
        }
        final BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(sensor.getServiceUUID()));
        if (service == null) {
            return;
        }
        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(sensor.getDataUUID()));
        if (characteristic == null) {
            return;
        }
        // setCharacteristicNotification only enables delivery on the phone. The descriptor write
        // below asks the sensor to send notifications, which then arrive in
        // onCharacteristicChanged.
        bluetoothGatt.setCharacteristicNotification(characteristic, enable);
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // The write completes asynchronously, and gattCallback does not handle its result.
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }
}
