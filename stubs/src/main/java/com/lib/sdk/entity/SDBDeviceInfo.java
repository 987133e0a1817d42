// Stand-in for the maker's SDK device record (com.lib.sdk.entity). Struct fields in st_N_ order,
// written and read by app.data.ByteUtils.
package com.lib.sdk.entity;

public class SDBDeviceInfo {
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public byte[] st_4_loginName = new byte[16];
    public byte[] st_5_loginPsw = new byte[80];
    public int st_7_nType;

    public String getDevName() {
        return app.data.ByteUtils.bytesToString(st_1_Devname);
    }
}
