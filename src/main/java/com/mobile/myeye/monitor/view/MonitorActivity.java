package com.mobile.myeye.monitor.view;

import android.content.Context;
import android.content.Intent;

import com.lib.entity.PlayInfo;

import java.util.ArrayList;

/**
 * Opener of the live view: the device of the channels to play goes to the app's live view screen.
 */
public class MonitorActivity {
    /** The live view screen; named, as it is built apart from the Java front end. */
    public static final String LIVE_VIEW = "com.xm.kotlin.device.monitor.view.XMMonitorActivity";

    public static void startMonitor(Context context, ArrayList<PlayInfo> playInfos, boolean flag) {
        Intent intent = new Intent().setClassName(context, LIVE_VIEW);
        intent.putExtra("devId", playInfos.get(0).devId);
        context.startActivity(intent);
    }
}
