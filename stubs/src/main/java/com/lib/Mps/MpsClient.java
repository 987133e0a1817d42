// Stand-in for the maker's alarm push server client (com.lib.Mps): links a device to this phone's
// alarm pushes, kept as the device's "push" flag in the SDK stand-in's state, and searches and deletes
// the device's alarm records, its "alarms" there. Nothing leaves the machine.
package com.lib.Mps;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.entity.SDK_SYSTEM_TIME;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MpsClient {
    public static final int LINK_DEV = 6000;
    public static final int UNLINK_DEV = 6001;
    public static final int SEARCH_ALARM_INFO = 6003;
    public static final int DOWNLOAD_ALARM_IMAGE = 6004;
    public static final int DELETE_MEDIA_FILE = 6012;
    /** No alarm record in the searched range. */
    public static final int EE_MPS_NO_ALARM_INFO = -222400;

    public static int LinkDevEx(int hUser, String devId, String user, String pwd, String devName, String extra,
                                int seq) {
        return link(hUser, devId, true, LINK_DEV, seq);
    }

    public static int UnlinkDev(int hUser, String devId, int seq) {
        return link(hUser, devId, false, UNLINK_DEV, seq);
    }

    public static final int SEARCH_ALARM_BY_MONTH = 6014;

    /** Days of the month of time (ToTimeType seconds) with alarm messages of the device's channel. */
    public static int SearchAlarmByMoth(int hUser, String devId, int channel, String stream, int time, int seq) {
        JSONObject dev = FunSDK.device(devId);
        JSONArray alarms = dev == null ? null : dev.getJSONArray("alarms");
        List<String> starts = new ArrayList<>();
        for (int i = 0; alarms != null && i < alarms.size(); i++) {
            if (alarms.getJSONObject(i).getIntValue("Channel") == channel) {
                starts.add(alarms.getJSONObject(i).getString("StartTime"));
            }
        }
        FunSDK.reply(hUser, SEARCH_ALARM_BY_MONTH, 0, 0, days(starts, time), null, seq);
        return 0;
    }

    /** The days of time's month among start times: {"AlarmCenter":{"Body":{"Date":[{"Time":"yyyy-MM-dd"},..]}}}. */
    public static String days(List<String> starts, int time) {
        String month = FunSDK.timeText(time).substring(0, 7);
        JSONArray dates = new JSONArray();
        starts.stream().map(start -> start.substring(0, 10)).filter(day -> day.startsWith(month)).distinct()
                .forEach(day -> dates.add(new JSONObject().fluentPut("Time", day)));
        return new JSONObject().fluentPut("AlarmCenter", new JSONObject().fluentPut("Body",
                new JSONObject().fluentPut("Date", dates))).toJSONString();
    }

    private static int link(int hUser, String devId, boolean on, int what, int seq) {
        JSONObject dev = FunSDK.device(devId);
        if (dev != null) {
            dev.put("push", on);
        }
        FunSDK.reply(hUser, what, dev == null ? FunSDK.EE_DEV_NOT_FOUND : 0, 0, devId, null, seq);
        return 0;
    }

    /** The alarms of the device and channel of a search request, newest first, in the request's range. */
    public static int SearchAlarmInfoByTime(int hUser, byte[] request, int seq) {
        XPMS_SEARCH_ALARMINFO_REQ req = new XPMS_SEARCH_ALARMINFO_REQ();
        app.data.ByteUtils.fillStruct(req, request);
        String devId = app.data.ByteUtils.bytesToString(req.st_00_Uuid);
        JSONObject dev = FunSDK.device(devId);
        JSONArray alarms = dev == null ? null : dev.getJSONArray("alarms");
        String from = text(req.st_02_StarTime);
        String to = text(req.st_03_EndTime);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; alarms != null && i < alarms.size(); i++) {
            JSONObject alarm = alarms.getJSONObject(i);
            String start = alarm.getString("StartTime");
            if (alarm.getIntValue("Channel") == req.st_04_Channel && start.compareTo(from) >= 0 && start.compareTo(to) <= 0) {
                found.add(alarm);
            }
        }
        found.sort((a, b) -> b.getString("StartTime").compareTo(a.getString("StartTime")));
        // The records back to back, each NUL-terminated, their count in arg3.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (JSONObject alarm : found) {
            byte[] text = alarm.toJSONString().getBytes(StandardCharsets.UTF_8);
            out.write(text, 0, text.length);
            out.write(0);
        }
        int ret = dev == null ? FunSDK.EE_DEV_NOT_FOUND : found.isEmpty() ? EE_MPS_NO_ALARM_INFO : 0;
        FunSDK.reply(hUser, SEARCH_ALARM_INFO, ret, 0, devId, out.toByteArray(), seq, found.size());
        return 0;
    }

    /** The same search; the range is the request's. */
    public static int SearchAlarmInfo(int hUser, byte[] request, int seq) {
        return SearchAlarmInfoByTime(hUser, request, seq);
    }

    static String text(SDK_SYSTEM_TIME time) {
        return String.format(java.util.Locale.ROOT, "%04d-%02d-%02d %02d:%02d:%02d", time.st_0_year, time.st_1_month,
                time.st_2_day, time.st_4_hour, time.st_5_minute, time.st_6_second);
    }

    /** Deletes the device's alarm records whose ids are listed ("a;b;" or one id): replies DELETE_MEDIA_FILE. */
    public static int DeleteMediaFile(int hUser, String devId, String type, String ids, int seq) {
        JSONObject dev = FunSDK.device(devId);
        JSONArray alarms = dev == null ? null : dev.getJSONArray("alarms");
        List<String> gone = java.util.Arrays.asList(ids.split(";"));
        if (alarms != null) {
            alarms.removeIf(alarm -> gone.contains(((JSONObject) alarm).getString("ID")));
        }
        FunSDK.reply(hUser, DELETE_MEDIA_FILE, dev == null ? FunSDK.EE_DEV_NOT_FOUND : 0, 0, devId, null, seq);
        return 0;
    }

    /**
     * Fetches the picture of an alarm record (type 2) or the first frame of its clip (type 1) to path: the
     * stand-in's picture is a plain image in a colour of the record's own. Replies DOWNLOAD_ALARM_IMAGE, str = path.
     */
    public static int DownloadAlarmImage(int hUser, String devId, String path, String alarmId, int type, int width,
                                         int height, int seq) {
        JSONObject dev = FunSDK.device(devId);
        JSONArray alarms = dev == null ? null : dev.getJSONArray("alarms");
        JSONObject alarm = null;
        for (int i = 0; alarms != null && i < alarms.size(); i++) {
            if (alarms.getJSONObject(i).getString("ID").equals(alarmId)) {
                alarm = alarms.getJSONObject(i);
            }
        }
        boolean has = alarm != null && (type == 1 ? alarm.containsKey("VideoInfo") : alarm.containsKey("Pic"));
        if (has) {
            FunSDK.writeImage(path, Math.max(width, 16), Math.max(height, 9), 0xFF000000 | alarmId.hashCode());
        }
        FunSDK.reply(hUser, DOWNLOAD_ALARM_IMAGE, has ? 0 : FunSDK.EE_DVR_NOT_SUPPORT, type, path, null, seq);
        return 0;
    }
}
