/*
 * Screen callbacks a presenter uses to show loaded alarm, human-detection and face settings,
 * report failed config reads and writes, finish a save and report the push-listen result.
 * getContext supplies the Android context used for preferences and toasts.
 */
package app.alarm.api;

import android.content.Context;

public interface AlarmSettingView {

    void applyHumanRules(boolean supportTrack, boolean supportLine, boolean supportArea, boolean humanEnable, boolean showTrack, int ruleType, boolean ruleEnable);

    void applyAlarmSettings(boolean enable, boolean record, boolean snap, boolean message, boolean voiceEnable, int level);

    void setVoiceTipEnabled(boolean enabled);

    void setFaceEnableView(boolean faceEnable);

    Context getContext();

    void hideHumanDetection();

    void showGetError(int what, String name, int code);

    void showSetError(int what, String name, int code);

    /**
     * The save chain has sent every loaded config.
     */
    void showSaveSuccess();

    void showPushResult(boolean enabled, boolean success);

    void setFaceDetectShown(boolean shown);

    void setLightLinkShown(boolean shown);
}
