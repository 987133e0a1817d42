// Stand-in for the maker's SDK bean (com.lib.bean.alarm): one row of the alarm list, with its record.
package com.lib.bean.alarm;

import com.lib.entity.AlarmInfo;

public class AlarmPicVideoInfo {
    private String alarmEvent;
    private String alarmTime;
    private String alarmDate;
    private boolean havePic;
    private boolean haveVideo;
    private boolean showTopFlag;
    private boolean showBottomFlag;
    private boolean select;
    private AlarmInfo alarmInfo;

    public String getAlarmEvent() {
        return alarmEvent;
    }

    public void setAlarmEvent(String alarmEvent) {
        this.alarmEvent = alarmEvent;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(String alarmDate) {
        this.alarmDate = alarmDate;
    }

    public boolean isHavePic() {
        return havePic;
    }

    public void setHavePic(boolean havePic) {
        this.havePic = havePic;
    }

    public boolean isHaveVideo() {
        return haveVideo;
    }

    public void setHaveVideo(boolean haveVideo) {
        this.haveVideo = haveVideo;
    }

    public boolean isShowTopFlag() {
        return showTopFlag;
    }

    public void setShowTopFlag(boolean showTopFlag) {
        this.showTopFlag = showTopFlag;
    }

    public boolean isShowBottomFlag() {
        return showBottomFlag;
    }

    public void setShowBottomFlag(boolean showBottomFlag) {
        this.showBottomFlag = showBottomFlag;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(AlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }
}
