// Stand-in for the maker's SDK bean of a device's "General.Location" config: here its date format
// ("YYMMDD", "MMDDYY", "DDMMYY"), its daylight-saving rule ("On", "Off") with its start and end, and
// its video format ("PAL", "NTSC"), which a save of the whole bean must send back.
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
    @JSONField(name = "VideoFormat")
    private String videoFormat;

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

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }
}
