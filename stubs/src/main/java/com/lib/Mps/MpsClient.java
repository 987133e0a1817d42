// Stand-in for the maker's alarm push server client (com.lib.Mps): links a device to this phone's
// alarm pushes, kept as the device's "push" flag in the SDK stand-in's state. Nothing leaves the machine.
package com.lib.Mps;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;

public class MpsClient {
    public static final int LINK_DEV = 6000;
    public static final int UNLINK_DEV = 6001;

    public static int LinkDevEx(int hUser, String devId, String user, String pwd, String devName, String extra,
                                int seq) {
        return link(hUser, devId, true, LINK_DEV, seq);
    }

    public static int UnlinkDev(int hUser, String devId, int seq) {
        return link(hUser, devId, false, UNLINK_DEV, seq);
    }

    public static final int SEARCH_ALARM_BY_MONTH = 6014;

    /** Days of a month with alarm messages: the stand-in keeps none, so the list of days is empty. */
    public static int SearchAlarmByMoth(int hUser, String devId, int channel, String stream, int time, int seq) {
        FunSDK.reply(hUser, SEARCH_ALARM_BY_MONTH, 0, 0, "{\"AlarmCenter\":{\"Body\":{\"Date\":[]}}}", null, seq);
        return 0;
    }

    private static int link(int hUser, String devId, boolean on, int what, int seq) {
        JSONObject dev = FunSDK.device(devId);
        if (dev != null) {
            dev.put("push", on);
        }
        FunSDK.reply(hUser, what, dev == null ? FunSDK.EE_DEV_NOT_FOUND : 0, 0, devId, null, seq);
        return 0;
    }
}
