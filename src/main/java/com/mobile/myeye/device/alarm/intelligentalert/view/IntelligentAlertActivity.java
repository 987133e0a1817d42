package com.mobile.myeye.device.alarm.intelligentalert.view;

import com.mobile.myeye.setting.IPCAlarmActivity;

/**
 * The intelligent-alert page that the white-light panel opens: the alarm settings' human detection
 * part alone (detection and its on-screen track), for the current channel.
 */
public class IntelligentAlertActivity extends IPCAlarmActivity {

    @Override
    public boolean humanDetectionOnly() {
        return true;
    }

    /** The page shows none of the channel's other alarm settings. */
    @Override
    public void applyAlarmSettings(boolean enable, boolean record, boolean snap, boolean message,
                                   boolean voiceEnable, int level) {
    }

    @Override
    public void setVoiceTipEnabled(boolean enabled) {
    }

    @Override
    public void setLightLinkShown(boolean shown) {
    }

    @Override
    public void setFaceDetectShown(boolean shown) {
    }

    @Override
    public void setFaceEnableView(boolean faceEnable) {
    }
}
