/*
 * Main screen that hosts the session fragment, checks the full-version purchase and handles
 * finding and pairing a device. On start, a logged-in user with no stored device MAC gets a scan,
 * and each found device reaches onLedeviceFound. That method either reconnects the stored device
 * or, while the activity is visible, offers the bind dialog. On resume a login prompt is posted if
 * the Connector reports no login; otherwise App is asked to check pairing. Confirming the bind
 * dialog stores the device MAC and name, so startBle then skips scanning and later finds take the
 * reconnect path.
 */
package net.brirerel.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.BillingProcessor.IBillingHandler;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.winsontan520.wversionmanager.library.WVersionManager;
import com.braveto.connector.Connector;
import com.braveto.connector.DeviceItem;
import com.braveto.connector.ScanCallBack;
import com.braveto.brirerel.R;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import es.dmoral.toasty.Toasty;

import net.brirerel.Analytics;
import net.brirerel.App;
import net.brirerel.dialogs.HeloLoginDialog;
import net.brirerel.fragments.SessionFragment;
import net.brirerel.helpers.PermissionHelper;
import net.brirerel.storages.SettingsStorage;
import net.brirerel.utils.PrefHelper;

/**
 * Implements the billing callbacks so purchase events reach this activity, and ScanCallBack so it
 * can be passed to Connector.scan as the receiver of found devices.
 */
public class MainActivity extends NavigationDrawerActivity implements IBillingHandler, ScanCallBack {
    public BillingProcessor billing;
    Handler handler;
    /**
     * Kept so onResume can tell whether a login prompt is already on screen before posting
     * another.
     */
    LoginDialogFragment loginDialog;
    /**
     * Kept so a second found device updates the open bind dialog instead of stacking a new one.
     */
    HeloBindDialogFragment bindDialog;

