package app;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.lib.sdk.entity.SDK_ChannelNameConfigAll;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.client.app.UpgradeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.ByteUtils;
import app.listener.state.StateListener;
import app.sdk.base.BaseManager;
import sdk.cache.DeviceCache;

/**
 * The app's device store: the devices kept on this phone with their online states and channel
 * names, the device the user picked last, and how the user is signed in.
 */
public class DeviceManager extends BaseManager {
    private static DeviceManager instance;
    /** Serial number of the device the user picked last. */
    public String curDevId;
    /** The channel of that device the user works on. */
    public int channel;
    /** Each device's attributes, as it last reported them. */
    public final Map<String, H264_DVR_DEVICEINFO> deviceAttributes = new HashMap<>();
    private final List<SDBDeviceInfo> devices = new ArrayList<>();
    private final List<com.lib.entity.DownloadInfo> downloadList = new ArrayList<>();
    private final LoginInfo loginInfo = new LoginInfo();
    private final AppConfig appConfig = new AppConfig();
    private StateListener listener;
    private SDBDeviceInfo changing;
    /** Devices whose password prompt is open. */
    private final java.util.Set<String> verifying = new java.util.HashSet<>();
    private int pending;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public List<SDBDeviceInfo> getDevices() {
        return devices;
    }

    /** Devices come shared through an account; the devices kept on this phone are its own. */
    public boolean isSharedDevice(String sn) {
        return false;
    }

    public boolean canManageDevice(String sn) {
        return !isSharedDevice(sn);
    }

    /** Reads the devices with their states and channel names; the listener hears when all are in. */
    public void loadDevices(StateListener listener) {
        this.listener = listener;
        FunSDK.SysGetLocalDevList(userId, 0);
    }

    public void renameDevice(SDBDeviceInfo device, String name, StateListener listener) {
        this.listener = listener;
        changing = new SDBDeviceInfo();
        ByteUtils.fillStruct(changing, ByteUtils.toBytes(device));
        ByteUtils.setValue(changing.st_1_Devname, name);
        FunSDK.SysChangeDevInfo(userId, ByteUtils.toBytes(changing), "", "", 0);
    }

    public void deleteDevice(String sn, StateListener listener) {
        this.listener = listener;
        FunSDK.SysDeleteDev(userId, sn, "", "", 0);
    }

    /** The firmware upgrade target: the device picked last. */
    public UpgradeInfo getUpgradeInfo() {
        UpgradeInfo info = new UpgradeInfo();
        info.upgradeId = curDevId;
        return info;
    }

    public void updateDeviceInfo(String sn, H264_DVR_DEVICEINFO attributes, int arg2) {
        deviceAttributes.put(sn, attributes);
    }

    /** Whether the current device has PEA (human perimeter) rules, as its channel functions reported. */
    public boolean isSupportPea() {
        SDBDeviceInfo device = getDeviceInfo(curDevId);
        return device != null && device.isSupportPeaInHumanPeds;
    }

    public SDBDeviceInfo getDeviceInfo(String sn) {
        for (SDBDeviceInfo device : devices) {
            if (device.getSN().equals(sn)) {
                return device;
            }
        }
        return null;
    }

    public boolean isOnline(String sn) {
        SDBDeviceInfo device = getDeviceInfo(sn);
        return device != null && device.isOnline;
    }

    /** Online with its channel names in. */
    public boolean isReady(String sn) {
        return isOnline(sn) && getDeviceInfo(sn).getChannel() != null;
    }

    /** True for a device of this phone's list. */
    public boolean containsDevice(android.content.Context context, String sn) {
        return getDeviceInfo(sn) != null;
    }

    /** Clips play on the device's alarms where it has the cloud service. */
    public boolean isVideoSupported(String sn) {
        return app.callback.DeviceAbilityManager.getInstance().isSupportXmc(sn);
    }

    /** The download tasks, in the order they were added. */
    public List<com.lib.entity.DownloadInfo> getDownloadList() {
        return downloadList;
    }

