/*
 * Keeps one shared connector for two jobs: cloud login and a Bluetooth LE link to a wristband. The
 * login calls check the values given to initialize, then run a Retrofit call on an AsyncTask. A
 * reply code of 2 stores a session that verifyPin later sends, and a reply code of 1 stores the
 * user id and a logged-in flag in private preferences. On the device side, scan hands found
 * devices back through onDeviceFound on the main-thread handler, and connect opens a GATT link
 * whose events arrive here as ConnectionListener methods; these store the bound MAC and send
 * connection broadcasts. startGreenPPGMeasurement writes the start command, its acknowledgement
 * turns notifications on, and each 20-byte notification is then broadcast as hex text and as five
 * integers.
 */
package com.braveto.connector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The app's way to the Helo cloud (login by e-mail or phone, then PIN) and to the Helo wristband
 * (scan, connect, connection broadcasts, PPG data).
 */
public class Connector implements ConnectionListener {
    private static final String TAG = "Connector";

    /**
     * System property that points the cloud calls at another base URL (ending in "/"); without it
     * ApiUtils.BASE_URL is used.
     */
    public static final String API_URL_PROPERTY = "helo.api.url";

    /**
     * The service that holds both the command and the notification characteristic;
     * getCharacteristic looks them up only inside this service.
     */
    public static final UUID PPG_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID PPG_WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID PPG_NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Descriptor that onCharacteristicWrite writes with ENABLE_NOTIFICATION_VALUE, which turns
     * notifications on at the device itself.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Action and extra key of the per-packet sample broadcast; the hex broadcast uses
     * Constants.BROADCAST_ACTION_PWD instead.
     */
    static final String BROADCAST_ACTION_PPG = "com.braveto.connector_plus.ACTION_PWD";
    static final String INTENT_KEY_PPG = "PWD";

    /**
     * Written to PPG_WRITE_UUID; the two commands differ only in the second byte, 1 to start and 0
     * to stop.
     */
    static final byte[] CMD_START_GREEN_PPG = {(byte) 0xA1, 0x01};
    static final byte[] CMD_STOP_GREEN_PPG = {(byte) 0xA1, 0x00};
    /**
     * Notifications of any other length are dropped, and a 20-byte packet splits into five 4-byte
     * samples.
     */
    static final int PPG_PACKET_SIZE = 20;
    static final long SCAN_PERIOD = 10000;

    private static final String PREFS_NAME = "com.braveto.connector";
    /**
     * Reply codes from ApiResponse.getSuccess; any other code counts as a failure.
     */
    private static final int API_LOGGED_IN = 1;
    private static final int API_PIN_SENT = 2;

    /**
     * Created lazily by getInstance; initialize must run before any login or Bluetooth call,
     * because context and handler stay null until then.
     */
    private static Connector instance;

    /**
     * Created with this object, so scan results and GATT events come back to the
     * ConnectionListener methods below.
     */
    private final ConnectionCallBacks connectionCallBacks = new ConnectionCallBacks(this);
    private Handler handler;
    private Context context;
    private String appKey;
    private String token;

    private ScanCallBack scanCallBack;
    /**
     * Keeps a second scan call from calling startLeScan again; stopScan clears it.
     */
    private boolean scanning;
    /**
     * Records whether the stored MAC was seen during the current scan; each new scan resets it.
     */
    private boolean pairedDeviceFound;
    /**
     * The current link; connect replaces it, and its own disconnect callback clears it under this
     * object's lock.
     */
    private BluetoothGatt gatt;
    private DeviceItem device;
    /**
     * Volatile because app calls write it while Bluetooth callback threads read it; it decides
     * whether writes and notifications are acted on.
     */
    private volatile boolean greenRunning;

    /**
     * Posted by scan for SCAN_PERIOD and removed by stopScan, so an early stop also cancels the
     * timer.
     */
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private Connector() {
    }

    public static synchronized Connector getInstance() {
        if (instance == null) {
            instance = new Connector();
        }
        return instance;
    }

