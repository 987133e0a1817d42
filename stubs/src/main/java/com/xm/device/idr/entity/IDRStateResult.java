// Stand-in for the maker's low-power device library (com.xm.device.idr): an EventBus event with a
// low-power device's new state (10004: let go).
package com.xm.device.idr.entity;

public class IDRStateResult {
    public final String devId;
    public final int state;

    public IDRStateResult(String devId, int state) {
        this.devId = devId;
        this.state = state;
    }
}
