// Stand-in for the maker's SDK (com.lib.bean): the "SetLanguage" command, the language the device
// speaks its voice tips in.
package com.lib.bean;

public class SetLanguage {
    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
