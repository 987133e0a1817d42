// Stand-in for the maker's SDK (com.lib.entity): a channel's face detection config.
package com.lib.entity;

import com.lib.bean.JsonConfig;

public class FaceDetectionConfig extends JsonConfig {

    public FaceDetectionConfig(String name) {
        super(name);
    }

    /** 100 when the reply held the config. */
    public int onParse(String json) {
        return read(json) ? 100 : -1;
    }

    public boolean getEnable() {
        return config.getBooleanValue("enable");
    }

    public void setEnable(boolean enable) {
        config.put("enable", enable);
    }
}
