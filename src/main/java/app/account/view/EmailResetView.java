package app.account.view;

/**
 * LegacyEmailPresenter reports every failure as (null, false) and every success here.
 */
public interface EmailResetView {
    void onEmailCodeResult(String result, boolean success);
}
