// Stand-in for the maker's SDK bean of one entry of a device's "NetWork.NetDHCP" config (an array):
// whether the interface takes its address by DHCP. Its fields are its JSON.
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetDhcp {
    public boolean Enable;
    public String Interface;

    @JSONField(serialize = false)
    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }
}
