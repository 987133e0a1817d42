// Stand-in for the maker's SDK event bean (com.lib.bean.devlist): posted on EventBus when the device
// list changed, with the list state and the device concerned.
package com.lib.bean.devlist;

import com.lib.sdk.entity.SDBDeviceInfo;

public class EventBusDevListUpdateInfo {
    private int devListState;
    private SDBDeviceInfo sdbDeviceInfo;

    public void setDevListState(int devListState) {
        this.devListState = devListState;
    }

    public void setSdbDeviceInfo(SDBDeviceInfo sdbDeviceInfo) {
        this.sdbDeviceInfo = sdbDeviceInfo;
    }
}
