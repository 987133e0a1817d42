/*
 * Loads, edits and saves one channel's PIR alarm config on a device through FunSDK. requestConfig
 * sends an asynchronous get, and OnFunSDKResult parses the reply into config and tells the
 * callback whether that worked. The setters change fields of that parsed config, and saveConfig
 * sends it back; the outcome arrives later as a set result. While config is null, every setter and
 * saveConfig does nothing.
 */
package app.alarm.pir.impl;

import android.os.Message;

import app.alarm.pir.listener.PirAlarmCallback;
import app.alarm.pir.listener.PirAlarmListener;

import app.data.ByteUtils;
import app.shared.base.ErrorReporter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.entity.PIRAlarmConfig;

public class PirAlarmPresenter implements PirAlarmListener {

    /**
     * Null until a get reply parses, and reset to null when parsing fails, which turns the setters
     * back into no-ops.
     */
    public PIRAlarmConfig config;
    public int handle;
    public int channel;
    public String deviceId;
    public PirAlarmCallback listener;


    public PirAlarmPresenter(PirAlarmCallback listener, String devId, int channel) {
        this.listener = listener;
        this.deviceId = devId;
        this.channel = channel;
        // handle is still 0 here because fields start at zero, and the returned id is what every
        // later request and unregister use.
        this.handle = FunSDK.GetId(handle, this);
    }

    @Override
    public void setTimeOneWeekMask(int mask) {
        // Skipped silently when no config is loaded; every setter below has the same guard.
        if (config != null) {
            config.setPirTimeOneWeekMask(mask);
        }
    }

    @Override
    public void setTimeOneEnable(boolean enable) {
        if (config != null) {
            config.setPirTimeOneEnable(enable);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {

            case 5128: {
                // A negative arg1 is reported and gives the callback false, whatever config name
                // came back.
                if (msg.arg1 >= 0) {
                    // Successful replies for any other config name leave config and the callback
                    // untouched.
                    if ("Alarm.PIR".equals(msgContent.str)) {
                        config = new PIRAlarmConfig("Alarm.PIR", channel);
                        // Only an onParse result of 100 counts as success; any other value
                        // discards the new object.
                        if (config.onParse(ByteUtils.bytesToString(msgContent.pData)) == 100) {
                            listener.onPirGetResult(true);
                        } else {
                            config = null;
                            listener.onPirGetResult(false);
                        }
                    }
                } else {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                    listener.onPirGetResult(false);
                }
            }
            break;

            case 5129:
            case 5131: {
                if ("Alarm.PIR".equals(msgContent.str)) {
                    // Set replies for this config name go to the callback as success exactly when
                    // arg1 is non-negative.
                    listener.onPirSetResult(msg.arg1 >= 0);
                    if (msg.arg1 < 0) {
                        ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                    }
                }
            }
            break;

        }
        return 0;
    }

    @Override
    public void setTimeOneStart(String start) {
        if (config != null) {
            config.setPirTimeOneStart(start);
        }
    }

    @Override
    public void setTimeOneEnd(String end) {
        if (config != null) {
            config.setPirTimeOneEnd(end);
        }
    }

    @Override
    public void setTimeTwoStart(String start) {
        if (config != null) {
            config.setPirTimeTwoStart(start);
        }
    }

    @Override
    public void setTimeTwoEnd(String end) {
        if (config != null) {
            config.setPirTimeTwoEnd(end);
        }
    }

    @Override
    public void setTimeTwoEnable(boolean enable) {
        if (config != null) {
            config.setPirTimeTwoEnable(enable);
        }
    }

    @Override
    public void unregister() {
        FunSDK.UnRegUser(handle);
    }

    @Override
    public void setTimeTwoWeekMask(int mask) {
        if (config != null) {
            config.setPirTimeTwoWeekMask(mask);
        }
    }

    @Override
    public PIRAlarmConfig getConfig() {
        return config;
    }

    @Override
    public void setEnable(boolean open) {
        if (config != null) {
            config.setEnable(open);
        }
    }

    @Override
    public boolean saveConfig() {
        if (config != null) {
            FunSDK.DevSetConfigJson(handle, deviceId, "Alarm.PIR", config.getSendMsg(), channel, 1040, 100, 5000, 0);
            // true only means the request was sent; the device's answer arrives later through
            // onPirSetResult.
            return true;
        }
        return false;
    }

    @Override
    public void requestConfig() {
        FunSDK.DevGetConfigJson(handle, deviceId, "Alarm.PIR", channel, 1042, null, 100, 5000, 0);
    }
}
