/*
 * The save button reads the intent extras on each tap and sends the code with the typed password
 * to PasswordResetPresenter. It picks the email call only when "byEmail" is true, and the
 * presenter answers through onPasswordReset. On success the sign-in screen opens and this screen
 * finishes; on failure the user stays here to try again.
 */
package app.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import app.account.presenter.PasswordResetPresenter;
import app.base.BaseActivity;
import app.base.DeviceController;

import com.xm.annkehome.R;
import com.xm.kotlin.account.login.view.XMLoginActivity;

/**
 * Sets a new password with the verified reset code (extra "code"; extra "byEmail" when it came by
 * email), then goes back to the sign-in screen.
 */
public class PasswordResetActivity extends BaseActivity<DeviceController> implements PasswordView {
    public PasswordResetPresenter resetPresenter;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        resetPresenter = new PasswordResetPresenter(this);
        EditText passwordInput = findViewById(R.id.et_new_password);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            String code = getIntent().getStringExtra("code");
            // A missing extra reads as false, so a start from the phone way uses resetPassword.
            if (getIntent().getBooleanExtra("byEmail", false)) {
                // Unlike the code, the password is passed untrimmed.
                resetPresenter.changePasswordByEmail(code, passwordInput.getText().toString());
            } else {
                resetPresenter.resetPassword(code, passwordInput.getText().toString());
            }
        });
    }

    @Override
    public void onPasswordReset(boolean success) {
        if (success) {
            showToast(getString(R.string.password_changed), Toast.LENGTH_SHORT);
            // FLAG_ACTIVITY_CLEAR_TOP drops the activities above an existing sign-in screen in the
            // task, and finish() closes this one in any case.
            startActivity(new Intent(this, XMLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            showToast(getString(R.string.password_change_failed), Toast.LENGTH_SHORT);
        }
    }
}