    public void initialize(Context context, String appKey, String token) {
        // The application context is kept so the singleton holds no activity; the handler on the
        // main looper delivers scan results and the timeout on the main thread.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.token = token;
        handler = new Handler(Looper.getMainLooper());
        scanning = false;
        gatt = null;
    }

    public boolean isLoggedIn() {
        // Returns false before initialize instead of failing on a null context.
        return context != null && getPrefs().getBoolean(Constants.PREF_IS_LOGGED_IN, false);
    }

    public void login(String email, ILoginCallback callback) {
        String error = checkInitialized();
        // Checks run in order and only the first failing one is reported: initialization, then an
        // empty e-mail, then its format. For example, an uninitialized connector given an empty
        // e-mail reports CALLBACK_INTILIZE_APPKEY_TOKEN.
        if (error == null && TextUtils.isEmpty(email)) {
            error = Constants.CALLBACK_EMAIL_EMPTY;
        } else if (error == null && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            error = Constants.CALLBACK_VALID_EMAIL;
        }
        if (error != null) {
            callback.onFailure(error);
            return;
        }
        AsyncTaskHelper.execute(new LoginTask(ApiUtils.getAPIService().login(appKey, token, email, null, null), callback));
    }

    public void login(String prefix, String phone, ILoginCallback callback) {
        String error = checkInitialized();
        // The prefix and the number are only tested for emptiness, not for format; the e-mail
        // field is sent as null.
        if (error == null && TextUtils.isEmpty(prefix)) {
            error = Constants.CALLBACK_PREFIX_EMPTY;
        } else if (error == null && TextUtils.isEmpty(phone)) {
            error = Constants.CALLBACK_PHONENUMBER_EMPTY;
        }
        if (error != null) {
            callback.onFailure(error);
            return;
        }
        AsyncTaskHelper.execute(new LoginTask(ApiUtils.getAPIService().login(appKey, token, null, prefix, phone), callback));
    }

    public void verifyPin(String pin, IPinCallback callback) {
        String error = checkInitialized();
        if (error == null && TextUtils.isEmpty(pin)) {
            error = Constants.CALLBACK_VERIFICATIONCODE_EMPTY;
        } else if (error == null && !TextUtils.isDigitsOnly(pin)) {
            error = Constants.CALLBACK_INVALIDPIN_CODE;
        }
        if (error != null) {
            callback.onFailure(error);
            return;
        }
        // This is the session stored by a login whose reply code was API_PIN_SENT.
        final String session = getPrefs().getString(Constants.PREF_TOKENSESSION, "");
        AsyncTaskHelper.execute(new PinTask(ApiUtils.getAPIService().verifyPin(appKey, token, session, pin), callback));
    }

    /**
     * Returns the first unmet requirement as a callback message, or null when context, app key and
     * token are all set.
     */
    private String checkInitialized() {
        if (context == null) {
            return Constants.CALLBACK_INTILIZE_APPKEY_TOKEN;
        } else if (TextUtils.isEmpty(appKey)) {
            return Constants.CALLBACK_APPKEY_EMPTY;
        } else if (TextUtils.isEmpty(token)) {
            return Constants.CALLBACK_TOKEN_EMPTY;
        }
        return null;
    }

    private void storeLogin(long userID) {
        // The session is removed after success, so a later verifyPin without a new login finds no
        // stored session.
        getPrefs().edit().putBoolean(Constants.PREF_IS_LOGGED_IN, true)
                .putLong(Constants.PREF_USERIDHELO, userID)
                .remove(Constants.PREF_TOKENSESSION).apply();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Runs one cloud call off the main thread; the answer (null for a connection error) comes
     * back on the main thread.
     */
    private abstract static class ApiTask extends AsyncTask<Void, Void, ApiResponse> {
        private final Call<ApiResponse> call;

        ApiTask(Call<ApiResponse> call) {
            this.call = call;
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            try {
                Response<ApiResponse> response = call.execute();
                // A reply outside the 2xx range and a network or runtime error both become null,
                // which the subclasses report as a connection error.
                return response.isSuccessful() ? response.body() : null;
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, e.toString());
                return null;
            }
        }
    }