    public SDK_ChannelNameConfigAll parseChannelNames(byte[] data) {
        SDK_ChannelNameConfigAll channels = new SDK_ChannelNameConfigAll();
        ByteUtils.fillStruct(channels, data);
        return channels;
    }

    /** The device a request was sent for, by the request's seq (SDBDeviceInfo.getHashCode). */
    public SDBDeviceInfo getDeviceByHandle(int seq) {
        for (SDBDeviceInfo device : devices) {
            if (device.getHashCode() == seq) {
                return device;
            }
        }
        return null;
    }

    /** Keeps a device's SystemInfo as read from the device. */
    public void putSystemInfo(String sn, com.lib.bean.SystemInfoBean info) {
        SDBDeviceInfo device = getDeviceInfo(sn);
        if (device != null) {
            device.systemInfo = info;
        }
    }

    public SDBDeviceInfo getCurrentDevice() {
        return getDeviceInfo(curDevId);
    }

    /** Forgets the password saved for a device that refused it. */
    public void clearDevice(String sn) {
        FunSDK.DevSetLocalPwd(sn, "admin", "");
    }

    /** Reads the devices with their states anew; the last listener hears when all are in. */
    public void refresh() {
        loadDevices(listener);
    }

    public boolean isVerifying(String sn) {
        return verifying.contains(sn);
    }

    public void markVerifying(String sn) {
        verifying.add(sn);
    }

    /** The device's password prompt was answered or closed: a later refusal prompts again. */
    public void clearVerifying(String sn) {
        verifying.remove(sn);
    }

    private void countDown() {
        if (--pending == 0) {
            done(0);
        }
    }

    private void done(int result) {
        if (listener != null) {
            listener.onStateChanged(result >= 0, result);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        SDBDeviceInfo device = getDeviceInfo(msgContent.str);
        switch (msg.what) {
            case FunSDK.SYS_GET_DEV_INFO_BY_USER:
                devices.clear();
                devices.addAll(DeviceCache.getInstance().putDevices(msgContent.pData, msg.arg1));
                pending = 2 * devices.size();
                for (SDBDeviceInfo info : devices) {
                    FunSDK.SysGetDevState(userId, info.getSN(), 0);
                    FunSDK.DevGetChnName(userId, info.getSN(), "", "", info.getSN().hashCode());
                }
                if (pending == 0) {
                    done(msg.arg1);
                }
                break;
            case FunSDK.SYS_GET_DEV_STATE:
                if (device != null && msg.arg1 >= 0) {
                    device.isOnline = msg.arg1 > 0;
                }
                countDown();
                break;
            case FunSDK.DEV_GET_CHN_NAME:
                if (device != null && msg.arg1 > 0) {
                    SDK_ChannelNameConfigAll channels = parseChannelNames(msgContent.pData);
                    channels.nChnCount = msg.arg1;
                    device.setChannel(channels);
                }
                countDown();
                break;
            case FunSDK.SYS_CHANGE_DEV_INFO:
                if (device != null && msg.arg1 >= 0) {
                    System.arraycopy(changing.st_1_Devname, 0, device.st_1_Devname, 0, device.st_1_Devname.length);
                }
                done(msg.arg1);
                break;
            case FunSDK.SYS_DELETE_DEV:
                if (msg.arg1 >= 0) {
                    devices.remove(device);
                }
                done(msg.arg1);
                break;
        }
        return 0;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /** A sign-in through WeChat (4), Facebook (6) or LINE (8). */
    public boolean isThirdPartyLogin(Context context) {
        int type = loginInfo.getLoginType();
        return type == 4 || type == 6 || type == 8;
    }

    /** What this build of the app offers: sharing devices between accounts. */
    public static class AppConfig {
        public boolean isShareEnabled() {
            return true;
        }
    }

    /** How the user is signed in: the account sign-in (AccountManager) records it; before it, none. */
    public static class LoginInfo {
        public boolean accountLogin;
        public int loginType;

        public boolean isAccountLogin() {
            return accountLogin;
        }

        public int getLoginType() {
            return loginType;
        }
    }
}
