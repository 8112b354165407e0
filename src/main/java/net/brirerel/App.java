/*
 * Keeps one app-wide instance that sets up local storage, the device connector and a crash
 * handler, then tracks the device's Bluetooth state from connector broadcasts. It also shares one
 * paired device MAC with other apps through "app_connected_to_helo" broadcasts. When another app
 * announces a device, a MAC is stored if none is saved yet and a connection is tried. A reset
 * announcement makes receivers clear their pairing and disconnect. While connected, a background
 * SenderWorker re-announces this app's state every 30 seconds until a disconnect stops it. The
 * receiver only gets broadcasts after registerBLEReceiver is called.
 */
package net.brirerel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.braveto.connector.BroadcastHelper;
import com.braveto.connector.Connector;
import com.braveto.connector.DeviceItem;
import com.braveto.brirerel.R;

import es.dmoral.toasty.Toasty;
import net.brirerel.utils.CrashHandler2Local;
import net.brirerel.utils.PrefHelper;

public class App extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the Application is created.
     */
    private static App instance;
    private HeloConnectionReceiver heloConnectionReceiver;
    private SenderWorker senderWorker;
    private BleStateListener bleStateListener;
    /**
     * Null until the first state update; the receiver and isBleConnected read it.
     */
    public BleState bleState;
    /**
     * Created in onCreate, which runs on the main thread, so Runnables posted here run on the main
     * thread.
     */
    public Handler mainThreadHandler;

    public enum BleState {
        HELO_CONNECTED,
        HELO_DISCONNECTED,
        HELO_BONDED,
        HELO_UNBONDED
    }

    /**
     * SenderWorker uses this form, so its periodic announcements never carry the reset flag.
     */
    static void broadcastConnection(Context context, boolean connected, String bleMac, String sourceIdentifier, String sourceAppName, String deviceType) {
        broadcastConnection(context, connected, bleMac, sourceIdentifier, sourceAppName, deviceType, false);
    }

    /**
     * The extra keys must match those read in handlerBleConnection. reset_info is added only when
     * true, because the receiver checks it with hasExtra and never reads its value.
     */
    private static void broadcastConnection(Context context, boolean connected, String bleMac, String sourceIdentifier, String sourceAppName, String deviceType, boolean isResetInfo) {
        Intent intent = new Intent("app_connected_to_helo");
        intent.putExtra("ble_connection_status", connected);
        intent.putExtra("ble_mac", bleMac);
        intent.putExtra("source_identifier", sourceIdentifier);
        intent.putExtra("source_app_name", sourceAppName);
        intent.putExtra("source_device_type", deviceType);
        if (isResetInfo) {
            intent.putExtra("reset_info", true);
        }
        BroadcastHelper.sendSysBroadcast(context, intent);
    }

    public interface BleStateListener {
        void onupdate(BleState state);

        void onResetHelo();
    }

    /**
     * An interrupt is printed and ignored, so a sleeping SenderWorker only ends through its
     * running flag.
     */
    final void delay(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the installed app's display label, or "" if no package with that name is installed.
     */
    public static String getAppName(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        String name;
        try {
            name = String.valueOf(pm.getApplicationInfo(packageName, 0).loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            name = "";
        }
        return name;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * This receiver also gets this app's own announcements, so any whose source_identifier is this
     * package are ignored. Nothing is handled unless the connector reports a logged-in user.
     */
    final void handlerBleConnection(Context context, Intent intent) {
        if(Connector.getInstance().isLoggedIn()){
            String sourceIdentifier = intent.getStringExtra("source_identifier");
            if (!context.getPackageName().equals(sourceIdentifier)) {
                String bleMac = intent.getStringExtra("ble_mac");
                String sourceApp = intent.getStringExtra("source_app_name");
                boolean status = intent.getBooleanExtra("ble_connection_status", false);
                String heloType = intent.getStringExtra("source_device_type");
                // Reset: the worker is stopped and the stored pairing cleared first. Disconnect
                // and unbind each have their own try, so unbind is still tried if disconnect
                // throws.
                if (intent.hasExtra("reset_info")) {
                    stop();
                    PrefHelper.getInstance().setPairedDeviceMac("");
                    PrefHelper.getInstance().setPairedDeviceName("");
                    if (isBleConnected()) {
                        try {
                            Connector.getInstance().disconnect();
                        } catch (Exception e) {
                        }
                        try {
                            Connector.getInstance().unbindDevice();
                        } catch (Exception e) {
                        }
                    }
                } else if (TextUtils.isEmpty(heloType) || Connector.getInstance().checkDeviceName(heloType)) {
                    // Storing the MAC before the check makes checkIfBlePairedWithApp take its
                    // stored-MAC branch. Example: nothing stored, announcement has "X"; "X" is
                    // saved, then it matches itself and a connect starts if not already connected.
                    if (TextUtils.isEmpty(PrefHelper.getInstance().getPairedDeviceMac())) {
                        PrefHelper.getInstance().setPairedDeviceMac(bleMac);
                        PrefHelper.getInstance().setPairedDeviceName(heloType);
                    }
                    checkIfBlePairedWithApp(bleMac, sourceApp, heloType);
                }
            }
        }
    }

    public static void showToast(String msg) {
        Toast.makeText(getInstance(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Synchronized with a null check so repeated CONNECTED broadcasts never start a second worker;
     * a new one can only start after stop() clears the field.
     */
    final synchronized void start(Context context, String mac, String deviceType) {
        if (senderWorker == null) {
            senderWorker = new SenderWorker(this, context, mac, deviceType);
            senderWorker.start();
        }
    }

    /**
     * The single listener is told about the change on the calling thread.
     */
    final void updateBleState(BleState state) {
        bleState = state;
        if (bleStateListener != null) {
            bleStateListener.onupdate(bleState);
        }
    }

    public void checkIfBlePairedWithApp(String bleMac, String sourceAppName, String deviceType) {
        checkIfBlePairedWithApp(false, bleMac, sourceAppName, deviceType);
    }

    /**
     * Both MACs empty: nothing happens. No stored MAC: the connector's isPaired check must pass,
     * and the MAC is saved only if connect returns true. Stored MAC present: it connects only when
     * not already connected and either withoutPairingMatch is set or the MACs match. Example:
     * stored "A", announced "B". With false, nothing happens; with true, it connects to "A", not
     * "B".
     */
    public void checkIfBlePairedWithApp(boolean withoutPairingMatch, String bleMac, String sourceAppName, String deviceType) {
        String pairedBleMac = PrefHelper.getInstance().getPairedDeviceMac();
        if (!TextUtils.isEmpty(pairedBleMac) || !TextUtils.isEmpty(bleMac)) {
            if (TextUtils.isEmpty(pairedBleMac)) {
                if (Connector.isPaired(App.getInstance(), bleMac)) {
                    DeviceItem deviceItem = new DeviceItem();
                    deviceItem.setDeviceMac(bleMac);
                    deviceItem.setDeviceName(deviceType);

                    if (Connector.getInstance().connect(deviceItem)) {
                        PrefHelper.getInstance().setPairedDeviceMac(deviceItem.getDeviceMac());
                        PrefHelper.getInstance().setPairedDeviceName(deviceType);
                    }
                }
            } else if (!isBleConnected() && (withoutPairingMatch || pairedBleMac.equals(bleMac))) {
                DeviceItem deviceItem = new DeviceItem();
                deviceItem.setDeviceMac(pairedBleMac);
                deviceItem.setDeviceName(deviceType);
                Connector.getInstance().connect(deviceItem);
                // The toast goes through the main-thread handler so it shows on the main thread
                // whatever thread called this.
                getInstance().mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.info(App.getInstance(), "Connecting to paired device").show();
                    }
                });
            }
        }
    }

    public boolean isBleConnected() {

        // Reads the singleton's state instead of this object's field. Null or any other state
        // counts as not connected.
        return App.getInstance().bleState != null && App.getInstance().bleState == BleState.HELO_CONNECTED;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned first, so getInstance works during the initialisation that
        // follows.
        instance = this;
        mainThreadHandler = new Handler();
        ActiveAndroid.initialize(this);
        // The connector's app key and token come from string resources.
        Connector.getInstance().initialize(this, getString(R.string.helo_app_key), getString(R.string.helo_token));
        CrashHandler2Local.getInstance().init(this);
    }

    public void registerBLEReceiver() {
        // Registers only once; later calls do nothing while the receiver exists.
        if (heloConnectionReceiver == null) {
            heloConnectionReceiver = new HeloConnectionReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("app_connected_to_helo");
            intentFilter.addAction("com.braveto.connector.ACTION_HELO_BONDED");
            intentFilter.addAction("com.braveto.connector.ACTION_HELO_UNBONDED");
            intentFilter.addAction("com.braveto.connector.ACTION_HELO_CONNECTED");
            intentFilter.addAction("com.braveto.connector.ACTION_HELO_DISCONNECTED");
            intentFilter.addAction("com.braveto.connector.ACTION_HELO_DEVICE_RESET");
            intentFilter.addAction("com.braveto.connector.BATTERY");
            intentFilter.addAction("com.braveto.connector.ACTION_HELO_FIRMWARE");
            // Registered with the connector's permission, so only senders holding it can deliver
            // these actions.
            registerReceiver(heloConnectionReceiver, intentFilter, BroadcastHelper.PERMISSION, null);
        }
    }

    /**
     * Replaces any earlier listener; null removes it. The current state, which may be null, is
     * sent straight away so a new listener starts in sync.
     */
    public void registerBleStateListener(BleStateListener bleStateListener) {
        this.bleStateListener = bleStateListener;
        if (this.bleStateListener != null) {
            this.bleStateListener.onupdate(bleState);
        }
    }

    /**
     * Announced as connected with an empty MAC and the reset flag. handlerBleConnection ignores
     * this app's own package, so only other apps act on the reset.
     */
    public void reset(Context context) {
        String sourceIdentifier = context.getPackageName();
        broadcastConnection(context, true, "", sourceIdentifier, getAppName(context, sourceIdentifier), "", true);
    }

    /**
     * Only clears the worker's flag; the thread finishes once its current 30-second sleep ends.
     * Clearing the field lets start create a fresh worker.
     */
    public void stop() {
        if (senderWorker != null) {
            senderWorker.stopThread();
            senderWorker = null;
        }
    }

    /**
     * Turns connector actions into bleState changes and starts or stops the worker. Announcements
     * from other apps are handed to handlerBleConnection.
     */
    public class HeloConnectionReceiver extends BroadcastReceiver {
        final App app;

        public HeloConnectionReceiver(App app) {
            this.app = app;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("app_connected_to_helo")) {
                app.handlerBleConnection(App.getInstance(), intent);
            } else if (action.equals("com.braveto.connector.ACTION_HELO_CONNECTED")) {
                app.updateBleState(BleState.HELO_CONNECTED);
                // The worker announces the MAC from the HELO_MAC extra along with the type from
                // this broadcast.
                String mac = intent.getStringExtra("HELO_MAC");
                String type = intent.getStringExtra("source_device_type");
                App.getInstance().start(App.getInstance(), mac, type);
            } else if (action.equals("com.braveto.connector.ACTION_HELO_DISCONNECTED")) {
                // A disconnect that follows an unbond leaves the state at HELO_UNBONDED and leaves
                // the worker running.
                if (app.bleState == null || app.bleState != BleState.HELO_UNBONDED) {
                    app.updateBleState(BleState.HELO_DISCONNECTED);
                    App.getInstance().stop();
                }
            } else if (action.equals("com.braveto.connector.ACTION_HELO_BONDED")) {
                // A bond event does not replace HELO_CONNECTED, so an already-connected device
                // still reads as connected.
                if (app.bleState == null || app.bleState != BleState.HELO_CONNECTED) {
                    app.updateBleState(BleState.HELO_BONDED);
                }

            } else if (action.equals("com.braveto.connector.ACTION_HELO_UNBONDED")) {
                app.updateBleState(BleState.HELO_UNBONDED);
            } else if (action.equals("com.braveto.connector.ACTION_HELO_DEVICE_RESET")) {
            } else if (action.equals("com.braveto.connector.BATTERY")) {
            } else if (action.equals("com.braveto.connector.ACTION_HELO_FIRMWARE")) {
            }
        }
    }

    // Periodically broadcasts this app's connection state until stopped
    class SenderWorker extends Thread {
        final App app;
        Context context;
        String mac;
        String deviceType;

        /**
         * Volatile so that running = false written from another thread is seen by the loop in run.
         */
        volatile boolean running;

        public SenderWorker(App app, Context context, String mac, String deviceType) {
            this.app = app;
            this.context = context;
            this.mac = mac;
            this.deviceType = deviceType;
        }

        @Override
        public void run() {
            // The package name and label are looked up once, not on every pass.
            String packageName = context.getPackageName();
            String appName = App.getAppName(context, packageName);
            while (running) {
                // The first announcement goes out at once; after that, one every 30000 ms with the
                // live connection state.
                broadcastConnection(context, app.isBleConnected(), mac, packageName, appName, deviceType);
                app.delay(30000l);
            }
        }

        @Override
        public synchronized void start() {
            // Set before super.start so run sees true on its first check; otherwise the loop would
            // end at once.
            running = true;
            super.start();
        }

        public void stopThread() {
            running = false;
        }
    }

}
