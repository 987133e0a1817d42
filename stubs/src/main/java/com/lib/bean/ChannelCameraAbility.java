// Stand-in for the maker's SDK bean of the "ChannelCameraAbility" command reply: a channel's camera
// abilities.
package com.lib.bean;

public class ChannelCameraAbility {
    /** 1: the channel has the intelligent dual light (white light lit on motion). */
    public int SupportIntellDoubleLight;

    public int getSupportIntellDoubleLight() {
        return SupportIntellDoubleLight;
    }
}
