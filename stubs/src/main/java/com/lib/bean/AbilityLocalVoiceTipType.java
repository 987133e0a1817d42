// Stand-in for the maker's SDK (com.lib.bean): the voice tips stored on the device itself
// ("Ability.LocalVoiceTipType", laid out as "Ability.VoiceTipType").
package com.lib.bean;

public class AbilityLocalVoiceTipType extends AbilityVoiceTip {

    public AbilityLocalVoiceTipType() {
        name = "Ability.LocalVoiceTipType";
    }
}
