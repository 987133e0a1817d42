// Stand-in for the maker's SDK entity of a digital channel's "NetUse.DigitalAbility" config: the form
// of EncodeCapability, and whether the channel's encoding can be set from here.
package com.lib.entity;

public class DigitalEncodeConfigAbility extends EncodeConfigAbility {

    public DigitalEncodeConfigAbility(String name) {
        super(name);
    }

    public boolean isEncodeEnable() {
        return config.getBooleanValue("EncodeEnable");
    }
}
