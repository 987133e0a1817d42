// Stand-in for the maker's SDK bean (com.lib.bean): a zone's daylight-saving period this year.
package com.lib.bean;

public class DayLightTimeBean {
    public boolean useDLT;
    public int year;
    public int beginMonth;
    public int beginDay;
    public int endMonth;
    public int endDay;
}
