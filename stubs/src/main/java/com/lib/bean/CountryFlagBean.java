// Stand-in for the maker's SDK country bean (com.lib.bean): a country's calling code and the rule
// (a regular expression) its phone numbers follow.
package com.lib.bean;

public class CountryFlagBean {
    private final String countryNum;
    private final String phoneNumberRule;

    public CountryFlagBean(String countryNum, String phoneNumberRule) {
        this.countryNum = countryNum;
        this.phoneNumberRule = phoneNumberRule;
    }

    public String getCountryNum() {
        return countryNum;
    }

    public String getPhoneNumberRule() {
        return phoneNumberRule;
    }
}
