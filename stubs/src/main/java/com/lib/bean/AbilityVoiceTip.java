// Stand-in for the maker's SDK (com.lib.bean): the voice tips a device can play on an alarm
// ("Ability.VoiceTipType": {"voiceTips":[{"VoiceText":..,"VoiceType":..}]}).
package com.lib.bean;

import java.util.List;

public class AbilityVoiceTip extends JsonConfig {
    public List<VoiceTip> voiceTipList;

    public AbilityVoiceTip() {
        super("Ability.VoiceTipType");
    }

    public boolean onParse(String json, String name) {
        return onParse(json);
    }

    public boolean onParse(String json) {
        voiceTipList = read(json) && config.containsKey("voiceTips")
                ? config.getJSONArray("voiceTips").toJavaList(VoiceTip.class) : null;
        return voiceTipList != null;
    }

    public static class VoiceTip {
        public String VoiceText;
        public int VoiceType;
        public boolean selected;
    }
}
