// Stand-in for the maker's alarm server request (com.lib.Mps): the alarms of a device's channel
// between two times, in st_N_ order for app.data.ByteUtils.
package com.lib.Mps;

import com.lib.sdk.entity.SDK_SYSTEM_TIME;

public class XPMS_SEARCH_ALARMINFO_REQ {
    public byte[] st_00_Uuid = new byte[64];
    public SDK_SYSTEM_TIME st_02_StarTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_03_EndTime = new SDK_SYSTEM_TIME();
    public int st_04_Channel;
    public int st_06_Number;
}
