/*
 * Drives the singleton Connector inside Robolectric, with its Bluetooth adapter enabled before
 * each test. The login test feeds invalid inputs and then a sign-in server that has been stopped,
 * so its port is closed. The scan test pushes fake advertisements through the single registered LE
 * scan callback. The PPG test connects first, then injects a GATT service into Connector's private
 * GATT object, read by reflection. From there it drives notifications and checks the broadcasts
 * and the PWData file that BaseFragment writes while receiving. The last test does the same for
 * BaseActivity's broadcast. The file checks need each session to leave exactly one file under
 * PWData.
 */
package com.braveto.connector;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.braveto.connector.stub.SignInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The connector: its input checks and connection error, the scan's name and
 * signal rules, and PPG notifications reaching both broadcasts and the PW files of BaseFragment
 * and BaseActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {
    /**
     * The address the wristband connects at, and the address of the connection that connect()
     * announces to the shadow GATT. The two must match.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * Five 32-bit samples. Written little-endian they fill the 20-byte packet sent in the PPG
     * test. For example, -2 becomes fe ff ff ff.
     */
    private static final List<Integer> SAMPLES = Arrays.asList(1, 10597059, -2, 256, 16777215);
    /**
     * The hex text the connector must broadcast for that packet: 20 bytes as 59 characters, split
     * by single spaces. Tests also send it straight to BaseFragment and BaseActivity.
     */
    private static final String HEX = "01 00 00 00 c3 b2 a1 00 fe ff ff ff 00 01 00 00 ff ff ff 00";

    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Enables the shadow adapter, since scanning and connecting start from the adapter.
        shadowOf(adapter).setEnabled(true);
    }

    @Test
    public void loginInputChecksAndConnectionError() throws Exception {
        final List<String> messages = new ArrayList<>();
        final ILoginCallback login = new ILoginCallback() {
            public void onSuccess(long userID) { messages.add("success"); }
            public void onPinverification() { messages.add("pin"); }
            public void onFailure(String message) {
                // Records the message only when the callback runs on the main looper's thread. A
                // failure delivered on a worker thread shows up as a different entry, and the list
                // assertion fails.
                messages.add(Thread.currentThread() == getMainLooper().getThread() ? message : "off the main thread");
            }
        };
        final Connector connector = Connector.getInstance();
        // Each of the six calls must fail at once and in call order, one constant each: empty
        // email, malformed email, empty prefix, empty phone number, empty PIN, then a PIN
        // containing a letter.
        connector.login("", login);
        connector.login("user@", login);
        connector.login("", "2025550123", login);
        connector.login("001", "", login);
        connector.verifyPin("", new IPinCallback() {
            public void onSuccess(long userID) { messages.add("success"); }
            public void onFailure(String message) { messages.add(message); }
        });
        connector.verifyPin("12a4", new IPinCallback() {
            public void onSuccess(long userID) { messages.add("success"); }
            public void onFailure(String message) { messages.add(message); }
        });
        assertEquals(Arrays.asList(Constants.CALLBACK_EMAIL_EMPTY, Constants.CALLBACK_VALID_EMAIL,
                Constants.CALLBACK_PREFIX_EMPTY, Constants.CALLBACK_PHONENUMBER_EMPTY,
                Constants.CALLBACK_VERIFICATIONCODE_EMPTY, Constants.CALLBACK_INVALIDPIN_CODE), messages);

        // The cloud does not answer: a server that has stopped leaves its port closed.
        final SignInServer server = new SignInServer(0).start();
        // Stopping the server right after it starts keeps a real URL whose port no longer listens.
        server.stop();
        // Connector reads its API base URL from this system property. The finally block clears it
        // so later tests get the default again.
        System.setProperty(Connector.API_URL_PROPERTY, server.getUrl());
        try {
            messages.clear();
            connector.login("user@example.com", login);
            // Polls for up to 200 × 50 ms, about ten seconds. Each pass idles the main looper so
            // that a failure posted from the network thread can run.
            for (int i = 0; i < 200 && messages.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
            assertEquals(Arrays.asList(Constants.SIMPLETASK_CONNECTION_ERROR), messages);
            // A connection error must leave the connector logged out.
            assertFalse(connector.isLoggedIn());
        } finally {
            System.clearProperty(Connector.API_URL_PROPERTY);
        }
    }

    @Test
    public void scanPassesOnlyHeloNamesInRangeUntilItTimesOut() {
        final List<String> events = new ArrayList<>();
        Connector.getInstance().scan(new ScanCallBack() {
            public void onLedeviceFound(DeviceItem item) { events.add(item.getDeviceName() + "@" + item.getDeviceMac()); }
            public void onPairedDeviceNotFound() { events.add("not found"); }
            public void onScanFinished() { events.add("finished"); }
            public void onScanStarted() { events.add("started"); }
        });
        // Fails unless scan() registered exactly one LE scan callback with the adapter.
        final BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        // A signal of -100 passes but -101 does not, so -100 is the weakest accepted value.
        scan.onLeScan(device("AA:BB:CC:DD:EE:02", "HeloLX+"), -100, new byte[0]);
        scan.onLeScan(device("AA:BB:CC:DD:EE:03", "HeloLX+"), -101, new byte[0]);
        // A null name, a lower-case variant of an accepted name and a strong signal still give no
        // event. This shows the name check is case-sensitive.
        scan.onLeScan(device("AA:BB:CC:DD:EE:04", null), -40, new byte[0]);
        scan.onLeScan(device("AA:BB:CC:DD:EE:05", "helolx+"), -40, new byte[0]);
        scan.onLeScan(device("AA:BB:CC:DD:EE:06", "seedmorn"), -40, new byte[0]);
        shadowOf(getMainLooper()).idle();
        // The order is the start event first, then found devices in arrival order, and no finish
        // before the scan period ends.
        assertEquals(Arrays.asList("started", "HeloLX+@AA:BB:CC:DD:EE:02", "seedmorn@AA:BB:CC:DD:EE:06"), events);
        assertTrue(Connector.getInstance().checkDeviceName("HeloHL02"));
        // A space inside the name is enough to reject it.
        assertFalse(Connector.getInstance().checkDeviceName("Helo HL02"));
        assertFalse(Connector.getInstance().checkDeviceName(null));

        // Advancing the looper clock by the scan period must stop the scan. The last event is then
        // the finish, and the adapter holds no LE scan callback.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Connector.SCAN_PERIOD));
        assertEquals("finished", events.get(events.size() - 1));
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void ppgNotificationsReachBothBroadcastsAndBaseFragmentFile() throws Exception {
        final BluetoothGatt gatt = connect();
        final BluetoothGattCharacteristic notify = gatt.getService(Connector.PPG_SERVICE_UUID)
                .getCharacteristic(Connector.PPG_NOTIFY_UUID);
        BaseFragment.startReceiving(app);
        // Starting green PPG must enable notifications by writing the standard enable value to the
        // client-configuration descriptor.
        assertTrue(Connector.getInstance().startGreenPPGMeasurement());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                notify.getDescriptor(Connector.CLIENT_CONFIG_UUID).getValue());

        notify(gatt, notify, new byte[19]);
        // The broadcast count is taken after the 19-byte value, one byte short of five samples, so
        // only what the full packet sends is counted below.
        final int before = shadowOf(app).getBroadcastIntents().size();
        final ByteBuffer packet = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        for (int sample : SAMPLES) {
            packet.putInt(sample);
        }
        notify(gatt, notify, packet.array());
        final List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // One full packet yields exactly two broadcasts: the hex text for this app's own package,
        // and the integer list under the other action.
        assertEquals(before + 2, sent.size());
        assertEquals(HEX, find(sent, Constants.BROADCAST_ACTION_PWD).getStringExtra(Constants.BROADCAST_ACTION_PWD));
        assertEquals(app.getPackageName(), find(sent, Constants.BROADCAST_ACTION_PWD).getPackage());
        assertEquals(SAMPLES, find(sent, "com.braveto.connector_plus.ACTION_PWD").getIntegerArrayListExtra("PWD"));

        BaseFragment.stopReceiving(app);
        // Only the file's end is checked, since the session also saw the 19-byte value.
        assertTrue(readPwFile().endsWith("1,10597059,-2,256,16777215,"));

        Connector.getInstance().stopGreenData();
        notify(gatt, notify, packet.array());
        // After stopGreenData, the same packet must add no broadcast.
        assertEquals(before + 2, shadowOf(app).getBroadcastIntents().size());

        // a second session's file holds only its own readings
        BaseFragment.startReceiving(app);
        app.sendBroadcast(new Intent(Constants.BROADCAST_ACTION_PWD).putExtra(Constants.BROADCAST_ACTION_PWD, HEX));
        shadowOf(getMainLooper()).idle();
        BaseFragment.stopReceiving(app);
        // readPwFile still finds exactly one file, and it holds just this session's five values. A
        // new session must not append to the first session's readings.
        assertEquals("1,10597059,-2,256,16777215,", readPwFile());
    }

    @Test
    public void baseActivityRecordsPwBroadcastIntoItsFile() throws Exception {
        Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity.startReceiving();
        final String action = "com.braveto.w22.ble.BluetoothLeService.ACTION_MAIN_DATA_PW";
        // The 58-character prefix cuts HEX's last byte in half. The file holds only the full
        // message's values, so the cut message adds none.
        app.sendBroadcast(new Intent(action).putExtra(action, HEX.substring(0, 58)));
        app.sendBroadcast(new Intent(action).putExtra(action, HEX));
        shadowOf(getMainLooper()).idle();
        BaseActivity.stopReceiving();
        assertEquals("1,10597059,-2,256,16777215,", readPwFile());
        // a second session's file holds only its own readings
        BaseActivity.startReceiving();
        app.sendBroadcast(new Intent(action).putExtra(action, HEX));
        shadowOf(getMainLooper()).idle();
        BaseActivity.stopReceiving();
        // The same rule applies to BaseActivity: a second session leaves one file with only its
        // own readings.
        assertEquals("1,10597059,-2,256,16777215,", readPwFile());
    }

    private BluetoothDevice device(String mac, String name) {
        final BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    /** Connects to a wristband that offers the PPG service; the GATT object is Connector's own. */
    private BluetoothGatt connect() throws Exception {
        final DeviceItem item = new DeviceItem();
        item.setDeviceMac(MAC);
        item.setDeviceName("HeloLX");
        assertTrue(Connector.getInstance().connect(item));
        // Connector keeps its GATT object private, so reflection is the only way to reach it and
        // its shadow.
        final Field field = Connector.class.getDeclaredField("gatt");
        field.setAccessible(true);
        final BluetoothGatt gatt = (BluetoothGatt) field.get(Connector.getInstance());
        final BluetoothGattService service = new BluetoothGattService(Connector.PPG_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(Connector.PPG_WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(Connector.PPG_NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(Connector.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        // The service carries a write characteristic and a notify characteristic whose descriptor
        // takes the enable value.
        shadowOf(gatt).addDiscoverableService(service);
        // The shadow only delivers notifications for characteristics allowed here.
        shadowOf(gatt).allowCharacteristicNotification(notify);
        // Reports the link as connected through Connector's GATT callback. The idle then runs
        // whatever that callback posts, including service discovery, before the test goes on.
        shadowOf(gatt).notifyConnection(MAC);
        shadowOf(getMainLooper()).idle();
        return gatt;
    }

    private static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        // Calls the callback Connector registered when it connected, as if the wristband had sent
        // the value. The idle then lets posted broadcasts run.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        shadowOf(getMainLooper()).idle();
    }

    private static Intent find(List<Intent> intents, String action) {
        // Searches from the end, so the latest broadcast with the action wins. When none matches
        // it throws, and the test fails.
        for (int i = intents.size() - 1; i >= 0; i--) {
            if (action.equals(intents.get(i).getAction())) {
                return intents.get(i);
            }
        }
        throw new AssertionError("no broadcast " + action);
    }

    private static String readPwFile() throws Exception {
        final File[] files = new File(Environment.getExternalStorageDirectory(), "PWData").listFiles();
        assertNotNull(files);
        // Exactly one file must exist. With more than one, the session tests could not tell whose
        // readings they read.
        assertEquals(1, files.length);
        assertFalse("no colons in names on external storage", files[0].getName().contains(":"));
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }
}
