// Stand-in for the maker's SDK struct (com.lib.sdk.struct): the network config a device in AP mode
// reports (its serial number and type). Fields in st_N_ order, written and read by app.data.ByteUtils.
package com.lib.sdk.struct;

public class SDK_CONFIG_NET_COMMON_V2 {
    public byte[] st_14_sSn = new byte[64];
    public int st_15_DeviceType;
}
