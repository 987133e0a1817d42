// Stand-in for the maker's SDK device record (com.lib.sdk.entity). Struct fields in st_N_ order,
// written and read by app.data.ByteUtils; the plain fields are app-side state kept beside them.
package com.lib.sdk.entity;

public class SDBDeviceInfo {
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public byte[] st_4_loginName = new byte[16];
    public byte[] st_5_loginPsw = new byte[80];
    public int st_7_nType;

    public boolean isOnline;
    public boolean isGroupExpanded;
    public int[] cfgChannelState;
    public String[] netWorkChnStatus;
    /** Wi-Fi and battery of a battery camera's channels, as uploaded. */
    public com.lib.entity.RemoteListBean remoteListBean;
    public boolean SupportIPCTalk;
    public boolean isSupportPeaInHumanPeds;
    /** Per channel, 1 = Smart H.264 (V2) supported. */
    public int[] SmartH264;
    public int[] SmartH264V2;
    private SDK_ChannelNameConfigAll channel;
    /** For a device another account shared with this one, the rights it gave ({"DP_AlarmPush":true,..}); null for an own device. */
    public com.alibaba.fastjson.JSONObject sharePermissions;
    /** The device's SystemInfo, once read. */
    public com.lib.bean.SystemInfoBean systemInfo;

    public String getSN() {
        return app.data.ByteUtils.bytesToString(st_0_Devmac);
    }

    /** The seq a channel-name request of this device is sent with. */
    public int getHashCode() {
        return getSN().hashCode();
    }

    public String getDeviceName() {
        return app.data.ByteUtils.bytesToString(st_1_Devname);
    }

    public SDK_ChannelNameConfigAll getChannel() {
        return channel;
    }

    public void setChannel(SDK_ChannelNameConfigAll channel) {
        this.channel = channel;
    }

    public boolean isSharedDev() {
        return sharePermissions != null;
    }

    public boolean hasPermissionAlarmPush() {
        return !isSharedDev() || sharePermissions.getBooleanValue("DP_AlarmPush");
    }
}
