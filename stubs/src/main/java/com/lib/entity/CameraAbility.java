// Stand-in for the maker's SDK bean of the "Camera" ability command reply: the camera's abilities.
package com.lib.entity;

public class CameraAbility {
    /** 1: the camera has the intelligent dual light (white light lit on motion). */
    public int SupportIntellDoubleLight;

    public int getSupportIntellDoubleLight() {
        return SupportIntellDoubleLight;
    }
}
