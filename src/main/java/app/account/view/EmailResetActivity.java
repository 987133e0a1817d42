/*
 * Reuses the phone-reset layout with the country picker and the email link hidden. The send button
 * asks EmailCodePresenter for a code, and any other registered click verifies the email and code
 * through LegacyEmailPresenter. Both presenters answer through this activity's view callbacks, and
 * a passed check opens PasswordResetActivity with the code and "byEmail" set to true.
 */
package app.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.account.presenter.EmailCodePresenter;
import app.account.presenter.LegacyEmailPresenter;
import app.base.BaseActivity;
import app.base.DeviceController;

import com.xm.annkehome.R;

/**
 * Password recovery by email: get a reset code by email, verify it, then set the new password on
 * PasswordResetActivity. Opened from PhoneResetActivity.
 */
public class EmailResetActivity extends BaseActivity<DeviceController> implements EmailCodeView,
        EmailResetView, View.OnClickListener {
    public EmailCodePresenter codePresenter;
    public LegacyEmailPresenter checkPresenter;
    public EditText emailInput;
    public EditText codeInput;

    @Override
    public DeviceController createPresenter() {
        // No DeviceController is made for this screen; the two presenters built in onCreate do the
        // work.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_code);
        // The shared layout's country spinner and "by email" link belong to the phone way, so both
        // are hidden here.
        findViewById(R.id.sp_country).setVisibility(View.GONE);
        findViewById(R.id.tv_by_email).setVisibility(View.GONE);
        emailInput = findViewById(R.id.et_account);
        emailInput.setHint(R.string.email);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        codeInput = findViewById(R.id.et_code);
        findViewById(R.id.btn_send_code).setOnClickListener(this);
        findViewById(R.id.btn_verify).setOnClickListener(this);
        codePresenter = new EmailCodePresenter(this);
        checkPresenter = new LegacyEmailPresenter(this);
    }

    @Override
    public void onClick(View v) {
        String email = emailInput.getText().toString().trim();
        if (v.getId() == R.id.btn_send_code) {
            codePresenter.sendEmailCode(email);
        } else {
            checkPresenter.checkEmailCode(email, codeInput.getText().toString().trim());
        }
    }

    @Override
    public void onSendCodeResult(String result, boolean success) {
        // A failed send shows nothing; only success gives a toast.
        if (success) {
            showToast(getString(R.string.code_sent), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onVerifyCodeResult(String result, boolean success) {
        // Both views' verify answers go through one handler.
        onEmailCodeResult(result, success);
    }

    @Override
    public void onEmailCodeResult(String result, boolean success) {
        if (success) {
            // The code is read from the input again when the answer comes, so text edited after
            // tapping verify is what gets passed on.
            startActivity(new Intent(this, PasswordResetActivity.class)
                    .putExtra("code", codeInput.getText().toString().trim()).putExtra("byEmail", true));
        } else {
            showToast(getString(R.string.verify_failed), Toast.LENGTH_SHORT);
        }
    }
}
