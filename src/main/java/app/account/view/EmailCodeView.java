package app.account.view;

/**
 * Receives EmailCodePresenter's send and verify outcomes, each with a success flag.
 */
public interface EmailCodeView {
    void onSendCodeResult(String result, boolean success);
    void onVerifyCodeResult(String result, boolean success);
}
