/*
 * Operations the alarm screen calls on its presenter: loadConfigs starts reading the device
 * configs, the setters edit the loaded copies in memory, saveConfig writes them back, and the
 * getters expose what was parsed. Extending IFunSDKResult lets the implementer receive the SDK's
 * asynchronous replies, which carry the results of all these requests.
 */
package app.alarm.api;

import com.lib.IFunSDKResult;
import com.lib.bean.AbilityVoiceTip;
import com.lib.bean.ChannelHumanRuleLimitBean;
import com.lib.bean.DigitalHumanAbility;
import com.lib.bean.HumanDetectionBean;
import com.lib.entity.CommonAlarmConfig;

import java.util.List;

public interface HumanDetectView extends IFunSDKResult {
    void loadConfigs();
    boolean isUseCommonConfig();
    DigitalHumanAbility getDigitalHumanAbility();
    CommonAlarmConfig getCommonAlarmConfig();

    ChannelHumanRuleLimitBean getChannelRuleLimit();

    void setPushMessage(boolean message);

    void setVoiceType(int voiceType);

    void setVoiceEnable(boolean voiceEnable);

    void setShowTrack(boolean showTrack);

    void setPedRuleEnable(boolean ped);

    void setFaceEnable(boolean faceEnable);
    void setRuleType(int type);

    void setAlarmEnable(boolean enable);

    void setDevicePush(boolean push);

    void stopWxAlarmListen();

    void setSnapEnable(boolean snap);

    void setHumanEnable(boolean enable);

    HumanDetectionBean getHumanDetection();

    void setAlarmLevel(int level);

    void setRecordEnable(boolean record);

    void saveConfig();

    /**
     * In AlarmPresenter, release and onDestroy free different registrations (the config listener
     * and the SDK id), so callers need both.
     */
    void release();

    void onDestroy();

    void setHumanDetection(HumanDetectionBean humanDetection);

    List<AbilityVoiceTip.VoiceTip> getVoiceTips();

    void setTipEnable(boolean enable);

    void startWxAlarmListen();
}
