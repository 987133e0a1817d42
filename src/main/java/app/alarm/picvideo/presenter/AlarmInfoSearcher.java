/*
 * Searches alarm records for one device and channel through MpsClient, using a FunSDK handle bound
 * to this object. Results come back in OnFunSDKResult, which rebuilds the alarmInfos list from the
 * returned byte buffer, sorts it newest first and reports success or failure to the
 * ResultListener. deviceSn must be set before search is called. search then builds a request whose
 * date range depends on isByTime.
 */
package app.alarm.picvideo.presenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.entity.AlarmInfo;

import app.data.ByteUtils;
import app.alarm.callback.ResultListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlarmInfoSearcher implements IFunSDKResult {
    /** FunSDK分配的handle */
    public int handleId;
    /**
     * Copied into the request's st_00_Uuid field by search, so it must be set first.
     */
    public String deviceSn;
    /** 查询结果的IList */
    public List<AlarmInfo> alarmInfos;
    /** 结果回调 */
    public ResultListener listener;
    /** 查询时间 */
    public Calendar calendar;
    /** 是否按时间查询 */
    public boolean isByTime;
    /**
     * Starts at -1 and is always overwritten by the constructor.
     */
    public int channel = -1;

    public AlarmInfoSearcher(ResultListener listener, int channel, Calendar calendar, boolean isByTime) {
        this.listener = listener;
        // The handle returned here is the one the search calls pass, so their results arrive in
        // OnFunSDKResult.
        handleId = FunSDK.GetId(handleId, this);
        this.calendar = calendar;
        this.isByTime = isByTime;
        this.channel = channel;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        switch (msg.what) {
            // Each 6003 reply resets the list, whether it is cleared or newly created. On a
            // negative arg1 the list stays empty and false is reported; otherwise arg3 entries are
            // parsed from pData and true is reported.
            case 6003:
                if (alarmInfos != null) {
                    alarmInfos.clear();
                } else {
                    alarmInfos = new ArrayList<>();
                }

                if (msg.arg1 < 0) {
                    if (null != listener) {
                        listener.onAlarmResult(false);
                    }
                } else {
                    parseAlarmInfos(msgContent.arg3, msgContent.pData);

                    if (null != listener) {
                        listener.onAlarmResult(true);
                    }
                }
                break;
            case 6004:
                // Only failures of 6004 reach the listener; a success is ignored.
                if (msg.arg1 < 0) {
                    if (null != listener) {
                        listener.onAlarmResult(false);
                    }
                }
                break;
            default:
                break;
        }

        return 0;
    }

    /** 把FunSDK返回的报警列表数据组装为AlarmInfo对象 */
    public final void parseAlarmInfos(int iCount, byte[] pData) {
        String info = null;
        int[] in = {0};
        int offset = 0;

        // readString writes the offset after the string it read into in[0], so each pass starts
        // where the last one ended. With iCount 0 the list stays empty.
        for (int i = 0; i < iCount; i++) {
            info = ByteUtils.readString(pData, offset, in);
            offset = in[0];

            AlarmInfo alarmInfo = new AlarmInfo();
            alarmInfo.onParse(info);
            alarmInfos.add(alarmInfo);
        }

        // 对列表倒序排
        Collections.sort(alarmInfos, new Comparator<AlarmInfo>() {
            @Override
            public int compare(AlarmInfo l, AlarmInfo r) {
                return r.getStartTime().compareTo(l.getStartTime());
            }
        });
    }

    /**
     * 获取查找List
     *
     * @return 报警列表
     */
    public List<AlarmInfo> getAlarmList() {
        return alarmInfos;
    }

    /** 填充查询时间 */
    public final void fillSearchTime(XPMS_SEARCH_ALARMINFO_REQ bindDevInfo, Calendar calendar, int channel) {
        // For a search that is not by time, day D gives a start of D-7 at 00:00:00 and an end of D
        // at 23:59:59. For a search by time, both ends fall on D.
        if (!isByTime) {
            calendar.add(Calendar.DAY_OF_MONTH, -7);
        }
        bindDevInfo.st_02_StarTime.st_0_year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added.
        bindDevInfo.st_02_StarTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
        bindDevInfo.st_02_StarTime.st_2_day = calendar.get(Calendar.DATE);
        bindDevInfo.st_02_StarTime.st_4_hour = 0;
        bindDevInfo.st_02_StarTime.st_5_minute = 0;
        bindDevInfo.st_02_StarTime.st_6_second = 0;

        // Moves the shared calendar back to D, so the end date and the caller's object are left
        // where they started.
        if (!isByTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        bindDevInfo.st_03_EndTime.st_0_year = calendar.get(Calendar.YEAR);
        bindDevInfo.st_03_EndTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
        bindDevInfo.st_03_EndTime.st_2_day = calendar.get(Calendar.DATE);
        bindDevInfo.st_03_EndTime.st_4_hour = 23;
        bindDevInfo.st_03_EndTime.st_5_minute = 59;
        bindDevInfo.st_03_EndTime.st_6_second = 59;

        // 设置通道号
        bindDevInfo.st_04_Channel = channel;
    }

    public boolean isEmpty() {
        // A list that has not been created yet counts as empty.
        return alarmInfos == null ? true : alarmInfos.isEmpty();
    }

    public void search() {
        XPMS_SEARCH_ALARMINFO_REQ fileInfo = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setValue(fileInfo.st_00_Uuid, deviceSn);
        fillSearchTime(fileInfo, calendar, channel);
        fileInfo.st_06_Number = 0;
        // Both paths send the same request; only the MpsClient call differs.
        if (isByTime) {
            MpsClient.SearchAlarmInfoByTime(handleId, ByteUtils.toBytes(fileInfo), 0);
        } else {
            MpsClient.SearchAlarmInfo(handleId, ByteUtils.toBytes(fileInfo), 0);
        }
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceSn() {
        return deviceSn;
    }
}
