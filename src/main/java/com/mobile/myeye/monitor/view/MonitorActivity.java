package com.mobile.myeye.monitor.view;

import android.content.Context;
import android.content.Intent;

import com.lib.entity.PlayInfo;
import com.xm.kotlin.device.monitor.view.XMMonitorActivity;

import java.util.ArrayList;

/**
 * Opener of the live view: the device of the channels to play goes to the app's live view screen.
 */
public class MonitorActivity {
    public static void startMonitor(Context context, ArrayList<PlayInfo> playInfos, boolean flag) {
        Intent intent = new Intent(context, XMMonitorActivity.class);
        intent.putExtra("devId", playInfos.get(0).devId);
        context.startActivity(intent);
    }
}
