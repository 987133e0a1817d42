package app.core.ui.region.country.listener;

import com.lib.bean.CountryFlagBean;

import java.util.List;

/**
 * Gets the country list and the phone's own country once they are loaded.
 */
public interface CountryListListener {
    void onCountryListLoaded(List<CountryFlagBean> countryList, CountryFlagBean currentCountry);
}
