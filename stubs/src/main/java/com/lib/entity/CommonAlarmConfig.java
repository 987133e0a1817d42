// Stand-in for the maker's SDK (com.lib.entity): an alarm config of a channel (motion detection and
// the like): on/off, level, and what an alarm does (record, snapshot, push, voice, buzzer).
package com.lib.entity;

import com.lib.bean.JsonConfig;

public class CommonAlarmConfig extends JsonConfig {

    public CommonAlarmConfig(String name) {
        super(name);
    }

    /** 100 when the reply held the config. */
    public int onParse(String json) {
        return read(json) ? 100 : -1;
    }

    public boolean getEnable() {
        return config.getBooleanValue("enable");
    }

    public void setEnable(boolean enable) {
        config.put("enable", enable);
    }

    public int getLevel() {
        return config.getIntValue("level");
    }

    public void setLevel(int level) {
        config.put("level", level);
    }

    public boolean isRecord() {
        return config.getBooleanValue("record");
    }

    public void setRecord(boolean record) {
        config.put("record", record);
    }

    /** Hex mask of the channels that record, such as "0x00000001". */
    public String getRecordMask() {
        return config.getString("recordMask");
    }

    public void setRecordMask(String mask) {
        config.put("recordMask", mask);
    }

    public boolean isSnap() {
        return config.getBooleanValue("snap");
    }

    public void setSnap(boolean snap) {
        config.put("snap", snap);
    }

    public String getSnapShotMask() {
        return config.getString("snapShotMask");
    }

    public void setSnapShotMask(String mask) {
        config.put("snapShotMask", mask);
    }

    public boolean getMessage() {
        return config.getBooleanValue("message");
    }

    public void setMessage(boolean message) {
        config.put("message", message);
    }

    public boolean isVoiceEnable() {
        return config.getBooleanValue("voiceEnable");
    }

    public void setVoiceEnable(boolean enable) {
        config.put("voiceEnable", enable);
    }

    /** The voice tip played on an alarm; -1 when none was chosen. */
    public int getVoiceType() {
        return config.containsKey("voiceType") ? config.getIntValue("voiceType") : -1;
    }

    public void setVoiceType(int type) {
        config.put("voiceType", type);
    }

    public boolean isBeepEnable() {
        return config.getBooleanValue("beepEnable");
    }

    public void setBeepEnable(boolean enable) {
        config.put("beepEnable", enable);
    }
}
