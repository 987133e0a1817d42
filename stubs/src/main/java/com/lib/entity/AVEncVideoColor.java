// Stand-in for the maker's SDK entity of a channel's "AVEnc.VideoColor" config: brightness,
// contrast, saturation and gain (0-100).
package com.lib.entity;

import com.lib.bean.JsonConfig;

public class AVEncVideoColor extends JsonConfig {

    public AVEncVideoColor(String name) {
        super(name);
    }

    public int getBrightness() {
        return config.getIntValue("Brightness");
    }

    public void setBrightness(int value) {
        config.put("Brightness", value);
    }

    public int getContrast() {
        return config.getIntValue("Contrast");
    }

    public void setContrast(int value) {
        config.put("Contrast", value);
    }

    public int getSaturation() {
        return config.getIntValue("Saturation");
    }

    public void setSaturation(int value) {
        config.put("Saturation", value);
    }

    public int getGain() {
        return config.getIntValue("Gain");
    }

    public void setGain(int value) {
        config.put("Gain", value);
    }
}
