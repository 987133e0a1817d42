package com.xm.activity.device.devset.ability.data;

/**
 * One support flag of a device: its group, its name and whether the device has it.
 */
public class AbilityInfo {
    private String parentName;
    private String childName;
    private Boolean enable;

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public Boolean isEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
