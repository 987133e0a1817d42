// Stand-in for the maker's SDK bean (com.lib.sdk.bean.share): one share of a device between two
// accounts as the share server lists it, read from JSON by fastjson.
package com.lib.sdk.bean.share;

public class OtherShareDevUserBean {
    public String shareId;
    public String devId;
    public String devName;
    /** The device's encoded login ({"devInfo":..} from FunSDK.EncDevInfo). */
    public String devInfo;
    /** The account that shares the device, and the account it is shared with. */
    public String owner;
    public String account;
    /** The rights given, as JSON {"DP_PTZ":true,..}. */
    public String permissions;
    /** 0 waits for an answer, 1 accepted, 2 refused. */
    public int shareState;

    public String getShareId() {
        return shareId;
    }
}
