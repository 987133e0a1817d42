// Stand-in for the maker's SDK entity of a channel's "Camera.Param" config: picture flip and mirror
// (0 or 1) and the day/night colour mode.
package com.lib.entity;

import com.lib.bean.JsonConfig;

public class ImageConfig extends JsonConfig {

    public ImageConfig(String name) {
        super(name);
    }

    public int onParse(String json) {
        return onParse(json, 0);
    }

    public int getPictureFlip() {
        return (int) hex(config.get("PictureFlip"));
    }

    public void setPictureFlip(int flip) {
        config.put("PictureFlip", flip);
    }

    public int getPicureMirror() {
        return (int) hex(config.get("PictureMirror"));
    }

    public void setPicureMirror(int mirror) {
        config.put("PictureMirror", mirror);
    }

    public int getDayNightColor() {
        return (int) hex(config.get("DayNightColor"));
    }

    public void setDayNightColor(int mode) {
        config.put("DayNightColor", mode);
    }
}
