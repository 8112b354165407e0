/*
 * Builds a login dialog that takes an email or phone number, sends it to the Connector singleton,
 * and switches to a PIN panel if the server asks for one. The login button's listener fills the
 * prefix, phone and email fields and starts a request. loginCallback and pinCallback take the
 * results, and a PIN success is routed into loginCallback.onSuccess, so both ways of logging in
 * finish the same. One ProgressDialog is shown before each request and is dismissed in each
 * callback branch. create() runs in the constructor, so callers only need show().
 */
package net.brirerel.dialogs;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lamudi.phonefield.PhoneInputLayout;
import com.braveto.connector.Connector;
import com.braveto.connector.ILoginCallback;
import com.braveto.connector.IPinCallback;
import com.braveto.brirerel.R;

import es.dmoral.toasty.Toasty;

import java.util.Locale;

import net.brirerel.activities.MainActivity;
import net.brirerel.storages.SettingsStorage;
import net.brirerel.utils.Log;

public class HeloLoginDialog {
    Activity activity;
    /**
     * Shared by both request kinds; created with the please_wait text before the alert itself is
     * built.
     */
    ProgressDialog progressDialog;
    AlertDialog alertDialog;

    @BindView(R.id.email)
    EditText etEmail;

    @BindView(R.id.btn_login)
    AppCompatButton btnLogin;

    @BindView(R.id.loginLayout)
    LinearLayout loginLayout;

    @BindView(R.id.pin)
    EditText etPin;

    @BindView(R.id.btn_verify)
    AppCompatButton btnVerify;

    @BindView(R.id.pinLayout)
    LinearLayout pinLayout;

    @BindView(R.id.phone_input_layout)
    PhoneInputLayout phoneInputLayout;

    @BindView(R.id.btn_close)
    AppCompatButton btnClose;


    /**
     * Overwritten on every login click. prefix holds "00" plus the dialing code digits, and phone
     * holds the national part as typed.
     */
    String prefix;
    String phone;
    String email;
    String pin;

    public HeloLoginDialog(Activity activity) {
        this.activity = activity;
        create();
    }

    private void create() {
        progressDialog = new ProgressDialog(activity, R.string.please_wait);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflated with no parent because the AlertDialog supplies the container through setView
        // below.
        View dialogView = inflater.inflate(R.layout.dialog_helo_login, null);
        // Must run before any bound field is touched, because it is what assigns them from
        // dialogView.
        ButterKnife.bind(this, dialogView);

        phoneInputLayout.setHint(R.string.phone_number);
        // Preselects the country from the device locale, so a US locale starts with code 1.
        phoneInputLayout.setDefaultCountry(Locale.getDefault().getCountry());

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the typed text from the full number leaves only the country part. For
                // example, a full "+491701234567" with typed "1701234567" leaves "+49", and the
                // next two lines turn that into "0049".
                prefix = phoneInputLayout.getPhoneNumber().replace(phoneInputLayout.getEditText().getText().toString(), "");
                prefix = prefix.replaceAll("\\+", "");
                prefix = "00" + prefix;

                phone = phoneInputLayout.getEditText().getText().toString();
                email = etEmail.getText().toString();

                // At least one field is required. If both are filled, two login requests go out
                // with the same callback.
                if (email.isEmpty() && phone.isEmpty()) {
                    Toasty.error(activity, activity.getString(R.string.enter_phone_email)).show();
                } else {
                    // Shown once even when two requests are sent, and dismissed by whichever
                    // callback fires.
                    progressDialog.show();

                    if (!email.isEmpty()) {
                        Connector.getInstance().login(email, loginCallback);
                    }

                    if (!phone.isEmpty()) {
                        Log.e(prefix + " " + phone);
                        Connector.getInstance().login(prefix, phone, loginCallback);
                    }
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the only way to close the dialog, because setCancelable(false) blocks
                // the back key and outside touches.
                alertDialog.dismiss();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pin = etPin.getText().toString();

                // An empty PIN is ignored with no message and no request.
                if (!pin.isEmpty()) {
                    progressDialog.show();
                    Connector.getInstance().verifyPin(pin, pinCallback);
                }
            }
        });

        builder.setView(dialogView);

        alertDialog = builder.create();
        alertDialog.setCancelable(false);
    }

    ILoginCallback loginCallback = new ILoginCallback() {
        @Override
        public void onSuccess(long userID) {
            Toasty.success(activity, activity.getString(R.string.authorization_completed)).show();

            // pinCallback.onSuccess ends here too, so both success paths do the same.
            SettingsStorage.getInstance(activity).setDataSource(3);

            progressDialog.dismiss();
            alertDialog.dismiss();

            // BLE is started only when the host is MainActivity.
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.startBle();
                mainActivity.registerBleStateListener();
            }
        }

        @Override
        public void onPinverification() {
            progressDialog.dismiss();
            // The dialog stays open with the email and phone panel hidden, so the user can enter
            // the PIN and press btnVerify.
            loginLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(String message) {
            // The input fields keep their text, so the user can correct them and press login
            // again.
            Toasty.error(activity, message).show();
            progressDialog.dismiss();
        }
    };

    IPinCallback pinCallback = new IPinCallback() {
        @Override
        public void onSuccess(long userID) {
            // Delegates so that a PIN-confirmed login stores settings, closes both dialogs and
            // starts BLE exactly like a direct login.
            loginCallback.onSuccess(userID);
        }

        @Override
        public void onFailure(String message) {
            // Only the progress dialog closes, and the PIN panel stays visible for another
            // attempt.
            Toasty.error(activity, message).show();
            progressDialog.dismiss();
        }
    };

    public boolean isShown() {
        // Reports only the alert; the progress dialog's state is not considered.
        return alertDialog != null && alertDialog.isShowing();
    }

    public void show() {
        alertDialog.show();
    }
}
