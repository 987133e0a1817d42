package app.account.view;

import android.content.Context;

/**
 * PhoneResetPresenter reports send and code-check results here and fills the country-code picker
 * once the list loads.
 */
public interface PhoneResetView {
    Context getContext();
    void onSendCodeResult(String result, boolean success);
    void onResetCodeResult(String result, boolean success);
    void showCountryCodes(String[] codes, String defaultCode);
    void onCountryListEmpty();
}
