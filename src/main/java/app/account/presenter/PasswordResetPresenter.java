/*
 * Sends a password reset through FunSDK with either a verification code or an email code and
 * reports only a success flag to a PasswordView.
 */
package app.account.presenter;

import android.os.Message;

import app.account.view.PasswordView;

import app.data.ByteUtils;
import app.shared.base.ErrorReporter;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

public class PasswordResetPresenter implements IFunSDKResult {
    public int handle;
    public PasswordView view;

    public PasswordResetPresenter(PasswordView view) {
        this.view = view;
        initHandle();
    }

    public final void initHandle() {
        handle = FunSDK.GetId(handle, this);
    }

    public void resetPassword(String verificationCode, String password) {
        // Only the verification code goes through ByteUtils.encode; the password is sent as given.
        FunSDK.ResetPwdXM(handle, ByteUtils.encode(verificationCode), password, 0);
    }

    public void changePasswordByEmail(String emailCode, String password) {
        FunSDK.SysChangePwdByEmail(handle, emailCode, password, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The outcome of either request is judged only by the sign of arg1; msg.what is not
        // checked, so both requests share this one callback.
        if (msg.arg1 < 0) {
            ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
            view.onPasswordReset(false);
            return 0;
        }
        view.onPasswordReset(true);
        return 0;
    }
}
