/*
 * Operations for loading one device's alarm config by name, changing its voice, beep and
 * voice-type settings, and saving it back; SDK results arrive through IFunSDKResult.
 */
package app.alarm.voice.contract;

import com.lib.IFunSDKResult;
import com.lib.entity.CommonAlarmConfig;

/**
 * 报警联动 契约
 */
public interface AlarmConfigView extends IFunSDKResult {
    void saveConfig();

    void setVoiceEnabled(boolean enabled);

    CommonAlarmConfig getAlarmConfig();

    void loadConfig(String configName);

    void setBeepEnabled(boolean enabled);

    String getDevId();

    void setVoiceType(int voiceType);
}
