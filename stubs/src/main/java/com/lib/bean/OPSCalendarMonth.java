// Stand-in for the maker's SDK bean (com.lib.bean): a month's query of the days with recordings
// (OPSCalendar), and its answer as a map of day ("yyyy-MM-dd") to true.
package com.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Locale;

public class OPSCalendarMonth {
    private String event;
    private String fileType;
    private String rev;
    private int month;
    private int year;
    private HashMap<Object, Boolean> recordMap = new HashMap<>();

    public void setEvent(String event) {
        this.event = event;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public HashMap<Object, Boolean> getRecordMap() {
        return recordMap;
    }

    /** Marks the given days; the map stays the one getRecordMap handed out. */
    public void setRecordMap(HashMap<Object, Boolean> days) {
        recordMap.putAll(days);
    }

    /** {"Name":"OPSCalendar","OPSCalendar":{"Event":..,"FileType":..,"Month":..,"Rev":..,"Year":..}} */
    public String getSendMsg() {
        JSONObject query = new JSONObject(true);
        query.put("Event", event);
        query.put("FileType", fileType);
        query.put("Month", month);
        query.put("Rev", rev);
        query.put("Year", year);
        return HandleConfigData.getSendData("OPSCalendar", "0x1", query);
    }

    /** Reads an answer {"OPSCalendar":{"Mask":bits}}: bit d-1 set marks day d of the month queried. */
    public boolean onParse(String json) {
        try {
            int mask = JSON.parseObject(json).getJSONObject("OPSCalendar").getIntValue("Mask");
            for (int day = 1; day <= 31; day++) {
                if ((mask & (1 << (day - 1))) != 0) {
                    recordMap.put(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day), true);
                }
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
