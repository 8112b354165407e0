/*
 * Assigns the eight view fields of a HeloLoginDialog from an inflated layout and clears them
 * again. The constructor looks up each view by id and expected type, and unbind() nulls the same
 * fields and may run only once per binding.
 */
package net.brirerel.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lamudi.phonefield.PhoneInputLayout;
import com.braveto.brirerel.R;

public class HeloLoginDialog_ViewBinding implements Unbinder {
  private HeloLoginDialog target;

  @UiThread
  public HeloLoginDialog_ViewBinding(HeloLoginDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'etEmail'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", AppCompatButton.class);
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.loginLayout, "field 'loginLayout'", LinearLayout.class);
    target.etPin = Utils.findRequiredViewAsType(source, R.id.pin, "field 'etPin'", EditText.class);
    target.btnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'btnVerify'", AppCompatButton.class);
    target.pinLayout = Utils.findRequiredViewAsType(source, R.id.pinLayout, "field 'pinLayout'", LinearLayout.class);
    target.phoneInputLayout = Utils.findRequiredViewAsType(source, R.id.phone_input_layout, "field 'phoneInputLayout'", PhoneInputLayout.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeloLoginDialog target = this.target;
    // A second unbind() fails here, because target is cleared just below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer references the dialog.
    this.target = null;

    // After this, any use of these fields by the dialog's listeners would see null.
    target.etEmail = null;
    target.btnLogin = null;
    target.loginLayout = null;
    target.etPin = null;
    target.btnVerify = null;
    target.pinLayout = null;
    target.phoneInputLayout = null;
    target.btnClose = null;
  }
}
