// Stand-in for the maker's SDK (com.lib.entity): a channel's "Alarm.PIR" config, the infrared alarm
// on/off and its two time slots, each with a start, an end ("HH:mm:ss") and a week mask (bit 0 Sunday).
package com.lib.entity;

import com.lib.bean.JsonConfig;

public class PIRAlarmConfig extends JsonConfig {

    public PIRAlarmConfig(String name, int channel) {
        super(name);
    }

    /** 100 when the reply held the config. */
    public int onParse(String json) {
        return read(json) ? 100 : -1;
    }

    public boolean isEnable() {
        return config.getBooleanValue("enable");
    }

    public void setEnable(boolean enable) {
        config.put("enable", enable);
    }

    public boolean isPirTimeOneEnable() {
        return config.getBooleanValue("timeOneEnable");
    }

    public void setPirTimeOneEnable(boolean enable) {
        config.put("timeOneEnable", enable);
    }

    public String getPirTimeOneStart() {
        return config.getString("timeOneStart");
    }

    public void setPirTimeOneStart(String start) {
        config.put("timeOneStart", start);
    }

    public String getPirTimeOneEnd() {
        return config.getString("timeOneEnd");
    }

    public void setPirTimeOneEnd(String end) {
        config.put("timeOneEnd", end);
    }

    public int getPirTimeOneWeekMask() {
        return config.getIntValue("timeOneWeekMask");
    }

    public void setPirTimeOneWeekMask(int mask) {
        config.put("timeOneWeekMask", mask);
    }

    public boolean isPirTimeTwoEnable() {
        return config.getBooleanValue("timeTwoEnable");
    }

    public void setPirTimeTwoEnable(boolean enable) {
        config.put("timeTwoEnable", enable);
    }

    public String getPirTimeTwoStart() {
        return config.getString("timeTwoStart");
    }

    public void setPirTimeTwoStart(String start) {
        config.put("timeTwoStart", start);
    }

    public String getPirTimeTwoEnd() {
        return config.getString("timeTwoEnd");
    }

    public void setPirTimeTwoEnd(String end) {
        config.put("timeTwoEnd", end);
    }

    public int getPirTimeTwoWeekMask() {
        return config.getIntValue("timeTwoWeekMask");
    }

    public void setPirTimeTwoWeekMask(int mask) {
        config.put("timeTwoWeekMask", mask);
    }
}
