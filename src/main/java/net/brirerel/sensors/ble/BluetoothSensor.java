/*
 * Streams heart-rate readings from a Bluetooth LE device to the SensorCallback. start checks BLE
 * support and the adapter, then restartConnect binds BleService and registers a broadcast
 * receiver; on binding, the service connects to the address stored in SettingsStorage. The
 * receiver dispatches on broadcast actions: service discovery enables the heart-rate sensor, data
 * broadcasts are parsed into readings, and disconnects trigger rebinding up to a retry limit. Bad
 * data and setup failures go through showError, which stops the sensor and reports a message.
 * bleService and gattServiceAdapter are filled in by these callbacks, so they are valid only after
 * binding and discovery.
 */
package net.brirerel.sensors.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.braveto.brirerel.R;

import es.dmoral.toasty.Toasty;

import net.brirerel.sensors.BaseSensor;
import net.brirerel.sensors.SensorCallback;
import net.brirerel.sensors.ble.bluetooth.BleHeartRateSensor;
import net.brirerel.sensors.ble.bluetooth.BleSensor;
import net.brirerel.sensors.ble.bluetooth.BleSensors;
import net.brirerel.sensors.ble.bluetooth.BleService;
import net.brirerel.sensors.ble.bluetooth.BleServicesAdapter;
import net.brirerel.storages.SettingsStorage;
import net.brirerel.utils.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothSensor extends BaseSensor {
    /**
     * Mirrors the latest connect or disconnect broadcast.
     */
    boolean connected = false;
    /**
     * This class only increments this count; updateConnectionState gives up on the sixth
     * increment.
     */
    int retryCount = 0;
    final int mode = 1;
    int statusCode = 0;
    int lastStatus = 0;

    /**
     * Null until onServiceConnected runs, and cleared again on service disconnect, restart or
     * stop.
     */
    BleService bleService;

    boolean connectionState = false;
    BleServicesAdapter gattServiceAdapter;

    private BleSensor<?> activeSensor;
    /**
     * The sensor last enabled on the service, kept so it can be disabled before another one is
     * enabled.
     */
    private BleSensor<?> heartRateSensor;

    public BluetoothSensor(final Context context, SensorCallback callback) {
        super(context, callback);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder from BleService is its LocalBinder, which gives direct access to the
            // service object.
            bleService = ((BleService.LocalBinder) service).getService();
            if (!bleService.initialize()) {
                Log.e("Unable to initialize Bluetooth");
            }
            // The connection is still attempted after a failed initialize; only the log records
            // that failure.
            bleService.connect(SettingsStorage.getInstance(context).getDeviceAddress());
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };

    /**
     * Called after service discovery. The previous sensor is disabled first, so at most one stays
     * enabled. If BleSensors knows no sensor for the characteristic's service UUID, the
     * characteristic is read once instead. Any exception, such as a null characteristic failing at
     * getService, is logged and returned as false so the caller can report it.
     */
    final boolean enableHeartRateSensor() {
        try {
            BluetoothGattCharacteristic heartRateChar = gattServiceAdapter.getHeartRateCharacteristic();
            BleSensor<?> sensor = BleSensors.getSensor(heartRateChar.getService().getUuid().toString());

            if (heartRateSensor != null) {
                bleService.enableSensor(heartRateSensor, false);
            }

            if (sensor == null) {
                // No sensor found for this characteristic
                bleService.readCharacteristic(heartRateChar);
            } else {
                heartRateSensor = sensor;
                bleService.enableSensor(heartRateSensor, true);
            }
            return true;
        } catch (Exception e) {
            Log.e(e.toString());

            return false;
        }
    }

    /**
     * Registered in restartConnect and unregistered in restartConnect or stop; it handles only the
     * four actions in makeGattUpdateIntentFilter.
     */
    private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
                connected = true;
                updateConnectionState(connected);
            } else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
                connected = false;
                updateConnectionState(connected);
            } else if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                // Uses the outer context because the context parameter of onReceive shadows the
                // field. Each discovery replaces the previous adapter.
                gattServiceAdapter = new BleServicesAdapter(BluetoothSensor.this.context, bleService.getSupportedGattServices());

                if (!enableHeartRateSensor()) {
                    showError();
                }
            } else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
                // The extras carry the source service UUID and a comma-separated text payload.
                processData(
                    intent.getStringExtra(BleService.EXTRA_SERVICE_UUID),
                    intent.getStringExtra(BleService.EXTRA_TEXT)
                );
            }
        }
    };

    /**
     * Must list every action handled in onReceive; an action missing here would never reach the
     * receiver.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    /**
     * Accepts only payloads from the heart-rate service UUID and reads the second comma-separated
     * field, so "a,72" reports 72. Values of zero or less are dropped without an error. A wrong
     * UUID, a null extra, a missing second field or non-numeric text all throw and end in
     * showError.
     */
    final void processData(String uuid, String data) {
        try {
            if (!uuid.equals(BleHeartRateSensor.getServiceUUIDString())) {
                throw new Exception("uuid not equals");
            }

            int value = Integer.parseInt(data.split("\\,", -1)[1]);
            if (value > 0) {
                // The value is narrowed to short for the callback; anything above 32767 does not
                // fit and wraps.
                this.callback.onSensorUpdate((short) value);
            }
        } catch (Exception e) {
            Log.e(e.toString());
            showError();
        }
    }

    final void showError() {
        // Stops before reporting, so the receiver is unregistered and the service unbound before
        // the callback sees the error.
        stop();
        this.callback.onSensorError(this.context.getString(R.string.connected_device_incorrect));
    }

    /**
     * Only disconnects change the retry count, and a connect does not reset it. Disconnects one to
     * five rebind through restartConnect; the sixth reports not_connect and stops.
     */
    final void updateConnectionState(boolean state) {
        if (!state) {
            retryCount++;
            Log.e("" + retryCount);
            if (retryCount == 6) {
                this.callback.onSensorError(this.context.getString(R.string.not_connect));
                stop();
            } else {
                restartConnect();
            }
        }

        connectionState = state;
    }

    /**
     * Shows an error toast and returns false when the platform is below API 18, lacks the BLE
     * feature, or has no adapter.
     */
    public boolean checkBluetooth() {
        // Use this check to determine whether BLE is supported on the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toasty.error(this.context, context.getString(R.string.ble_not_supported), Toast.LENGTH_LONG, true).show();
                return false;
            }

            // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
            // BluetoothAdapter through BluetoothManager.
            final BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

            // Checks if Bluetooth is supported on the device.
            if (mBluetoothAdapter == null) {
                Toasty.error(this.context, context.getString(R.string.error_bluetooth_not_supported), Toast.LENGTH_LONG, true).show();
                return false;
            }
        } else {
            Toasty.error(this.context, context.getString(R.string.ble_not_supported), Toast.LENGTH_LONG, true).show();
            return false;
        }

        return true;
    }

    /**
     * Assumes checkBluetooth has already confirmed that an adapter exists; reports whether
     * Bluetooth is switched on.
     */
    public boolean checkBluetoothOn() {
        final BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter.isEnabled();
    }

    @Override
    public boolean isRunning() {
        // Reports true in every state, including before start and after stop.
        return true;
    }

    /**
     * Tears down any earlier receiver and binding, then binds again. On the first call nothing is
     * registered, so the resulting exceptions are only logged.
     */
    public void restartConnect() {
        try {
            context.unregisterReceiver(gattUpdateReceiver);
        } catch (Exception e) {
            Log.d("Receiver is not registered" + e.toString());
        }
        try {
            context.unbindService(serviceConnection);
        } catch (Exception e) {
            Log.d("Receiver is not registered" + e.toString());
        }

        // Cleared so the field stays null until the new binding's onServiceConnected sets it.
        if (bleService != null) {
            bleService = null;
        }

        Intent gattServiceIntent = new Intent(context, BleService.class);
        // BIND_AUTO_CREATE starts the service if needed; the device connect happens later, in
        // onServiceConnected, not here.
        context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Registered again on every restart, which balances the unregister at the top of this
        // method.
        context.registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    @Override
    public boolean start() {
        // Check BLE support first, so a missing adapter is reported instead of dereferenced
        if (checkBluetooth() && checkBluetoothOn()) {
            // Returning true means binding was requested, not that a device is connected.
            restartConnect();
            return true;
        }

        return false;
    }

    @Override
    public boolean stop() {
        try {
            context.unregisterReceiver(gattUpdateReceiver);
            context.unbindService(serviceConnection);
            bleService = null;
        } catch (Exception e) {
            Log.d("Receiver is not registered" + e.toString());
        }

        return true;
    }
}
