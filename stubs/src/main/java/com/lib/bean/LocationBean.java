// Stand-in for the maker's SDK bean of a device's "General.Location" config: here its date format
// ("YYMMDD", "MMDDYY", "DDMMYY") and its daylight-saving rule ("On", "Off") with its start and end.
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LocationBean {
    @JSONField(name = "DateFormat")
    private String dateFormat;
    @JSONField(name = "DSTRule")
    private String dSTRule;
    @JSONField(name = "DSTStart")
    private DSTimeBean dSTStart;
    @JSONField(name = "DSTEnd")
    private DSTimeBean dSTEnd;

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getdSTRule() {
        return dSTRule;
    }

    public void setdSTRule(String rule) {
        dSTRule = rule;
    }

    public DSTimeBean getdSTStart() {
        return dSTStart;
    }

    public void setdSTStart(DSTimeBean start) {
        dSTStart = start;
    }

    public DSTimeBean getdSTEnd() {
        return dSTEnd;
    }

    public void setdSTEnd(DSTimeBean end) {
        dSTEnd = end;
    }
}
