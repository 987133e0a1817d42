/*
 * Screen contract for a country picker; CountryPickerPresenter calls getContext at construction
 * and setLoading(false) once the list loads.
 */
package app.account.view;

import android.content.Context;

public interface CountryPickerView {
    void setLoading(boolean loading);
    Context getContext();
    void setPickerEnabled(boolean enabled);
    void onCountryListFailed();
    void showMessage(String title, String message);
}
