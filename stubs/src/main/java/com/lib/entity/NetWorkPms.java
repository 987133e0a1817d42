// Stand-in for the maker's SDK (com.lib.entity): the device's "NetWork.PMS" config, whether it sends
// alarm pushes to the push server.
package com.lib.entity;

import com.lib.bean.JsonConfig;

public class NetWorkPms extends JsonConfig {

    public NetWorkPms() {
        super("NetWork.PMS");
    }

    /** 100 when the reply held the config. */
    public int onParse(String json) {
        return read(json) ? 100 : -1;
    }

    public void setEnable(boolean enable) {
        config.put("enable", enable);
    }
}
