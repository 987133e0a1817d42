/*
 * Loads a named alarm config from a device through FunSDK, lets callers change its voice, beep and
 * voice-type settings, and writes it back. loadConfig stores the config name and sends the
 * request. The SDK reply arrives in OnFunSDKResult, which parses the JSON into alarmConfig and
 * reports to the listener. The setters and saveConfig do nothing until a reply has created
 * alarmConfig, so loadConfig must come first.
 */
package app.alarm.voice.presenter;

import android.os.Message;

import app.alarm.voice.contract.AlarmConfigCallback;
import app.alarm.voice.contract.AlarmConfigView;

import app.data.ByteUtils;
import app.shared.base.ErrorReporter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.entity.CommonAlarmConfig;

/**
 * 报警联动 播报 是否开启
 */
public class AlarmConfigPresenter implements AlarmConfigView {
    public String devId;
    public int channel;
    public AlarmConfigCallback listener;
    /**
     * Passed with this object to FunSDK.GetId to get the handle used for every request, so replies
     * are routed back to this OnFunSDKResult.
     */
    public int handleKey = 16711935;
    public String configName;
    public CommonAlarmConfig alarmConfig;

    public AlarmConfigPresenter(AlarmConfigCallback listener, String devId, int channel) {
        this.listener = listener;
        this.devId = devId;
        this.channel = channel;
    }

    @Override
    public void saveConfig() {
        if (alarmConfig != null) {
            // Sends the config serialized by getSendMsg under the name from the last loadConfig,
            // on the stored channel, with a 5000 timeout.
            FunSDK.DevSetConfigByJson(getHandleId(), this.devId, this.configName, alarmConfig.getSendMsg(), channel, 5000, 0);
        }
    }

    @Override
    public void setVoiceEnabled(boolean enabled) {
        if (alarmConfig != null) {
            alarmConfig.setVoiceEnable(enabled);
        }
    }

    @Override
    public CommonAlarmConfig getAlarmConfig() {
        return alarmConfig;
    }

    @Override
    public void loadConfig(String configName) {
        this.configName = configName;
        // Requests the config on the stored channel; the result comes back later through
        // OnFunSDKResult.
        FunSDK.DevGetConfigByJson(getHandleId(), this.devId, this.configName, 1024, channel, 5000, 0);
    }

    @Override
    public void setBeepEnabled(boolean enabled) {
        if (alarmConfig != null) {
            alarmConfig.setBeepEnable(enabled);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: {
                //读取设备配置返回
                if (msg.arg1 < 0) {
                    // Failures go to ErrorReporter and the listener is not called.
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }

                // Replies whose name differs from the last loadConfig name are ignored.
                if (configName.equals(msgContent.str)) {
                    alarmConfig = new CommonAlarmConfig(configName);
                    // A fresh config object is built for each matching reply. An onParse result of
                    // 100 counts as success, and any other value reports false, but alarmConfig
                    // still holds the new object.
                    if (alarmConfig.onParse(ByteUtils.bytesToString(msgContent.pData)) == 100) {
                        listener.onConfigLoaded(true);
                    } else {
                        listener.onConfigLoaded(false);
                    }
                }
                break;
            }
            case 5129: {
                //保存设备配置
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
                    break;
                }

                // Only success is reported; a failed save goes to ErrorReporter and onConfigSaved
                // is never called with false.
                if (this.configName.equals(msgContent.str)) {
                    listener.onConfigSaved(true);
                }
                break;
            }
        }
        // Always returns 0, whatever the message.
        return 0;
    }

    public final int getHandleId() {
        return FunSDK.GetId(handleKey, this);
    }

    @Override
    public String getDevId() {
        return devId;
    }

    @Override
    public void setVoiceType(int voiceType) {
        if (alarmConfig != null) {
            alarmConfig.setVoiceType(voiceType);
        }
    }
}
