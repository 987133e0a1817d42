/*
 * Fetches the device's local voice-tip types through FunSDK and sends the device the app's
 * language. applyLanguage issues a SetLanguage command. When a 5131 reply arrives, OnFunSDKResult
 * requests "Ability.LocalVoiceTipType". The 5128 reply carrying that name is then parsed into
 * voiceTipType before the UI is told the list has loaded.
 */
package app.alarm.voice.presenter;

import android.os.Message;

import app.alarm.voice.contract.VoiceTipUi;
import app.alarm.voice.contract.VoiceTipView;

import app.data.ByteUtils;
import app.core.main.utils.AlarmEventText;
import app.shared.base.ErrorReporter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.AbilityLocalVoiceTipType;
import com.lib.bean.HandleConfigData;
import com.lib.bean.SetLanguage;
import com.lib.entity.CommonAlarmConfig;

public class VoiceTipPresenter implements VoiceTipView {
    public VoiceTipUi view;
    public String devId;
    /**
     * Same GetId key scheme as the alarm presenter; the resulting handle ties requests to this
     * object's OnFunSDKResult.
     */
    public int handleKey = 16711935;
    public AbilityLocalVoiceTipType voiceTipType;

    public VoiceTipPresenter(VoiceTipUi view, String devId, int channel) {
        this.view = view;
        this.devId = devId;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: {
                //读取设备配置返回
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }

                if ("Detect.HumanDetection".equals(msgContent.str)) {
                    CommonAlarmConfig blindDetect = new CommonAlarmConfig("Detect.BlindDetect");
                } else if ("Ability.LocalVoiceTipType".equals(msgContent.str)) {
                    voiceTipType = new AbilityLocalVoiceTipType();

                    // The UI is notified only on a successful parse. On failure, voiceTipType
                    // keeps the new, unparsed object and getVoiceTipType returns it.
                    if (voiceTipType.onParse(ByteUtils.bytesToString(msgContent.pData))) {
                        view.onVoiceTipLoaded();
                    }
                }
                break;
            }
            case 5131: {
                //获取声音列表
                FunSDK.DevGetConfigByJson(getHandleId(), devId, "Ability.LocalVoiceTipType", 1024, -1, 5000, 0);
                break;
            }
        }
        return 0;
    }

    public final int getHandleId() {
        return FunSDK.GetId(handleKey, this);
    }

    @Override
    public AbilityLocalVoiceTipType getVoiceTipType() {
        return voiceTipType;
    }

    @Override
    public void applyLanguage() {
        SetLanguage setLanguage = new SetLanguage();
        // The language is read from AlarmEventText for the view's Context.
        setLanguage.setLanguage(AlarmEventText.getLanguage(view.getContext()));

        // Sends the SetLanguage payload built by HandleConfigData as command 1650 to the stored
        // device.
        FunSDK.DevCmdGeneral(getHandleId(), this.devId, 1650, "SetLanguage",
                0, 5000, HandleConfigData.getSendData("SetLanguage", "0x01", setLanguage).getBytes(), -1, 0);
    }
}