    /**
     * Registers launch monitoring with AppRate and shows the rating prompt only when the library's
     * conditions are met; the chosen button is ignored.
     */
    private void askRate() {
        AppRate.with(this)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {

                    }
                })
                .monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    private void showBindDialog(DeviceItem device) {

        // A dialog that is showing is reused: update rebinds its buttons to the new device, but
        // set is not called, so the saved arguments stay as they were.
        if (null != bindDialog && null != bindDialog.getDialog() && bindDialog.getDialog().isShowing()) {
            bindDialog.update(device);
        } else {
            bindDialog = new HeloBindDialogFragment();
            // set must run before show so the device is in the arguments when onCreateDialog reads
            // them.
            bindDialog.set(device);
            bindDialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Configures the version checker with labels from string resources and a reminder timer of 10,
     * then starts the check.
     */
    private void updateVersionAppNotify() {
        WVersionManager versionManager = new WVersionManager(MainActivity.this);
        versionManager.setVersionContentUrl("https://updates.example/version_check.txt");
        versionManager.setTitle(getString(R.string.updateapp1));
        versionManager.setUpdateNowLabel(getString(R.string.updateapp2));
        versionManager.setRemindMeLaterLabel(getString(R.string.updateapp3));
        versionManager.setIgnoreThisVersionLabel(getString(R.string.updateapp4));
        versionManager.setUpdateUrl("https://play.google.com/store/apps/details?id=com.example.app");
        versionManager.setReminderTimer(10);
        versionManager.checkVersion();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        // Uses the base class overload, which calls the framework onCreate, sets the layout and
        // builds the drawer and action bar; hence the suppressed lint warning.
        super.onCreate(savedInstanceState, R.layout.activity_main);

        // Created on the main thread, so runnables posted from onResume run on the UI thread after
        // the current callback returns.
        handler = new Handler();
        new PermissionHelper(this).requestAll();


        SettingsStorage.getInstance(this).setFullVersion(true);

        askRate();
        updateVersionAppNotify();

        // The billing processor must exist before the purchase lookup below; this activity
        // receives its callbacks.
        billing = new BillingProcessor(this, getString(R.string.public_key_rsa), this);

        //Open SesionFragment from beggining.

        getSupportFragmentManager().beginTransaction().replace(R.id.content, new SessionFragment()).commit();
        // Null means no purchase record for the full-version product; only a PurchasedSuccessfully
        // state sets the flag.
        TransactionDetails details = billing.getPurchaseTransactionDetails(getString(R.string.product_id_full_version));


        if(details != null && details.purchaseInfo.purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully) {

                SettingsStorage.getInstance(this).setFullVersion(true);
        }


        // The state listener is registered only for a logged-in user; it refreshes the action bar
        // icon when the connection state changes.
        if (Connector.getInstance().isLoggedIn()) {
            registerBleStateListener();
        }
    }

    /**
     * Called by the Connector for each device found during a scan. With a stored MAC, only the
     * matching device counts, and a reconnect check starts only when App reports no BLE
     * connection; other devices are ignored. With no stored MAC, the bind dialog is shown only
     * between onResume and onPause.
     */
    @Override
    public void onLedeviceFound(final DeviceItem deviceItem) {

        final String mac = PrefHelper.getInstance().getPairedDeviceMac();


        if (!TextUtils.isEmpty(mac)) {

            if (mac.equals(deviceItem.getDeviceMac())) {

                if (!App.getInstance().isBleConnected()) {
                    App.getInstance().checkIfBlePairedWithApp(true, mac, "", PrefHelper.getInstance().getPairedDeviceName());
                }
            }
        } else if (isActivityVisible()) {

            showBindDialog(deviceItem);
        }
    }

    @Override
    public void onPairedDeviceNotFound() {

    }

    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {
        // Other product ids are ignored; for the full version the flag is stored and the activity
        // is recreated on the UI thread so its screens rebuild with the new state.
        if(s.equals(getString(R.string.product_id_full_version))) {
            SettingsStorage.getInstance(getApplicationContext()).setFullVersion(true);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recreate();
                }
            });

        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!Connector.getInstance().isLoggedIn()) {

            // Shows a prompt only when none is up: the first check covers this fragment's dialog,
            // the second the HeloLoginDialog opened from its button, so returning to the app while
            // either is open does not stack another.
            if (loginDialog == null || loginDialog.getDialog() == null || !loginDialog.getDialog().isShowing()) {
                if (loginDialog == null || !loginDialog.isLoginShown()) {

                    // Posting defers the fragment transaction until onResume has finished.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loginDialog = LoginDialogFragment.newInstance();
                            loginDialog.show(getSupportFragmentManager(), "dialog");
                        }
                    });
                }
            }
        } else {

            // Passes an empty MAC, unlike the reconnect in onLedeviceFound, which passes the
            // stored one.
            App.getInstance().checkIfBlePairedWithApp(true, "", "", PrefHelper.getInstance().getPairedDeviceName());
        }

    }

    @Override
    public void onScanFinished() {

    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onStart() {
        // Records a screen view under the class's simple name, then starts BLE work before the
        // base onStart.
        Analytics.sendViewScreen(this, MainActivity.class.getSimpleName());

        startBle();
        super.onStart();
    }

    /**
     * Does nothing when not logged in. When logged in it registers the BLE receiver every time,
     * and scans only when no device MAC is stored; the toast goes through App's main-thread
     * handler, which keeps it on the main thread whatever thread calls this.
     */
    public void startBle() {

        if (Connector.getInstance().isLoggedIn()) {

            App.getInstance().registerBLEReceiver();

            if (TextUtils.isEmpty(PrefHelper.getInstance().getPairedDeviceMac())) {
                Connector.getInstance().scan(this);

                App.getInstance().mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.info(App.getInstance(), "Searching for new device")
                                .show();
                    }
                });
            }
        }

    }


    /**
     * Prompt shown while no user is logged in; its button swaps it for a HeloLoginDialog, whose
     * visibility isLoginShown reports.
     */
    public static class LoginDialogFragment extends DialogFragment {
        HeloLoginDialog loginDialog;

        public static LoginDialogFragment newInstance() {
            return new LoginDialogFragment();
        }

        /**
         * False until the login button has been pressed, and whenever the dialog it created is not
         * showing.
         */
        public boolean isLoginShown() {
            if (loginDialog != null && loginDialog.isShown())
                return true;

            return false;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(this.getActivity());
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            // Visible frame of the activity window, used to size the dialog content
            Rect windowFrame = new Rect();

            // Get the root view of the activity window
            View windowContent = getActivity().getWindow().getDecorView();

            // Get Visible location of root content view. Provides updated values on soft keyboard up and down event
            windowContent.getWindowVisibleDisplayFrame(windowFrame);

            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout's root layout params are not applied and the
            // minimum sizes below set its size; a 1080 by 1920 visible frame gives at least 810 by
            // 480 pixels.
            View mView = inflater.inflate(R.layout.layout_dialog_login, null);
            // at least 75% of the visible width
            mView.setMinimumWidth((int) (windowFrame.width() * 0.75f));
            // at least 25% of the visible height
            mView.setMinimumHeight((int) (windowFrame.height() * 0.25f));

            dialog.setContentView(mView);
            // With the key listener below, neither outside touches nor the back key close this
            // dialog, so the login button is the only way on.
            dialog.setCanceledOnTouchOutside(false);

            TextView textview_dialog_info_header = dialog
                    .findViewById(R.id.loutout_msg);
            textview_dialog_info_header
                    .setText("Authorization required in order to use this App");

            Button loginButton = dialog.findViewById(R.id.tv_dialog_login);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reference to the new dialog is kept so MainActivity.onResume sees it is
                    // showing and does not post another prompt.
                    dismiss();
                    loginDialog = new HeloLoginDialog(getActivity());
                    loginDialog.show();
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    // consume every key so the dialog cannot be dismissed
                    return true;
                }
            });


            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });

            return dialog;
        }

    }

    /**
     * Asks whether to pair the found device: yes tries to connect and store it, no only closes.
     */
    public static class HeloBindDialogFragment extends DialogFragment {

        private View yes;
        private View no;
        DeviceItem device;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity());
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.layout_dialog_pairing_new_helo);
            dialog.setCanceledOnTouchOutside(false);

            yes = dialog.findViewById(R.id.tv_dialog_yes);
            no = dialog.findViewById(R.id.tv_dialog_no);

            // The arguments keep the device when the framework recreates this fragment.
            device = (DeviceItem) getArguments().getSerializable("device");
            // Called here because update needs the yes and no views, which exist only once the
            // dialog content is set.
            update(device);

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // consume every key so the dialog cannot be dismissed
                    return true;
                }
            });

            return dialog;
        }

        /**
         * Must be called before show, since otherwise getArguments returns null in onCreateDialog.
         */
        public void set(DeviceItem deviceItem) {
            device = deviceItem;
            final Bundle arguments = new Bundle();
            arguments.putSerializable("device", deviceItem);
            setArguments(arguments);
        }

        /**
         * Before onCreateDialog the yes and no views are null. Each call replaces both click
         * handlers, so the last device passed is the one paired.
         */
        public void update(final DeviceItem deviceItem) {


            yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    // The MAC and name are stored only if connect reports success; once stored,
                    // startBle skips scanning and onLedeviceFound takes the reconnect path.
                    if (Connector.getInstance().connect(deviceItem)) {
                        PrefHelper.getInstance().setPairedDeviceMac(deviceItem.getDeviceMac());
                        PrefHelper.getInstance().setPairedDeviceName(deviceItem.getDeviceName());
                    }
                }
            });
            no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
