// Stand-in for the maker's SDK struct (com.lib.sdk.struct) of a device's attributes, in st_N_ order
// for app.data.ByteUtils. Device type: 0 DVR, 1 NVS, 2 IPC.
package com.lib.sdk.struct;

public class H264_DVR_DEVICEINFO {
    public int st_16_deviceTye;
}
