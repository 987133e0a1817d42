// Stand-in for the maker's SDK record of one wireless (433 MHz) alarm accessory paired with a device,
// an entry of its "Consumer.AddedAlarmDev" config. Its fields are its JSON.
package com.lib.entity;

public class RemoteDeviceInfo {
    public String DevID;
    public String DevName;
}
