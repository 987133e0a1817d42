// Stand-in for the maker's SDK bean of a device's "NetWork.NetDNS" config: the primary and spare DNS
// servers as the SDK's "0x.." hex addresses. Its fields are its JSON.
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetDns {
    public String Address;
    public String SpareAddress;

    @JSONField(serialize = false)
    public String getAddress() {
        return Address;
    }

    @JSONField(serialize = false)
    public String getSpareAddress() {
        return SpareAddress;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setSpareAddress(String spareAddress) {
        SpareAddress = spareAddress;
    }
}
