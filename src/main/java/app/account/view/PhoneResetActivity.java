/*
 * onCreate shows the loading indicator and builds PhoneResetPresenter and a
 * CountryPickerPresenter. The picker fills the spinner through showCountryCodes, or disables it on
 * an empty or failed list. Send code first passes the selected country, then checks the bare
 * number, then asks for a code for account(). Verify sends account() with the typed code, and on
 * success PasswordResetActivity opens. The email link opens EmailResetActivity.
 */
package app.account.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.account.presenter.CountryPickerPresenter;
import app.account.presenter.PhoneResetPresenter;
import app.base.BaseActivity;
import app.base.DeviceController;

import com.xm.annkehome.R;

import java.util.Arrays;

/**
 * Password recovery by phone: pick the country, get a reset code, verify it, then set the new
 * password on PasswordResetActivity. Opened from the sign-in screen; opens the email way.
 */
public class PhoneResetActivity extends BaseActivity<DeviceController> implements PhoneResetView,
        CountryPickerView, View.OnClickListener {
    public PhoneResetPresenter resetPresenter;
    public Spinner countrySpinner;
    public EditText phoneInput;
    public EditText codeInput;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_code);
        countrySpinner = findViewById(R.id.sp_country);
        phoneInput = findViewById(R.id.et_account);
        codeInput = findViewById(R.id.et_code);
        findViewById(R.id.btn_send_code).setOnClickListener(this);
        findViewById(R.id.btn_verify).setOnClickListener(this);
        findViewById(R.id.tv_by_email).setOnClickListener(this);
        // Nothing in this class hides the indicator again; that waits on a presenter calling
        // setLoading(false).
        setLoading(true);
        resetPresenter = new PhoneResetPresenter(this);
        // The picker presenter is not kept in a field; it reaches this screen only through the
        // view callbacks.
        new CountryPickerPresenter(this);
    }

    /** The phone number as the account server knows it: with the calling code when overseas. */
    public String account() {
        String phone = phoneInput.getText().toString().trim();
        // For example, with the presenter overseas, getCountryCode returning "44" and the number
        // "7700900123", the account is "447700900123"; otherwise it is the bare number.
        return resetPresenter.isOverseas()
                ? resetPresenter.getCountryCode(countrySpinner.getSelectedItemPosition()) + phone : phone;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_code:
                // The current spinner position goes to the presenter before the number is checked,
                // and the check is made on the number without the calling code.
                resetPresenter.selectCountry(countrySpinner.getSelectedItemPosition());
                if (resetPresenter.isPhoneValid(phoneInput.getText().toString().trim())) {
                    resetPresenter.sendResetCode(account());
                } else {
                    showToast(getString(R.string.invalid_phone), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.btn_verify:
                // Verify does not call selectCountry; account() reads the spinner position
                // directly.
                resetPresenter.checkResetCode(account(), codeInput.getText().toString().trim());
                break;
            case R.id.tv_by_email:
                startActivity(new Intent(this, EmailResetActivity.class));
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onSendCodeResult(String result, boolean success) {
        if (success) {
            showToast(getString(R.string.code_sent), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResetCodeResult(String result, boolean success) {
        if (success) {
            // No "byEmail" extra is added, so PasswordResetActivity takes the resetPassword way.
            startActivity(new Intent(this, PasswordResetActivity.class)
                    .putExtra("code", codeInput.getText().toString().trim()));
        } else {
            showToast(getString(R.string.verify_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showCountryCodes(String[] codes, String defaultCode) {
        countrySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codes));
        // When defaultCode is not among the codes, indexOf gives -1, and that value is passed to
        // setSelection as it is.
        countrySpinner.setSelection(Arrays.asList(codes).indexOf(defaultCode));
    }

    @Override
    public void onCountryListEmpty() {
        // An empty country list and a failed one are handled alike: the spinner is disabled.
        setPickerEnabled(false);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showDefaultLoading();
        } else {
            dismissLoading();
        }
    }

    @Override
    public void setPickerEnabled(boolean enabled) {
        countrySpinner.setEnabled(enabled);
    }

    @Override
    public void onCountryListFailed() {
        setPickerEnabled(false);
    }

    @Override
    public void showMessage(String title, String message) {
        // Title and message are joined into one long toast.
        showToast(title + ": " + message, Toast.LENGTH_LONG);
    }
}
