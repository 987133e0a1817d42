/*
 * Pairs an SDK device record, fixed at construction, with a state that AccountManager overwrites
 * from state replies; serial and name are decoded from the record's byte fields on every call.
 */
package sdk.cache;

import com.lib.sdk.entity.SDBDeviceInfo;

import app.data.ByteUtils;

/**
 * One cached device: its SDK record and its last known online state (1 online, 0 offline).
 */
public class DeviceInfoHolder {
    private final SDBDeviceInfo deviceInfo;
    /**
     * 0 until the first reply is stored.
     */
    private int devState;

    public DeviceInfoHolder(SDBDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public SDBDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getDevSn() {
        return ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
    }

    public String getDevName() {
        return ByteUtils.bytesToString(deviceInfo.st_1_Devname);
    }

    public int getDevState() {
        return devState;
    }

    public void setDevState(int devState) {
        this.devState = devState;
    }
}
