// Stand-in for the maker's SDK bean of a device's "SystemInfo" config.
package com.lib.bean;

public class SystemInfoBean {
    public int VideoInChannel;

    public int getVideoInChannel() {
        return VideoInChannel;
    }
}
