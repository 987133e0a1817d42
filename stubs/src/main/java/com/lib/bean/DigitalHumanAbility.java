// Stand-in for the maker's SDK (com.lib.bean): the "NetUse.DigitalHumanAbility" flags of a channel.
package com.lib.bean;

public class DigitalHumanAbility extends JsonConfig {

    public DigitalHumanAbility() {
        super("NetUse.DigitalHumanAbility");
    }

    public boolean onParse(String json, String name) {
        return read(json);
    }

    public boolean isHumanDection() {
        return config.getBooleanValue("humanDection");
    }

    public boolean isSupportAlarmLinkLight() {
        return config.getBooleanValue("supportAlarmLinkLight");
    }

    public boolean isSupportAlarmVoiceTips() {
        return config.getBooleanValue("supportAlarmVoiceTips");
    }

    public boolean isSupportAlarmVoiceTipsType() {
        return config.getBooleanValue("supportAlarmVoiceTipsType");
    }
}
