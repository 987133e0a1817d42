// Stand-in for the maker's SDK time struct (com.lib.sdk.entity): a date and time in st_N_ order.
package com.lib.sdk.entity;

import java.util.Calendar;
import java.util.Date;

public class SDK_SYSTEM_TIME implements java.io.Serializable {
    public int st_0_year;
    public int st_1_month;
    public int st_2_day;
    public int st_3_wday;
    public int st_4_hour;
    public int st_5_minute;
    public int st_6_second;

    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        st_0_year = calendar.get(Calendar.YEAR);
        st_1_month = calendar.get(Calendar.MONTH) + 1;
        st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
        st_3_wday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        st_4_hour = calendar.get(Calendar.HOUR_OF_DAY);
        st_5_minute = calendar.get(Calendar.MINUTE);
        st_6_second = calendar.get(Calendar.SECOND);
    }

    /** The day as "yyyy-MM-dd". */
    public String getDate() {
        return String.format(java.util.Locale.ENGLISH, "%04d-%02d-%02d", st_0_year, st_1_month, st_2_day);
    }

    /** The time as a date (the argument is unused by callers: 0). */
    public Date getTime(int type) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(st_0_year, st_1_month - 1, st_2_day, st_4_hour, st_5_minute, st_6_second);
        return calendar.getTime();
    }
}