    private final class LoginTask extends ApiTask {
        private final ILoginCallback callback;

        LoginTask(Call<ApiResponse> call, ILoginCallback callback) {
            super(call);
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (response == null) {
                callback.onFailure(Constants.SIMPLETASK_CONNECTION_ERROR);
            } else if (response.getSuccess() == API_LOGGED_IN) {
                storeLogin(response.getUserid());
                callback.onSuccess(response.getUserid());
            } else if (response.getSuccess() == API_PIN_SENT) {
                getPrefs().edit().putString(Constants.PREF_TOKENSESSION, response.getSession()).apply();
                callback.onPinverification();
            } else {
                callback.onFailure(TextUtils.isEmpty(response.getDescription())
                        ? Constants.SIMPLETASK_CONNECTION_ERROR : response.getDescription());
            }
        }
    }

    private final class PinTask extends ApiTask {
        private final IPinCallback callback;

        PinTask(Call<ApiResponse> call, IPinCallback callback) {
            super(call);
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (response == null) {
                callback.onFailure(Constants.SIMPLETASK_CONNECTION_ERROR);
            } else if (response.getSuccess() == API_LOGGED_IN) {
                storeLogin(response.getUserid());
                callback.onSuccess(response.getUserid());
            } else {
                // Any code other than 1 is reported as an invalid PIN, whatever the server's
                // description says.
                callback.onFailure(Constants.CALLBACK_INVALIDPIN_CODE);
            }
        }
    }

