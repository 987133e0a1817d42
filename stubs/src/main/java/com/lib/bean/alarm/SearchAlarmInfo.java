// Stand-in for the maker's SDK bean (com.lib.bean.alarm): one queued day of an alarm search, searched
// up to its calendar's time; flag is the day's offset from the picked date.
package com.lib.bean.alarm;

import java.util.Calendar;

public class SearchAlarmInfo {
    private Calendar searchCalendar;
    private int flag;

    public Calendar getSearchCalendar() {
        return searchCalendar;
    }

    public void setSearchCalendar(Calendar searchCalendar) {
        this.searchCalendar = searchCalendar;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
