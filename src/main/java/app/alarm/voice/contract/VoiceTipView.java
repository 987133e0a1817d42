/*
 * Exposes the parsed local voice-tip types and sends the app's language to the device.
 */
package app.alarm.voice.contract;

import com.lib.IFunSDKResult;
import com.lib.bean.AbilityLocalVoiceTipType;

/**
 * 报警播报 契约
 */
public interface VoiceTipView extends IFunSDKResult {
    AbilityLocalVoiceTipType getVoiceTipType();

    void applyLanguage();
}
