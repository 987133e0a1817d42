// Stand-in for the maker's SDK bean of a device's "General.Location" config: here its date format
// ("YYMMDD", "MMDDYY", "DDMMYY").
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LocationBean {
    @JSONField(name = "DateFormat")
    private String dateFormat;

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
}
