/*
 * Asks a device for a named config and checks a SystemFunction reply to learn whether shape
 * detection is supported. requestConfig sends the request through a newly registered handle,
 * OnFunSDKResult filters the reply, and parseConfig reports support. The callback only ever gets
 * true, so an unsupported device or a failed request produces no call at all.
 */
package app.alarm.shape.impl;

import android.os.Message;
import android.util.Log;

import app.alarm.shape.listener.ShapeAlarmCallback;
import app.alarm.shape.listener.ShapeAlarmListener;

import app.data.ByteUtils;
import app.DeviceManager;
import app.shared.base.ErrorReporter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.bean.SystemFunctionBean;

/**
 * See {@link com.lib.bean.SystemFunctionBean} Member:PEAInHumanPed
 */
public class ShapeAlarmPresenter implements ShapeAlarmListener {
    public int handle = 0xFF00FF;
    public ShapeAlarmCallback listener;

    public ShapeAlarmPresenter(ShapeAlarmCallback listener) {
        this.listener = listener;
        registerHandle();
    }

    @Override
    public void requestConfig(String configName) {
        Log.d("apple", "alarmMenu-" + "showShapeAlarm");
        FunSDK.DevGetConfigByJson(registerHandle(), DeviceManager.getInstance().curDevId, configName, 4096, -1, 5000, 100);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: {
                if (msg.arg1 < 0) {
                    // Of all negative results, only -11300 is reported, and every error ends
                    // handling without a callback.
                    if (msg.arg1 == -11300) {
                        ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                    }
                    break;
                }

                // Replies with no data or for any config name other than SystemFunction are
                // ignored.
                if (msgContent.pData != null && msgContent.pData.length > 0 && msgContent.str.equals("SystemFunction")) {
                    parseConfig(msgContent);
                }
                break;
            }
        }
        return 0;
    }

    public final void parseConfig(MsgContent msgContent) {
        HandleConfigData<SystemFunctionBean> pData = new HandleConfigData<SystemFunctionBean>();
        if (pData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
            SystemFunctionBean function = pData.getObj();
            // Support holds if either the device's own function flags or the device manager say
            // so.
            if (function.AlarmFunction.PEAInHumanPed || DeviceManager.getInstance().isSupportPea()) {
                Log.d("apple", "alarmMenu-" + "showShapeAlarm");
                listener.onShapeAlarmStatus(true);
            }
        }
    }

    public synchronized int registerHandle() {
        // The current handle is passed in and replaced by the result; synchronized so the
        // constructor and requestConfig cannot interleave this read and write.
        handle = FunSDK.GetId(handle, this);
        return handle;
    }

}
