/*
 * Opens the sensor search from the settings screen and feeds it BLE scan results. With the adapter
 * disabled, the select button asks the system to enable Bluetooth; once it is enabled, the button
 * shows a dialog that starts an LE scan, and the test delivers three results for two addresses,
 * one address twice, to the registered callback. Tapping the nameless device must store the
 * unknown-device string and its address, close the dialog and stop the scan.
 */
package net.brirerel.dialogs;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.braveto.brirerel.R;

import net.brirerel.activities.MainActivity;
import net.brirerel.storages.SettingsStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings' sensor search lists each BLE sensor once and stores the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class SearchDeviceDialogTest {

    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void searchListsEachSensorOnceAndStoresTheTappedOne() throws Exception {
        ShadowChoreographer.setPaused(true);
        final Application app = RuntimeEnvironment.getApplication();
        // BLUETOOTH_CONNECT: the host's device shadow asks for it before it gives a name.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        // BLE support is declared before the activity starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        final BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        final ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.menu_settings).performClick();
        idle();
        activity.findViewById(R.id.rbSensor).performClick();

        // With Bluetooth disabled, the button must start an ACTION_REQUEST_ENABLE activity for
        // result instead of the dialog.
        shadowAdapter.setEnabled(false);
        activity.findViewById(R.id.btn_select_sensor).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        shadowAdapter.setEnabled(true);
        activity.findViewById(R.id.btn_select_sensor).performClick();
        idle();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Waits in real time, up to 200 rounds of 10 ms, for the dialog's scan callback to
        // register.
        for (int i = 0; i < 200 && shadowAdapter.getLeScanCallbacks().isEmpty(); i++) {
            Thread.sleep(10);
        }
        final BluetoothAdapter.LeScanCallback scan = shadowAdapter.getSingleLeScanCallback();
        final BluetoothDevice strap = adapter.getRemoteDevice("00:11:22:33:44:55");
        final BluetoothDevice nameless = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(strap).setName("HRM strap");
        // The strap is reported twice with different signal strengths and the nameless device
        // once; the list must hold two rows, so a repeated address is not added again.
        scan.onLeScan(strap, -60, new byte[0]);
        scan.onLeScan(nameless, -70, new byte[0]);
        scan.onLeScan(strap, -50, new byte[0]);
        idle();

        final ListView list = (ListView) dialog.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the nameless device, the second address seen; having no name, it is stored
        // under the unknown-device string.
        list.performItemClick(null, 1, 1);
        assertEquals(activity.getString(R.string.unknown_device), SettingsStorage.getInstance(activity).getDeviceName());
        assertEquals("00:11:22:33:44:66", SettingsStorage.getInstance(activity).getDeviceAddress());
        assertFalse(dialog.isShowing());
        // No scan callbacks remain, so the tap also stopped the scan.
        assertTrue(shadowAdapter.getLeScanCallbacks().isEmpty());
    }
}
