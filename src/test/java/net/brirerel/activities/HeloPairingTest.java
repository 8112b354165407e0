/*
 * Each test starts from a fully signed-in Connector. A local SignInServer on a free port answers
 * login, and the test must first wait for the PIN request, then verify the PIN the server last
 * issued, then wait for isLoggedIn. App is stopped, the server is stopped and the URL property is
 * cleared after each test. The tests reach the connection only through Connector's private GATT
 * object. They drive it with shadow connect and disconnect calls, then read App.bleState, the
 * stored paired MAC and the menu's watch icon. Broadcasts between apps are sent with
 * BroadcastHelper's permission.
 */
package net.brirerel.activities;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.braveto.brirerel.R;
import com.braveto.connector.BroadcastHelper;
import com.braveto.connector.Connector;
import com.braveto.connector.ILoginCallback;
import com.braveto.connector.IPinCallback;
import com.braveto.connector.stub.SignInServer;

import net.brirerel.App;
import net.brirerel.App.BleState;
import net.brirerel.utils.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helo pairing and state. A logged-in app scans, MainActivity offers the found wristband in
 * its bind dialog, Connector connects, and the connection broadcasts set App.bleState and the
 * watch icon; App also pairs on and resets by other apps' broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class HeloPairingTest {
    private static final String MAC = "AA:BB:CC:DD:EE:10";

    private Application app;
    private BluetoothAdapter adapter;
    private SignInServer server;

    @Before
    public void setUp() throws Exception {
        // With the choreographer paused, frame callbacks run only as idle() advances the looper
        // clock.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // Port 0 lets the server take any free port, and getUrl gives the address it actually
        // took.
        server = new SignInServer(0).start();
        System.setProperty(Connector.API_URL_PROPERTY, server.getUrl());
        final boolean[] pinAsked = {false};
        Connector.getInstance().login("pair@example.com", new ILoginCallback() {
            public void onSuccess(long userID) { }
            public void onPinverification() { pinAsked[0] = true; }
            public void onFailure(String message) { }
        });
        await(() -> pinAsked[0]);
        // The PIN comes from the server, which is why verifyPin can only run after
        // onPinverification.
        Connector.getInstance().verifyPin(server.getLastPin(), new IPinCallback() {
            public void onSuccess(long userID) { }
            public void onFailure(String message) { }
        });
        await(() -> Connector.getInstance().isLoggedIn());
    }

    @After
    public void tearDown() {
        // Stopping App first means its receivers and connection are torn down before the server
        // goes away.
        App.getInstance().stop();
        server.stop();
        System.clearProperty(Connector.API_URL_PROPERTY);
    }

    @Test
    public void scannedDeviceIsBoundAndConnectedWithWatchIcon() throws Exception {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        final BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("HeloLX");
        // The scan callback registered by the started MainActivity sees one wristband with a name
        // the connector accepts.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        idle();
        final Bundle state = new Bundle(); // the activity is recreated, and the bind dialog keeps its device
        // The activity is saved and destroyed after the device was found. The new activity must
        // restore the bind dialog with that device from the bundle.
        controller.saveInstanceState(state).pause().stop().destroy();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_yes).performClick();
        idle();
        // Confirming the dialog stores the device's MAC as the paired one.
        assertEquals(MAC, PrefHelper.getInstance().getPairedDeviceMac());

        final BluetoothGatt gatt = gatt();
        shadowOf(gatt).notifyConnection(MAC);
        idle();
        assertEquals(BleState.HELO_CONNECTED, App.getInstance().bleState);
        // watchIcon compares the resource the icon was created from, so the drawable must be set
        // from that exact resource.
        assertEquals(R.drawable.ic_helo_connected, watchIcon(activity));
        // SenderWorker tells other apps (no package set) that this one is connected.
        await(() -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("app_connected_to_helo".equals(intent.getAction()) && MAC.equals(intent.getStringExtra("ble_mac"))
                        && intent.getBooleanExtra("ble_connection_status", false) && intent.getPackage() == null) {
                    return true;
                }
            }
            return false;
        });

        shadowOf(gatt).notifyDisconnection(MAC);
        idle();
        assertEquals(BleState.HELO_DISCONNECTED, App.getInstance().bleState);
        // Disconnection must move both the state and the icon to disconnected.
        assertEquals(R.drawable.ic_helo_disconnected, watchIcon(activity));
    }

    @Test
    public void otherAppsAnnounceAHeloAndResetIt() throws Exception {
        App.getInstance().registerBLEReceiver();
        // A device type the name check rejects leaves the device unpaired and opens no GATT
        // connection.
        announce("Fitband", false);
        assertEquals("", PrefHelper.getInstance().getPairedDeviceMac());
        assertNull(gatt());

        announce("HeloHL02", false);
        // An accepted type stores the announced MAC and makes Connector connect to it.
        assertEquals(MAC, PrefHelper.getInstance().getPairedDeviceMac());
        final BluetoothGatt gatt = gatt();
        assertEquals(MAC, gatt.getDevice().getAddress());
        shadowOf(gatt).notifyConnection(MAC);
        idle();
        assertEquals(BleState.HELO_CONNECTED, App.getInstance().bleState);

        // This app's own reset is not for itself; another app's reset unbinds the wristband.
        App.getInstance().reset(app);
        idle();
        // App's own reset reaches its own receiver without unbinding, since the announcement comes
        // from this app.
        assertEquals(MAC, PrefHelper.getInstance().getPairedDeviceMac());
        // Only apps that hold the signature permission reach the receiver.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction("app_connected_to_helo")) {
                // Every receiver for the announcement action must have been registered with
                // BroadcastHelper's permission.
                assertEquals(BroadcastHelper.PERMISSION, wrapper.broadcastPermission);
            }
        }
        // A reset from another app clears the paired MAC and sets the unbonded state, even when
        // the device type is empty.
        announce("", true);
        assertEquals("", PrefHelper.getInstance().getPairedDeviceMac());
        assertEquals(BleState.HELO_UNBONDED, App.getInstance().bleState);
    }

    private void announce(String deviceType, boolean reset) {
        // It is marked as coming from another package, with status true and the test's MAC. The
        // optional reset flag is added only when asked.
        final Intent intent = new Intent("app_connected_to_helo").putExtra("source_identifier", "org.example.other")
                .putExtra("source_app_name", "Other").putExtra("ble_connection_status", true)
                .putExtra("ble_mac", MAC).putExtra("source_device_type", deviceType);
        if (reset) {
            intent.putExtra("reset_info", true);
        }
        // The broadcast is sent with the permission, then idled, so the receiver's work is done
        // before the caller asserts.
        app.sendBroadcast(intent, BroadcastHelper.PERMISSION);
        idle();
    }

    private static int watchIcon(MainActivity activity) {
        // Reads the watch item's icon from the activity's menu and returns the resource ID that
        // Robolectric recorded for it.
        return shadowOf(activity.menu.findItem(R.id.dashboard_watch).getIcon()).getCreatedFromResId();
    }

    /** Connector's GATT connection (private: the app reaches the wristband only through Connector). */
    private static BluetoothGatt gatt() throws Exception {
        final Field field = Connector.class.getDeclaredField("gatt");
        field.setAccessible(true);
        return (BluetoothGatt) field.get(Connector.getInstance());
    }

    private static void idle() {
        // Advances the main looper clock by 100 ms, running posted tasks and delayed ones due
        // within that window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void await(BooleanSupplier done) {
        // Tries for up to 200 × 50 ms, about ten seconds of real time. It idles the looper after
        // each sleep so that results posted by background threads can land.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        // The final check fails the test if the condition never became true.
        assertTrue(done.getAsBoolean());
    }
}
