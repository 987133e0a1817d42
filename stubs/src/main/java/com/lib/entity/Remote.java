// Stand-in for the maker's SDK entity (com.lib.entity): Wi-Fi signal and battery charge of one channel
// of a battery camera.
package com.lib.entity;

public class Remote {
    private int channel;
    private Integer electCapacity;
    private Integer wifi;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public Integer getElectCapacity() {
        return electCapacity;
    }

    public void setElectCapacity(Integer electCapacity) {
        this.electCapacity = electCapacity;
    }

    public Integer getWifi() {
        return wifi;
    }

    public void setWifi(Integer wifi) {
        this.wifi = wifi;
    }
}
