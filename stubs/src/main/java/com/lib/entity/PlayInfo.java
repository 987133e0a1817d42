// Stand-in for the maker's SDK entity (com.lib.entity): one channel of a device to play.
package com.lib.entity;

public class PlayInfo implements java.io.Serializable {
    public int channel;
    public String devId;

    public PlayInfo(int channel, String devId) {
        this.channel = channel;
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
