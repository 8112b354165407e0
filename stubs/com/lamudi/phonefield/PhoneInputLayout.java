// Stand-in for com.lamudi.phonefield.PhoneInputLayout (PhoneField library): a phone field with the
// country's dialling code before it; the number is read in E.164 form through libphonenumber.
package com.lamudi.phonefield;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class PhoneInputLayout extends LinearLayout {
    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
    private final TextView codeView;
    private final EditText editText;
    private String region;

    public PhoneInputLayout(Context context) {
        this(context, null);
    }

    public PhoneInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        codeView = new TextView(context);
        addView(codeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        setDefaultCountry(Locale.getDefault().getCountry());
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    /** Sets the region (ISO 3166 code such as "RU") whose dialling code is used for numbers typed without one. */
    public void setDefaultCountry(String countryCode) {
        region = countryCode == null ? "" : countryCode.toUpperCase(Locale.ROOT);
        int code = util.getCountryCodeForRegion(region);
        codeView.setText(code == 0 ? "+" : "+" + code);
    }

    public EditText getEditText() {
        return editText;
    }

    /** The typed number in E.164 form, e.g. "+79161234567" for "9161234567" with region RU. */
    public String getPhoneNumber() {
        String typed = editText.getText().toString();
        try {
            return util.format(util.parse(typed, region), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return codeView.getText() + typed.replaceAll("\\D", "");
        }
    }
}
