/*
 * Presenter for a country picker: the constructor gets the CountryListManager for the view's
 * context and registers itself as a listener, so the view must return a usable context at
 * construction, and a loaded-list callback clears the view's loading state.
 */
package app.account.presenter;

import app.account.view.CountryPickerView;
import app.core.ui.region.country.listener.CountryListListener;
import app.core.ui.region.country.manager.CountryListManager;

import com.lib.bean.CountryFlagBean;

import java.util.List;

public class CountryPickerPresenter implements CountryListListener {
    public CountryPickerView view;
    public CountryListManager countryManager;

    public CountryPickerPresenter(CountryPickerView view) {
        this.view = view;
        countryManager = CountryListManager.getInstance(view.getContext());
        countryManager.addListener(this);
    }

    @Override
    public void onCountryListLoaded(List<CountryFlagBean> countryList, CountryFlagBean currentCountry) {
        view.setLoading(false);
    }


}
