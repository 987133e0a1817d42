// Stand-in for the maker's SDK entity of the "AVEnc.SmartH264" config of a channel.
package com.lib.entity;

import com.lib.bean.JsonConfig;

public class H264Config extends JsonConfig {

    public H264Config(String name) {
        super(name);
    }

    public boolean getSmartH264() {
        return config.getBooleanValue("SmartH264");
    }

    public void setSmartH264(boolean enable) {
        config.put("SmartH264", enable);
    }
}
