/*
 * Tests that each data source yields RR intervals of about PERIOD. It sets up the device shadows,
 * starts SessionFragment with source 0, 1, 2 or 3, and feeds a sine pulse through that source's
 * input. The inputs are camera preview frames, GATT notifications, sensor events and broadcasts.
 * pulseUntilTwoIntervals runs a feeder thread on the wall clock while the main looper is driven by
 * hand, and checks the intervals the measurement collects. Further tests cover the BLE retry
 * limit, built-in sensor checks, and the cleanup of the wristband source's threads and receiver.
 */
package net.brirerel.sensors;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.braveto.brirerel.R;
import com.braveto.connector.BroadcastHelper;
import com.braveto.connector.Connector;
import com.braveto.connector.Constants;
import com.braveto.connector.DeviceItem;

import net.brirerel.activities.MainActivity;
import net.brirerel.fragments.SessionFragment;
import net.brirerel.sensors.ble.bluetooth.BleHeartRateSensor;
import net.brirerel.sensors.ble.bluetooth.BleService;
import net.brirerel.sensors.builtin.BuiltinSensor;
import net.brirerel.sensors.camera.lights.LightMotorola;
import net.brirerel.sensors.camera.lights.LightSE;
import net.brirerel.storages.SettingsStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four sources as SessionFragment starts them, each fed through the device's Robolectric
 * shadow, up to the RR intervals the session accepts. The readers time beats by the wall clock,
 * so pulses are fed in real time; start delays are passed on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorSourcesTest {
    /**
     * A 900 ms pulse period should give intervals of 900 ms, checked with a tolerance of 160.
     */
    private static final long PERIOD = 900;
    private static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * Shadows and settings are set on this application, the same one the activity and services
     * use.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private SessionFragment fragment;

    /**
     * A single feed step at a given feed time in ms, which may throw from device shadows or
     * sleeps.
     */
    interface Feed {
        void at(long ms) throws Exception;
    }

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Pausing the activity ends any running source so nothing keeps feeding after the test.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause();
        }
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Calls startSession directly, which skips the heart button and its countdown.
     */
    private SessionFragment startSession(int source) {
        SettingsStorage.getInstance(app).setDataSource(source);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        fragment = (SessionFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content);
        // Called after the idle, so the fragment is attached and has read the stored source.
        fragment.startSession();
        return fragment;
    }

    private List<Integer> intervals() {
        return fragment.measurement.analyses.getIntervalsArray();
    }

    /** Pulse phase (-1..1) at a wall-clock time. */
    private static double wave(long ms) {
        // Sine of the phase. For example, at 225 ms, a quarter of PERIOD, it is 1, and at 450 ms
        // it is 0.
        return Math.sin(2 * Math.PI * ms / PERIOD);
    }

    /**
     * A device thread gives a sample (or frame) for every step ms of real time, catching up after
     * a stall as a sensor's buffer does, while the main looper runs, until two intervals are
     * accepted; each must be about PERIOD.
     */
    private void pulseUntilTwoIntervals(final long step, final Feed feed) throws Exception {
        // Feed times are counted from this wall-clock start, so sample times follow real time.
        final long start = System.currentTimeMillis();
        final Thread device = new Thread(() -> {
            try {
                // The outer loop sleeps one step between rounds and ends after 15 s of feed time
                // or on interrupt.
                for (long at = 0; at < 15000 && !Thread.interrupted(); Thread.sleep(step)) {
                    // The inner loop feeds every step that real time has passed. With step 40 and
                    // a 200 ms stall, it feeds five samples in a row at times 40 apart.
                    for (; at <= System.currentTimeMillis() - start; at += step) {
                        feed.at(at);
                    }
                }
            } catch (Exception e) {
                // interrupted: the test has its intervals
            }
        });
        device.start();
        // Each round advances the looper 20 ms, so handlers posted by the reader run, and sleeps
        // 20 ms so the feeder thread gets real time.
        while (intervals().size() < 2 && device.isAlive()) {
            idle(20);
            Thread.sleep(20);
        }
        // The interrupt ends the feeder's sleep, and join makes sure no feed runs during the
        // checks.
        device.interrupt();
        device.join();
        assertTrue("intervals " + intervals(), intervals().size() >= 2);
        for (int rr : intervals()) {
            // Every collected interval must be within 160 ms of PERIOD.
            assertEquals("intervals " + intervals(), PERIOD, rr, 160);
        }
    }

    /**
     * The camera source must pick the torch and the smallest preview size, then turn pulsing red
     * frames into RR intervals.
     */
    @Test
    public void cameraFramesWithPulsingRedGiveRr() throws Exception {
        // the phone's back camera (id 0): a torch flash and a small preview size
        final Camera.Parameters p = Camera.open().getParameters();
        // The shadow's parameters are set before the session starts, so the sensor sees these
        // modes and sizes when it opens the camera.
        shadowOf(p).setSupportedFlashModes("off", "torch");
        shadowOf(p).initSupportedPreviewSizes();
        shadowOf(p).addSupportedPreviewSize(640, 480);
        shadowOf(p).addSupportedPreviewSize(176, 144);
        // The sensor is read from a private field, and so is its state below.
        final Object sensor = ReflectionHelpers.getField(startSession(0), "sensor");
        final long until = System.currentTimeMillis() + 5000;
        // Waits up to 5 s of real time for the sensor to leave its inOperation state.
        while ((Boolean) ReflectionHelpers.getField(sensor, "inOperation") && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        final Camera camera = ReflectionHelpers.getField(sensor, "camera");
        assertEquals("torch", camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        final Camera.Size size = camera.getParameters().getPreviewSize();
        // Of the two sizes offered, the smaller one, 176 by 144, must be chosen.
        assertEquals(176, size.width);
        pulseUntilTwoIntervals(40, ms -> {
            // NV21: luma plane pulsing around 150, chroma pairs of a red finger on the light
            final byte[] frame = new byte[size.width * size.height * 3 / 2];
            final int lumaSize = size.width * size.height;
            Arrays.fill(frame, 0, lumaSize, (byte) (150 + 20 * wave(ms)));
            for (int i = lumaSize; i < frame.length; i += 2) {
                frame[i] = -20;
                frame[i + 1] = 60;
            }
            // Delivered on the feeder thread, as a real preview callback would be.
            shadowOf(camera).invokePreviewCallback(frame);
        });
    }

    /** Binds BleService as the system would and connects the strap through the service's GATT. */
    private BluetoothGatt connectStrap(BluetoothGattCharacteristic hrm) {
        // The LE feature, the connect permission and an enabled adapter are set up before the
        // session starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        final BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // Robolectric creates the service, and its binder is registered so that binding to this
        // intent connects to it.
        final BleService service = Robolectric.setupService(BleService.class);
        final Intent intent = new Intent(app, BleService.class);
        // With this mapping, a bindService call for the intent connects to the created service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, BleService.class), service.onBind(intent));
        SettingsStorage.getInstance(app).setDeviceAddress(ADDRESS);
        startSession(1);
        idle(100);
        final BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        // The sensor has already opened a GATT for the stored address; the first one is used.
        final BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // The service is built with the UUID the sensor reports, so the sensor's discovery finds
        // the characteristic.
        final BluetoothGattService hr = new BluetoothGattService(
                UUID.fromString(BleHeartRateSensor.getServiceUUIDString()), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        hr.addCharacteristic(hrm);
        shadowOf(gatt).addDiscoverableService(hr);
        // Connecting after the service is added makes discovery see it, and the idle lets the
        // notification setup run.
        assertTrue(gatt.connect());
        idle(100);
        return gatt;
    }

    /**
     * Builds a notifying characteristic with one writable descriptor, whose value cccd reads.
     */
    private static BluetoothGattCharacteristic heartRateMeasurement() {
        final BluetoothGattCharacteristic hrm = new BluetoothGattCharacteristic(
                UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        hrm.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        return hrm;
    }

    /**
     * Reads back the value the sensor wrote to the first descriptor, so a test can see if
     * notifications were enabled.
     */
    private static byte[] cccd(BluetoothGattCharacteristic hrm) {
        return hrm.getDescriptors().get(0).getValue();
    }

    /**
     * Each light is built on its own, with no session, and both must report 2.
     */
    @Test
    public void lightsWithoutTheirHiddenServiceAreNotAvailable() {
        // Robolectric's vibrator and service manager have no flashlight service
        assertEquals(2, new LightMotorola(app).isAvailable());
        assertEquals(2, new LightSE(false).isAvailable());
    }

    @Test
    public void bleHeartRateNotificationGivesItsRr() {
        // Notifications must be switched on during connection, before any value arrives.
        final BluetoothGattCharacteristic hrm = heartRateMeasurement();
        final BluetoothGatt gatt = connectStrap(hrm);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, cccd(hrm));
        // flags: 16-bit rate, energy expended, RR present; rate 70, energy 5, RR 1024/1024 s and 820/1024 s
        hrm.setValue(new byte[]{0x19, 70, 0, 5, 0, 0x00, 0x04, 0x34, 0x03});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, hrm);
        idle(100);
        // The rate bytes are 70, 0 and the energy bytes 5, 0; the RR bytes 0x0400 = 1024 and
        // 0x0334 = 820 give 1000 ms and 820 * 1000 / 1024 = 800.78, rounded to 801.
        assertEquals(List.of(1000, 801), intervals());
    }

    @Test
    public void bleDisconnectRetriesAndTheSixthIsNotConnected() {
        final BluetoothGattCharacteristic hrm = heartRateMeasurement();
        final BluetoothGatt gatt = connectStrap(hrm);
        final String notConnect = app.getString(R.string.not_connect);
        for (int i = 1; i <= 6; i++) {
            // Clearing the descriptor first means a value found after reconnecting must have been
            // written again by the retry.
            hrm.getDescriptors().get(0).setValue(null);
            gatt.disconnect();
            idle(100);
            if (i < 6) {
                // rebound and reconnected, with notifications switched on again
                assertTrue("retry " + i, shadowOf(gatt).isConnected());
                assertArrayEquals("retry " + i, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, cccd(hrm));
                assertFalse(notConnect.equals(ShadowToast.getTextOfLatestToast()));
            }
        }
        // After the sixth disconnect, no retry reconnects the GATT.
        assertFalse(shadowOf(gatt).isConnected());
        assertEquals(notConnect, ShadowToast.getTextOfLatestToast());
        // Giving up also starts MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Registers a sensor of the type BuiltinSensor.checkSensor needs, as
     * builtinCheckSensorNeedsTheSensorAndBodySensors shows.
     */
    private Sensor addPpgSensor() {
        final Sensor ppg = ShadowSensor.newInstance(65571);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ppg);
        return ppg;
    }

    /**
     * The built-in source must turn PPG sensor events into RR intervals.
     */
    @Test
    public void builtinPpgSamplesGiveRr() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS);
        final Sensor ppg = addPpgSensor();
        final SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        startSession(2);
        // Advances 10 s on the looper clock so the source's start delay passes before samples are
        // sent.
        idle(10000);
        // Sends one event every 10 ms with a value of 50000 ± 2000, timestamped in nanoseconds as
        // feed time times 1000000.
        pulseUntilTwoIntervals(10, ms -> shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ppg).setValues(new float[]{(float) (50000 + 2000 * wave(ms))}).setTimestamp(ms * 1000000).build()));
    }

    /**
     * checkSensor is true only with both the sensor and the permission: without the sensor it is
     * false, and once the permission is denied it is false again.
     */
    @Test
    public void builtinCheckSensorNeedsTheSensorAndBodySensors() {
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS);
        assertFalse(BuiltinSensor.checkSensor(app));
        addPpgSensor();
        assertTrue(BuiltinSensor.checkSensor(app));
        shadowOf(app).denyPermissions(Manifest.permission.BODY_SENSORS);
        assertFalse(BuiltinSensor.checkSensor(app));
    }

    /**
     * Starting source 2 with the permission but no sensor must fail.
     */
    @Test
    public void builtinStartWithoutTheSensorReportsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS);
        startSession(2);
        idle(100);
        // The failure is shown as a toast.
        assertEquals(app.getString(R.string.builtin_sensor_is_not_detected), ShadowToast.getTextOfLatestToast());
        // The sensor is read from a private field and must not be running.
        assertFalse(((IBaseSensor) ReflectionHelpers.getField(fragment, "sensor")).isRunning());
    }

    /** BLE on and logged in to Helo; with a wristband, Connector connects to one offering the PPG service. */
    private void heloReady(boolean wristband) {
        // Enables the BLE feature and the adapter, and sets the connector's login flag.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        app.getSharedPreferences("com.braveto.connector", Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.PREF_IS_LOGGED_IN, true).commit();
        // Without a wristband, no device connects, so the source's start fails.
        if (wristband) {
            final DeviceItem item = new DeviceItem();
            item.setDeviceMac(ADDRESS);
            assertTrue(Connector.getInstance().connect(item));
            // The connector's GATT is read from a private field and given the PPG service with its
            // notify and write characteristics.
            final BluetoothGatt gatt = ReflectionHelpers.getField(Connector.getInstance(), "gatt");
            final BluetoothGattService ppg = new BluetoothGattService(Connector.PPG_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(Connector.PPG_NOTIFY_UUID,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            ppg.addCharacteristic(notify);
            ppg.addCharacteristic(new BluetoothGattCharacteristic(Connector.PPG_WRITE_UUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(gatt).addDiscoverableService(ppg);
            shadowOf(gatt).allowCharacteristicNotification(notify);
            // Reports the connection last, after the service and its notification are ready to be
            // discovered.
            shadowOf(gatt).notifyConnection(ADDRESS);
        }
    }

    /** Live threads running Helo sensor code, other than the given ones. */
    private static List<Thread> heloThreads(Set<Thread> others) {
        // Collects threads at the moment of the call by looking for frames in the helo sensor
        // package.
        final List<Thread> threads = new ArrayList<>();
        Thread.getAllStackTraces().forEach((thread, trace) -> {
            // A thread counts only if it is new since the snapshot and some frame in its current
            // stack is from that package.
            if (!others.contains(thread) && Arrays.stream(trace).anyMatch(e -> e.getClassName().startsWith("net.brirerel.sensors.helo"))) {
                threads.add(thread);
            }
        });
        return threads;
    }

    /**
     * Waits up to 3 s for each thread, then fails if any is still alive.
     */
    private static void assertEnded(List<Thread> threads) throws InterruptedException {
        for (Thread thread : threads) {
            thread.join(3000);
            assertFalse(thread + " still runs", thread.isAlive());
        }
    }

    /**
     * Source 3 must turn PPG broadcasts into RR intervals, end when the session time is up, and
     * stop its threads.
     */
    @Test
    public void heloPpgBroadcastGivesRrAndTheMeasurementEndsTheSession() throws Exception {
        heloReady(true);
        // The snapshot is taken after the connector is set up, so heloThreads finds only threads
        // started by the session.
        final Set<Thread> others = Thread.getAllStackTraces().keySet();
        startSession(3);
        idle(10000);
        // Each broadcast carries one value, 100000 ± 3000, in its PWD list and requires
        // BroadcastHelper.PERMISSION.
        pulseUntilTwoIntervals(10, ms -> app.sendBroadcast(new Intent("com.braveto.connector_plus.ACTION_PWD")
                .putIntegerArrayListExtra("PWD", new ArrayList<>(List.of((int) (100000 + 3000 * wave(ms))))), BroadcastHelper.PERMISSION));
        // Taken while the source is still running, so these are the threads that must end later.
        final List<Thread> threads = heloThreads(others);
        assertTrue("processor and sender " + threads, threads.size() >= 2);
        // the intervals found so far are sent before the measurement's time is up
        for (int i = 0; i < 100; i++) {
            idle(20);
            Thread.sleep(20);
        }
        // Advances the looper by the whole session length, then polls for the stop below.
        idle(fragment.measurement.timeSession * 1000L);
        for (int i = 0; i < 100 && fragment.measurement.isStart(); i++) {
            idle(20);
            Thread.sleep(20);
        }
        assertFalse(fragment.measurement.isStart());
        // Every thread found while running must have ended once the measurement stops.
        assertEnded(threads);
    }

    /**
     * Source 3 on a device without Bluetooth support must report it.
     */
    @Test
    public void heloStartWithoutBluetoothReportsIt() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Bluetooth support is switched off in the shadow while the LE feature stays on, so only
        // the support check can fail.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        startSession(3);
        assertEquals(app.getString(R.string.error_bluetooth_not_supported), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Source 3 with no wristband must report the failure, unregister its receiver and end its
     * threads.
     */
    @Test
    public void heloStartWithoutTheWristbandReportsItAndLetsAllGo() throws Exception {
        heloReady(false);
        final Set<Thread> others = Thread.getAllStackTraces().keySet();
        startSession(3);
        idle(100);
        // This toast text is a literal, not read from a string resource.
        assertEquals("Cannot start measurements, try again!", ShadowToast.getTextOfLatestToast());
        // No registered receiver may still listen for the PPG broadcast action.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.intentFilter.hasAction("com.braveto.connector_plus.ACTION_PWD"));
        }
        // The thread snapshot is taken right after the failed start, and each thread must end
        // within 3 s.
        assertEnded(heloThreads(others));
    }
}
