package app.account.view;

/**
 * PasswordResetPresenter reports here whether either reset request succeeded.
 */
public interface PasswordView {
    void onPasswordReset(boolean success);
}
