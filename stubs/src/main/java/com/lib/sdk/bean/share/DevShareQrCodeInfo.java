// Stand-in for the maker's SDK bean (com.lib.sdk.bean.share): what a shared device's QR code carries,
// read from JSON by fastjson.
package com.lib.sdk.bean.share;

public class DevShareQrCodeInfo {
    /** When the share was made, in seconds since 1970. */
    public long shareTimes;
    public String devId;
    public String pwd;
    public int devType;

    public long getShareTimes() {
        return shareTimes;
    }

    public String getDevId() {
        return devId;
    }

    public String getPwd() {
        return pwd;
    }

    public int getDevType() {
        return devType;
    }
}
