// Stand-in for the maker's cloud-storage billing service, where a channel's cloud storage is
// renewed or opened. It takes no payment: every order answers unpaid.
package com.lib.cloud;

public class CloudPayService {

    /** Orders cloud storage for a device's channel; true once paid, which never happens here. */
    public static boolean order(String devId, int channel) {
        return false;
    }
}
