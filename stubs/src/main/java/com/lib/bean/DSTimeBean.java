// Stand-in for the maker's SDK bean (com.lib.bean): a daylight-saving start or end date.
package com.lib.bean;

public class DSTimeBean {
    public int Year;
    public int Month;
    public int Day;

    public void setYear(int year) {
        Year = year;
    }

    public void setMonth(int month) {
        Month = month;
    }

    public void setDay(int day) {
        Day = day;
    }
}
