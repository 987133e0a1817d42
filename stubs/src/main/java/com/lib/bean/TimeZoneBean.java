// Stand-in for the maker's SDK bean of a device's "System.TimeZone" config: minutes to add to the
// device's local time to get UTC.
package com.lib.bean;

public class TimeZoneBean {
    public int timeMin;
    public int FirstUserTimeZone;
}
