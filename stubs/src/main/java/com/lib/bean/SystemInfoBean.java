// Stand-in for the maker's SDK config bean (com.lib.bean): SystemInfo of a device.
package com.lib.bean;

public class SystemInfoBean {
    /** The number of the device's own (analog) video inputs; channels past them are digital. */
    public Integer videoInChannel;
    private String softWareVersion;
    private String serialNo;
    private String hardWare;
    private String buildTime;

    public int getVideoInChannel() {
        return videoInChannel == null ? 0 : videoInChannel;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSoftWareVersion() {
        return softWareVersion;
    }

    public void setSoftWareVersion(String softWareVersion) {
        this.softWareVersion = softWareVersion;
    }

    public String getHardWare() {
        return hardWare;
    }

    public void setHardWare(String hardWare) {
        this.hardWare = hardWare;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }
}
