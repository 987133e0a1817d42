// Stand-in for the maker's SDK (com.lib.bean): a camera's "Detect.MotionDetectIPC" config, the voice
// and light tips it gives on an alarm.
package com.lib.bean;

public class MotionDetectIPC extends JsonConfig {

    public MotionDetectIPC() {
        super("Detect.MotionDetectIPC");
    }

    public boolean onParse(String json, String name) {
        return read(json);
    }

    public boolean isVoiceEnable() {
        return config.getBooleanValue("voiceEnable");
    }

    public void setVoiceEnable(boolean enable) {
        config.put("voiceEnable", enable);
    }

    public void setVoiceType(int type) {
        config.put("voiceType", type);
    }

    public void setTipEnable(boolean enable) {
        config.put("tipEnable", enable);
    }
}
