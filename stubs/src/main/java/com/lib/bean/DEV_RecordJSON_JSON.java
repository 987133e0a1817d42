// Stand-in for the maker's SDK bean of a channel's "Record" / "ExtRecord" config (main and extra
// stream recording): mode, pre-record seconds, file length in minutes, and the weekly mask and times.
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DEV_RecordJSON_JSON {
    @JSONField(name = "RecordMode")
    private String recordMode;
    @JSONField(name = "PreRecord")
    private int preRecord;
    @JSONField(name = "PacketLength")
    private int packetLength;
    @JSONField(name = "Mask")
    private String[][] mask;
    @JSONField(name = "TimeSection")
    private String[][] timeSection;

    public String getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(String recordMode) {
        this.recordMode = recordMode;
    }

    public int getPreRecord() {
        return preRecord;
    }

    public void setPreRecord(int preRecord) {
        this.preRecord = preRecord;
    }

    public int getPacketLength() {
        return packetLength;
    }

    public void setPacketLength(int packetLength) {
        this.packetLength = packetLength;
    }

    public String[][] getMask() {
        return mask;
    }

    public void setMask(String[][] mask) {
        this.mask = mask;
    }

    public String[][] getTimeSection() {
        return timeSection;
    }

    public void setTimeSection(String[][] timeSection) {
        this.timeSection = timeSection;
    }
}