    /**
     * Null when context is null (before initialize) or no Bluetooth service exists; callers treat
     * that as Bluetooth being unavailable.
     */
    private static BluetoothAdapter getAdapter(Context context) {
        final BluetoothManager manager = context == null ? null
                : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * Whether the phone is bonded with the device of this MAC address.
     */
    public static boolean isPaired(Context context, String mac) {
        final BluetoothAdapter adapter = getAdapter(context);
        final Set<BluetoothDevice> bonded = adapter == null ? null : adapter.getBondedDevices();
        if (bonded == null || mac == null) {
            return false;
        }
        for (BluetoothDevice bondedDevice : bonded) {
            // Case is ignored, so a lowercase address still matches the adapter's form.
            if (mac.equalsIgnoreCase(bondedDevice.getAddress())) {
                return true;
            }
        }
        return false;
    }

    public boolean checkDeviceName(String deviceName) {
        return ConnectionCallBacks.checkDeviceName(deviceName);
    }

    /**
     * Scans for Helo devices for SCAN_PERIOD ms; each one found goes to the callback.
     */
    public void scan(ScanCallBack callback) {
        // The callback is stored before the checks so that the later stopScan reports to it.
        scanCallBack = callback;
        final BluetoothAdapter adapter = getAdapter(context);
        if (adapter == null || !adapter.isEnabled()) {
            callback.onScanFinished();
            return;
        }
        // A call during a running scan keeps the existing timer and only announces the start to
        // the new callback.
        if (!scanning) {
            pairedDeviceFound = false;
            scanning = adapter.startLeScan(connectionCallBacks.leScanCallback);
            if (!scanning) {
                callback.onScanFinished();
                return;
            }
            handler.postDelayed(scanTimeout, SCAN_PERIOD);
        }
        callback.onScanStarted();
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        // Cleared before the callbacks fire, so onDeviceFound runnables still queued are ignored
        // and a second stopScan returns at once.
        scanning = false;
        handler.removeCallbacks(scanTimeout);
        final BluetoothAdapter adapter = getAdapter(context);
        if (adapter != null) {
            adapter.stopLeScan(connectionCallBacks.leScanCallback);
        }
        if (scanCallBack != null) {
            // Reported only when a device was bound before and was not seen in this scan;
            // onScanFinished follows in every case.
            if (!pairedDeviceFound && !TextUtils.isEmpty(getPrefs().getString(Constants.PREF_MAC, ""))) {
                scanCallBack.onPairedDeviceNotFound();
            }
            scanCallBack.onScanFinished();
        }
    }

    @Override
    public void onDeviceFound(final DeviceItem deviceItem) {
        // Posted to the main thread, so the scanning flag and the callback are read on the same
        // thread that scan and stopScan use.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!scanning) {
                    return;
                }
                // The stored MAC is written by onConnectionStateChange from the device's own
                // address.
                if (deviceItem.getDeviceMac().equals(getPrefs().getString(Constants.PREF_MAC, ""))) {
                    pairedDeviceFound = true;
                }
                if (scanCallBack != null) {
                    scanCallBack.onLedeviceFound(deviceItem);
                }
            }
        });
    }

    /**
     * Starts a GATT connection to the device; the outcome arrives as the connection broadcasts.
     *
     * @return whether the connection was started
     */
    public synchronized boolean connect(DeviceItem deviceItem) {
        final BluetoothAdapter adapter = getAdapter(context);
        // checkBluetoothAddress rejects a malformed address before getRemoteDevice, which throws
        // on one.
        if (adapter == null || deviceItem == null || !BluetoothAdapter.checkBluetoothAddress(deviceItem.getDeviceMac())) {
            return false;
        }
        // Stopping the scan and closing any previous link first means only one GATT client is held
        // at a time.
        stopScan();
        if (gatt != null) {
            gatt.close();
        }
        device = deviceItem;
        // Cleared so that a measurement on the previous link cannot gate callbacks from the new
        // one.
        greenRunning = false;
        gatt = adapter.getRemoteDevice(deviceItem.getDeviceMac())
                .connectGatt(context, false, connectionCallBacks.bluetoothGattCallback);
        // With autoConnect false this is a direct attempt; true here means only that the attempt
        // began.
        return gatt != null;
    }

    public synchronized void disconnect() {
        // The gatt reference stays until the disconnect callback, which closes it and clears the
        // field.
        greenRunning = false;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Forgets the bound device and disconnects from it.
     */
    public void unbindDevice() {
        // Read before removal so the unbound broadcast still carries the old address and name; a
        // later connection to the same device then counts as a new binding.
        final String mac = getPrefs().getString(Constants.PREF_MAC, "");
        final String name = getPrefs().getString(Constants.PREF_DEVICE_NAME, "");
        getPrefs().edit().remove(Constants.PREF_MAC).remove(Constants.PREF_DEVICE_NAME).apply();
        disconnect();
        sendState(Constants.BROADCAST_ACTION_HELO_UNBONDED, mac, name);
    }

    /**
     * Every connection broadcast carries the MAC and the name under the same two keys.
     */
    private void sendState(String action, String mac, String deviceName) {
        final Intent intent = new Intent(action);
        intent.putExtra(Constants.INTENT_KEY_MAC, mac);
        intent.putExtra(Constants.DEVICE_TYPE, deviceName);
        BroadcastHelper.sendBroadcast(context, intent);
    }

    private synchronized BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
        // Null when there is no link, services are not yet discovered, or the service lacks this
        // characteristic; the PPG calls then do nothing.
        final BluetoothGattService service = gatt == null ? null : gatt.getService(PPG_SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private synchronized boolean writeCommand(byte[] command) {
        final BluetoothGattCharacteristic characteristic = getCharacteristic(PPG_WRITE_UUID);
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(command);
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * Enables the PPG notifications and writes the start command; the notifications' client
     * configuration is written once the command is acknowledged (one GATT operation at a time).
     *
     * @return whether the measurement started
     */
    public boolean startGreenPPGMeasurement() {
        final BluetoothGattCharacteristic notify = getCharacteristic(PPG_NOTIFY_UUID);
        // setCharacteristicNotification only enables delivery on the phone; the device side is
        // switched on later by the descriptor write.
        if (notify == null || !gatt.setCharacteristicNotification(notify, true)) {
            return false;
        }
        // Set first: the write's acknowledgement may come before writeCharacteristic returns.
        greenRunning = true;
        greenRunning = writeCommand(CMD_START_GREEN_PPG);
        return greenRunning;
    }

    public void stopGreenData() {
        if (!greenRunning) {
            return;
        }
        // Cleared first so that packets and write acknowledgements arriving during the stop are
        // ignored.
        greenRunning = false;
        final BluetoothGattCharacteristic notify = getCharacteristic(PPG_NOTIFY_UUID);
        if (notify != null) {
            gatt.setCharacteristicNotification(notify, false);
        }
        // writeCommand returns false by itself when there is no link.
        writeCommand(CMD_STOP_GREEN_PPG);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        final byte[] value = characteristic.getValue();
        // A packet is dropped unless a measurement is running, it comes from the notify
        // characteristic, and it is exactly 20 bytes long.
        if (!greenRunning || !PPG_NOTIFY_UUID.equals(characteristic.getUuid())
                || value == null || value.length != PPG_PACKET_SIZE) {
            return;
        }
        // The raw packet goes out first as spaced hex text, using the same action string as its
        // extra key.
        final Intent hexIntent = new Intent(Constants.BROADCAST_ACTION_PWD);
        hexIntent.putExtra(Constants.BROADCAST_ACTION_PWD, HexUtil.bytesToHexString(value));
        BroadcastHelper.sendBroadcast(context, hexIntent);

        final ArrayList<Integer> samples = new ArrayList<>();
        // Five samples at offsets 0, 4, 8, 12 and 16, each read least significant byte first:
        // bytes 01 00 00 00 give 1, and 00 01 00 00 give 256.
        for (int i = 0; i < PPG_PACKET_SIZE; i += 4) {
            samples.add(HexUtil.getInt(new byte[]{value[i], value[i + 1], value[i + 2], value[i + 3]}, true, 4));
        }
        final Intent ppgIntent = new Intent(BROADCAST_ACTION_PPG);
        ppgIntent.putIntegerArrayListExtra(INTENT_KEY_PPG, samples);
        BroadcastHelper.sendBroadcast(context, ppgIntent);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Acts only on a successful write of the start command during a measurement; the stop
        // write arrives with greenRunning already false and is ignored.
        if (!greenRunning || status != BluetoothGatt.GATT_SUCCESS || !PPG_WRITE_UUID.equals(characteristic.getUuid())) {
            return;
        }
        final BluetoothGattCharacteristic notify = getCharacteristic(PPG_NOTIFY_UUID);
        final BluetoothGattDescriptor config = notify == null ? null : notify.getDescriptor(CLIENT_CONFIG_UUID);
        if (config != null) {
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        final String mac = gatt.getDevice().getAddress();
        // Read once into a local, because connect may replace the field from another thread.
        final DeviceItem item = device;
        // Uses the name from the item passed to connect when the MAC matches and that name is set;
        // otherwise the name the system reports.
        final String name = item != null && mac.equals(item.getDeviceMac()) && item.getDeviceName() != null
                ? item.getDeviceName() : gatt.getDevice().getName();
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            // A connection to a MAC other than the stored one counts as a new binding: it is
            // stored and announced as BONDED before CONNECTED.
            if (!mac.equals(getPrefs().getString(Constants.PREF_MAC, ""))) {
                getPrefs().edit().putString(Constants.PREF_MAC, mac).putString(Constants.PREF_DEVICE_NAME, name).apply();
                sendState(Constants.BROADCAST_ACTION_HELO_BONDED, mac, name);
            }
            sendState(Constants.BROADCAST_ACTION_HELO_CONNECTED, mac, name);
            // Service discovery must finish before getCharacteristic can find the PPG service.
            gatt.discoverServices();
        } else if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
            synchronized (this) {
                // Only the current link is forgotten, so a late callback from a link that connect
                // replaced leaves the new one alone; the old object is closed either way.
                if (this.gatt == gatt) {
                    greenRunning = false;
                    this.gatt = null;
                }
            }
            gatt.close();
            sendState(Constants.BROADCAST_ACTION_HELO_DISCONNECTED, mac, name);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Only the status is logged; the PPG calls can find their characteristics once discovery
        // has completed.
        Log.d(TAG, "services discovered: " + status);
    }
}
