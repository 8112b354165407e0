/*
 * Tests the settings screen in a running MainActivity. It sets sex, duration and age through their
 * widgets and the sampling time through its seek-bar dialog, then reopens the screen to check the
 * widgets are rebuilt from storage. It also walks the data-source radio buttons through each
 * device condition: BLE feature, body-sensor permission, an added sensor, and the login flag. A
 * source whose needs are not met falls back to camera (0).
 */
package net.brirerel.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.braveto.brirerel.R;
import com.braveto.connector.Constants;

import net.brirerel.activities.MainActivity;
import net.brirerel.storages.SettingsStorage;
import net.brirerel.utils.PrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings screen stores sex, age, duration, sampling time and the data source. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private MainActivity activity;

    /**
     * Advances the main looper by one second so posted UI work, dialogs and fragment switches
     * finish.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View v(int id) {
        return activity.findViewById(id);
    }

    private SettingsStorage settings() {
        return SettingsStorage.getInstance(activity);
    }

    private void openSettings() {
        v(R.id.menu_settings).performClick();
        idle();
    }

    /**
     * Every test starts with the settings screen already open.
     */
    @Before
    public void start() {
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        openSettings();
    }

    /**
     * Opens the sampling-time dialog, moves its seek bar to the given value and confirms.
     */
    private void setSamplingTime(int ms) {
        v(R.id.ll_sampling_time).performClick();
        idle();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(ms);
        // The value is stored only through the positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void storesSexAgeDurationAndSamplingTime() {
        ((Spinner) v(R.id.spinner_sex)).setSelection(1);
        ((Spinner) v(R.id.spinner_duration)).setSelection(2);
        ((EditText) v(R.id.edittext_age)).setText("42");
        idle();
        assertEquals(1, settings().getSex());
        // Spinner position 2 stores a session length of 600 s.
        assertEquals(600, settings().getTimeSession());
        assertEquals(42, settings().getAge());

        setSamplingTime(120);
        assertEquals(120, PrefHelper.getInstance().getSamplingTime());
        // A zero from the seek bar is not stored; the earlier 120 stays.
        setSamplingTime(0);
        assertEquals(120, PrefHelper.getInstance().getSamplingTime());

        // Rebuilt from storage, the chosen duration included.
        openSettings();
        // Opening settings again rebuilds the fragment, so these checks read values loaded from
        // storage, not widgets left over from before.
        assertEquals(1, ((Spinner) v(R.id.spinner_sex)).getSelectedItemPosition());
        assertEquals("42", ((EditText) v(R.id.edittext_age)).getText().toString());
        assertEquals("120 ms", ((TextView) v(R.id.sampling_time)).getText().toString());
        assertEquals(2, ((Spinner) v(R.id.spinner_duration)).getSelectedItemPosition());
        assertEquals(600, settings().getTimeSession());
    }

    /**
     * Stores a source other than the expected one first (3 when 0 is expected, else 0), so the
     * assertion proves the click wrote the value. Then it checks the label and which radio is
     * checked; on fallback that is the camera.
     */
    private void choose(int radio, int source, int label) {
        settings().setDataSource(source == 0 ? 3 : 0);
        v(radio).performClick();
        assertEquals(source, settings().getDataSource());
        assertEquals(activity.getString(label), ((TextView) v(R.id.spinner_data)).getText().toString());
        // On fallback, the camera button must be checked instead of the clicked one.
        assertTrue(((CompoundButton) v(source == 0 ? R.id.rbCamera : radio)).isChecked());
    }

    /**
     * Each condition change below is followed by a choice that must succeed or fall back to
     * camera.
     */
    @Test
    public void dataSourceStoresTheChoiceOrFallsBackToCamera() {
        final ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        v(R.id.spinner_data).performClick();
        assertEquals(View.VISIBLE, v(R.id.ll_choose_source_data).getVisibility());

        // The camera is chosen with no device features present.
        choose(R.id.rbCamera, 0, R.string.camera);
        packages.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The sensor choice needs the BLE feature and then shows the sensor-selection row.
        choose(R.id.rbSensor, 1, R.string.sensor);
        assertEquals(View.VISIBLE, v(R.id.ll_select_sensor).getVisibility());
        packages.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        // With BLE turned off again, the same click falls back to camera and hides the row.
        choose(R.id.rbSensor, 0, R.string.camera);
        assertEquals(View.GONE, v(R.id.ll_select_sensor).getVisibility());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BODY_SENSORS);
        // The permission alone is not enough while no matching sensor is registered.
        choose(R.id.rbBuiltinSensor, 0, R.string.camera);
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(65571));
        // With the permission and the sensor both present, the built-in source is stored as 2.
        choose(R.id.rbBuiltinSensor, 2, R.string.builtin_sensor);

        // Helo: without BLE the source falls back to camera; not logged in it asks to log in first.
        settings().setDataSource(2);
        // Stored 2 beforehand, so reading 0 afterwards proves the fallback wrote it.
        v(R.id.rbHeloSensor).performClick();
        assertEquals(0, settings().getDataSource());
        packages.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // With BLE on but no login flag, a login dialog opens and the source stays 0.
        v(R.id.rbHeloSensor).performClick();
        idle();
        final Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertNotNull(login.findViewById(R.id.btn_login));
        assertEquals(0, settings().getDataSource());
        login.dismiss();
        activity.getSharedPreferences("com.braveto.connector", Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.PREF_IS_LOGGED_IN, true).commit();
        // After the login flag is set in the connector's preferences, the same button stores 3.
        choose(R.id.rbHeloSensor, 3, R.string.helo_lx_sensor);

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.BODY_SENSORS);
        // Withdrawing the permission makes the built-in choice fall back even though the sensor is
        // still registered.
        choose(R.id.rbBuiltinSensor, 0, R.string.camera);
    }
}
