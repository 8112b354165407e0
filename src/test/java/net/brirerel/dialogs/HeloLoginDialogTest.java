/*
 * Tests HeloLoginDialog from start to finish. setUp enables the Bluetooth adapter, starts a
 * SignInServer on a free port, points Connector at it, starts MainActivity and clicks through the
 * authorization prompt to reach the login dialog. Each test enters an email or a phone number,
 * waits for the pin layout, types the pin the server last issued, and then assertLoggedIn checks
 * the toast, the stored data source, the closed dialog, and that a scanned advertisement opens a
 * new dialog. Login requests finish on a background AsyncTask, so await alternates real sleeps
 * with looper idling.
 */
package net.brirerel.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.braveto.brirerel.R;
import com.braveto.connector.Constants;
import com.braveto.connector.Connector;
import com.braveto.connector.stub.SignInServer;
import com.lamudi.phonefield.PhoneInputLayout;

import net.brirerel.activities.MainActivity;
import net.brirerel.storages.SettingsStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Helo login as the app joins it: MainActivity's "Authorization required" dialog opens
 * HeloLoginDialog, which logs in through Connector against the sign-in stand-in on loopback; once
 * logged in, the app scans and a Helo advertisement opens the bind dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HeloLoginDialogTest {
    /**
     * Started in setUp and stopped in tearDown; getLastPin gives the pin issued for the latest
     * request.
     */
    private SignInServer server;
    private Activity activity;
    private Dialog dialog;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        // The adapter is enabled before the activity starts, so that after login a scan callback
        // is registered for assertLoggedIn to call.
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // Port 0 gives the server a free port, and its URL goes into the property Connector reads.
        server = new SignInServer(0).start();
        System.setProperty(Connector.API_URL_PROPERTY, server.getUrl());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The prompt only comes up when not logged in, so this must hold before it is clicked.
        assertFalse(Connector.getInstance().isLoggedIn());
        // The latest dialog here is the authorization prompt; clicking its login text replaces it
        // with HeloLoginDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_login).performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so later tests in the same JVM do not reach this stopped server.
        System.clearProperty(Connector.API_URL_PROPERTY);
    }

    @Test
    public void emailLoginWithEmptyFieldsAndWrongPin() {
        // With both fields empty a toast asks for a phone or an email, and the login layout stays.
        click(R.id.btn_login);
        assertEquals(activity.getString(R.string.enter_phone_email), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loginLayout).getVisibility());

        text(R.id.email).setText("user@example.com");
        click(R.id.btn_login);
        // The pin layout replacing the login layout shows the server accepted the email.
        await(() -> dialog.findViewById(R.id.pinLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.loginLayout).getVisibility());

        final String pin = server.getLastPin();
        // Any value other than the issued pin is wrong: 111111 when the issued pin is 000000,
        // otherwise 000000.
        text(R.id.pin).setText(pin.equals("000000") ? "111111" : "000000");
        click(R.id.btn_verify);
        // The toast text must equal the invalid-pin constant, and the dialog stays open for
        // another try.
        await(() -> Constants.CALLBACK_INVALIDPIN_CODE.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Connector.getInstance().isLoggedIn());
        assertTrue(dialog.isShowing());

        text(R.id.pin).setText(pin);
        click(R.id.btn_verify);
        assertLoggedIn();
    }

    @Test
    public void phoneLogin() {
        ((PhoneInputLayout) dialog.findViewById(R.id.phone_input_layout)).getEditText().setText("2025550123");
        // A phone number takes the same pin path as an email.
        click(R.id.btn_login);
        await(() -> dialog.findViewById(R.id.pinLayout).getVisibility() == View.VISIBLE);
        text(R.id.pin).setText(server.getLastPin());
        click(R.id.btn_verify);
        assertLoggedIn();
    }

    private void assertLoggedIn() {
        // Login completes on a background thread; after it, idling lets the success toast and the
        // dismissal run.
        await(() -> Connector.getInstance().isLoggedIn());
        idle();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.authorization_completed)));
        assertEquals(3, SettingsStorage.getInstance(activity).getDataSource());
        assertFalse(dialog.isShowing());

        // The device gets only an address and a name, and the scan record is empty; the
        // advertisement goes straight to the one registered scan callback.
        final BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:11");
        shadowOf(device).setName("HeloLX");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_yes));
    }

    private EditText text(int id) {
        return (EditText) dialog.findViewById(id);
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the login's AsyncTask finish on its background thread and post back, for at most 10 s. */
    private static void await(BooleanSupplier done) {
        // Each of up to 200 rounds sleeps 50 ms of real time, then idles 100 ms of looper time;
        // the final assert fails the test if done is still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is rethrown as an AssertionError, so it fails the test instead of
                // being lost.
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
