package app.core.ui.region.country.manager;

import android.content.Context;

import app.core.ui.region.country.listener.CountryListListener;

import com.lib.bean.CountryFlagBean;
import com.xm.annkehome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The countries an account's phone number can belong to (array country_codes: region, calling
 * code, phone number rule) and the phone's own country, found by its locale.
 */
public class CountryListManager {
    private static CountryListManager instance;
    private final List<CountryFlagBean> countries = new ArrayList<>();
    private CountryFlagBean current;

    private CountryListManager(Context context) {
        for (String item : context.getResources().getStringArray(R.array.country_codes)) {
            String[] parts = item.split(",", 3);
            CountryFlagBean bean = new CountryFlagBean(parts[1], parts[2]);
            countries.add(bean);
            if (current == null || parts[0].equals(Locale.getDefault().getCountry())) {
                current = bean;
            }
        }
    }

    public static synchronized CountryListManager getInstance(Context context) {
        if (instance == null) {
            instance = new CountryListManager(context);
        }
        return instance;
    }

    /** The list is loaded with the manager, so the listener gets it at once. */
    public void addListener(CountryListListener listener) {
        listener.onCountryListLoaded(countries, current);
    }

    /** Whether the phone's country is another than the domestic one (+86). */
    public boolean isOverseas() {
        return !"+86".equals(current.getCountryNum());
    }
}
