// Stand-in for the maker's SDK bean (com.lib.bean.cloudmedia): one clip in a device's cloud storage.
package com.lib.bean.cloudmedia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CloudMediaFileInfoBean {
    /** "yyyy-MM-dd HH:mm:ss". */
    public String startTime;
    public String endTime;
    /** The clip's name in the cloud. */
    public String fileName;
    public int channel;

    static Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public Date getStartTimeByYear() {
        return parse(startTime);
    }

    public Date getEndTimeByYear() {
        return parse(endTime);
    }

    /** Length in seconds. */
    public int getFileTimeLong() {
        return (int) ((getEndTimeByYear().getTime() - getStartTimeByYear().getTime()) / 1000);
    }
}
