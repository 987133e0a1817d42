// Stand-in for the maker's SDK bean (com.lib.bean.alarm): the alarms of one day ("yyyy-MM-dd").
package com.lib.bean.alarm;

import com.lib.entity.AlarmInfo;

import java.util.ArrayList;
import java.util.List;

public class AlarmGroup {
    private String date;
    private final List<AlarmInfo> infoList = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<AlarmInfo> getInfoList() {
        return infoList;
    }

    public int getCount() {
        return infoList.size();
    }
}
