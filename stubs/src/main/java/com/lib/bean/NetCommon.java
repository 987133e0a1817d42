// Stand-in for the maker's SDK bean of a device's "NetWork.NetCommon" config: its wired address
// (the SDK's "0x.." hex addresses) and MAC. Its fields are its JSON.
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetCommon {
    public String HostIP;
    public String GateWay;
    public String Submask;
    public String MAC;

    @JSONField(serialize = false)
    public String getHostIp() {
        return HostIP;
    }

    @JSONField(serialize = false)
    public String getGateWay() {
        return GateWay;
    }

    @JSONField(serialize = false)
    public String getSubMask() {
        return Submask;
    }

    @JSONField(serialize = false)
    public String getMAC() {
        return MAC;
    }
}
