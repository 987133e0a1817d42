/*
 * Forwards each DeviceCallback request to FunSDK under one id obtained from FunSDK.GetId, and
 * handles the SDK's replies in OnFunSDKResult by switching on message.what. Replies are parsed and
 * then either pushed to the DeviceView or stored in shared state: a channel-name cache keyed by
 * device MAC, AppPrefs flags, the last encode config, system-info fields and each device's remote
 * list. Some handlers send follow-up requests, so the replies drive later calls. Order matters in
 * two places: a successful AVEnc.MultiChannelEncode set reply reads encodeConfig, so a read must
 * have stored it first. Channel-name requests stay blocked until a 5100 reply clears
 * channelNameRequested.
 */
package app.device.presenter;

import android.os.Message;
import android.util.Log;

import app.DeviceManager;
import app.util.AppPrefs;
import app.core.main.utils.CacheStore;
import app.client.core.event.AbilityEvent;
import app.channel.DeviceChannel;
import app.data.ByteUtils;
import app.ui.common.ActivityUtils;
import app.device.contract2.DeviceCallback;
import app.device.contract2.DeviceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.AVEncMultiChannelEncode;
import com.lib.bean.ChannelSystemFunction;
import com.lib.bean.GeneralLocation;
import com.lib.bean.HandleConfigData;
import com.lib.bean.MultiChannel;
import com.lib.bean.SystemInfoBean;
import com.lib.entity.DigitalLightAbility;
import com.lib.entity.OPTUpData;
import com.lib.entity.Remote;
import com.lib.entity.RemoteListBean;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.lib.sdk.entity.SDK_ChannelNameConfigAll;
import com.mobile.myeye.data.fisheye.SpecialFunction;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * P层，处理设备数据请求
 */
public class DevicePresenter implements DeviceCallback {
    /**
     * Receives every parsed reply and supplies the context, device id and channel array that the
     * handlers use to match replies.
     */
    public DeviceView view;
    /**
     * Blocks a second channel-name request until a channel-name reply, of any result, arrives.
     */
    public boolean channelNameRequested;
    /**
     * Reused parser for SystemInfo replies; systemInfo is taken from it after each successful
     * parse.
     */
    public HandleConfigData<SystemInfoBean> systemInfoConfig = new HandleConfigData<>();
    /**
     * Last successfully parsed AVEnc.MultiChannelEncode. It stays null until the first read
     * succeeds, and a successful split reply requests it while it is null.
     */
    public AVEncMultiChannelEncode encodeConfig;
    /**
     * Starting value handed to FunSDK.GetId; after construction it holds whatever id GetId
     * returned.
     */
    public int sdkHandle = 0xFF00FF;
    /**
     * The three strings below are copied from the latest SystemInfo reply and feed the dewarp
     * checks and the preference keys.
     */
    public String hardware;
    public String buildTime;
    public String serialNo;
    /**
     * Latest parsed system info; it keeps the previous value when a parse fails.
     */
    public SystemInfoBean systemInfo;

    /**
     * Registers with the SDK at once, so the id exists before any request is sent.
     */
    public DevicePresenter(DeviceView view) {
        this.view = view;
        getSdkHandle();
    }

    /**
     * Passes the current id and this object as the reply receiver to GetId and keeps the returned
     * id. Every request method calls it first, so all requests go out under the current id. The
     * method is synchronized so that concurrent callers do not interleave the read and the write
     * of sdkHandle.
     */
    public synchronized int getSdkHandle() {
        this.sdkHandle = FunSDK.GetId(this.sdkHandle, this);
        return this.sdkHandle;
    }

    /**
     * 设置设备配置
     */
    @Override
    public void setConfigByJson(String devId, String name, String json, int channel, int timeout, int seq) {
        FunSDK.DevSetConfigByJson(getSdkHandle(), devId, name, json, channel, timeout, seq);
    }

    /**
     * 开始上传wifi/电量数据
     */
    @Override
    public void startElectUpload(String devId, int seq) {
        // Upload data type 8 is the same number the 5137 handler checks in arg2 before it parses a
        // RemoteListBean.
        OPTUpData upData = new OPTUpData();
        upData.setUpLoadDataType(8);
        upData.setSpecificType("wifi/elect");
        FunSDK.DevGeneralStartUploadData(getSdkHandle(), devId,
                HandleConfigData.getSendData("OPTUpData", "0x14", upData), 0, 8, seq);
        // Both calls run in this order on every start; stopElectUpload sends the same payload and
        // reverses both calls.
        FunSDK.DevStartUploadData(getSdkHandle(), devId, 2, 0);
    }

    /**
     * 发送配置指令
     * @param devId 设备ID
     * @param cmd 命令ID
     * @param cmdName 命令名称
     * @param bufferSize 缓冲区大小
     * @param timeout 超时时间
     * @param data 附加数据，可为空
     * @param seq 序号
     */
    @Override
    public void sendGeneralCmd(String devId, int cmd, String cmdName,
                               int bufferSize, int timeout, byte[] data, int seq) {
        // The data array may be null, as in the MultiChannel request made from the encode handler.
        FunSDK.DevCmdGeneral(getSdkHandle(), devId, cmd, cmdName, bufferSize, timeout, data, 0, seq);
    }

    /**
     * 设备在线
     */
    @Override
    public boolean isDeviceOnline(String devId) {
        return DeviceManager.getInstance().isOnline(devId);
    }


    /**
     * 获取设备通道名称
     *
     * @param devId
     */
    @Override
    public void requestChannelNames(String devId) {
        // Only one request at a time. Later calls do nothing until its reply clears the flag.
        if (!channelNameRequested) {
            channelNameRequested = true;
            // The seq is the devId's hash code; the 5100 handler compares it with each device's
            // getHashCode() to find the device that the reply belongs to.
            FunSDK.DevGetChnName(getSdkHandle(), devId, "", "", devId.hashCode());
        }
    }

    /**
     * 停止上传wifi/电量数据
     */
    @Override
    public void stopElectUpload(String devId, int seq) {
        OPTUpData upData = new OPTUpData();
        upData.setUpLoadDataType(8);
        upData.setSpecificType("wifi/elect");
        FunSDK.DevGeneralStopUploadData(getSdkHandle(), devId,
                HandleConfigData.getSendData("OPTUpData", "0x14", upData), 0, 8, seq);
        FunSDK.DevStopUploadData(getSdkHandle(), devId, 2, 0);
    }

    /**
     * 获取设备配置信息
     */
    @Override
    public void getConfigByJson(String devId, String name, int bufferSize, int channel, int timeout, int seq) {
        FunSDK.DevGetConfigByJson(getSdkHandle(), devId, name, bufferSize, channel, timeout, seq);
    }

    /**
     * 设备就绪
     */
    @Override
    public boolean isDeviceReady(String devId) {
        return DeviceManager.getInstance().isReady(devId);
    }

    /**
     * Each reply is dispatched on message.what. Most handlers treat a negative arg1 as failure,
     * read the config or command name from msgContent.str and take the request's seq back from
     * msgContent.seq. Every path returns 0.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        SDBDeviceInfo device;
        DeviceChannel channel;
        switch (message.what) {
            case 5100:
                device = null;
                // The flag is cleared before any check, so the early return for an unknown device
                // still leaves it cleared.
                channelNameRequested = false;
                // An arg1 of zero counts as failure here, as does a missing payload.
                if (message.arg1 > 0 && msgContent.pData != null) {
                    SDK_ChannelNameConfigAll channelNames = DeviceManager.getInstance().parseChannelNames(msgContent.pData);
                    // The channel count is taken from arg3 and replaces whatever the parser set.
                    channelNames.nChnCount = msgContent.arg3;
                    HashMap hashMap;
                    // The cache is one map from MAC string to channel names. When the cache is
                    // absent or stored as null, the handler starts with an empty map.
                    if (CacheStore.contains(view.getContext(), "ChannelFile")) {
                        hashMap = (HashMap) CacheStore.get(view.getContext(), "ChannelFile");
                        if (hashMap == null) {
                            hashMap = new HashMap();
                        }
                    } else {
                        hashMap = new HashMap();
                    }
                    // the last matching device wins
                    for (SDBDeviceInfo info : DeviceManager.getInstance().getDevices()) {
                        // This matches the devId hash that requestChannelNames sent as seq.
                        if (info.getHashCode() == msgContent.seq) {
                            device = info;
                        }
                    }
                    // With no matching device the reply is dropped and nothing is cached.
                    if (device == null) {
                        return 0;
                    }
                    // Adds or replaces the entry for this MAC and then writes the whole map back.
                    hashMap.put(ByteUtils.bytesToString(device.st_0_Devmac), channelNames);
                    CacheStore.put(view.getContext(), hashMap, "ChannelFile");
                    // Stores true when there is more than one channel, for example 4 channels →
                    // true and 1 → false.
                    AppPrefs.getInstance(view.getContext()).putBoolean("is_nvr_or_dvr" + ByteUtils.bytesToString(device.st_0_Devmac), channelNames.nChnCount > 1);
                    device.setChannel(channelNames);
                    device.isOnline = true;
                    // Notifies EventBus subscribers with the device SN after the device's channels
                    // and online flag are set.
                    EventBus.getDefault().post(new AbilityEvent(7, device.getSN()));
                    break;
                }

                break;
            case 5128:
                channel = null;
                // On failure only two names are acted on: encode reads just dismiss the progress,
                // and DigitalLightAbility records 0 for the matched channel. Any other name
                // returns.
                if (message.arg1 < 0) {
                    if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                        ActivityUtils.dismissProgress();
                    } else if (msgContent.str.equals("NetUse.DigitalLightAbility")) {
                        if (view.getChannels() == null) {
                            return 0;
                        }
                        DeviceChannel[] channels = view.getChannels();
                        for (DeviceChannel deviceChannel : channels) {
                            // Here seq carries the channel id, and the first matching channel is
                            // used.
                            if (deviceChannel.getChannelId() == msgContent.seq) {
                                channel = deviceChannel;
                                break;
                            }
                        }
                        if (channel == null) {
                            return 0;
                        }
                        // The key joins the prefix, the current device id and the channel id; for
                        // example, device "abc" with channel 2 gives "support_white_lightabc2".
                        AppPrefs.getInstance(view.getContext()).putInt("support_white_light" + DeviceManager.getInstance().curDevId + channel.getChannelId(), 0);
                    } else {
                        return 0;
                    }
                } else if (msgContent.pData != null) {
                    // On success with a payload, SystemInfo is handled in the final branch and all
                    // other names here.
                    if (!msgContent.str.equals("SystemInfo")) {
                        if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                            HandleConfigData<AVEncMultiChannelEncode> data = new HandleConfigData<>();
                            // A failed parse leaves encodeConfig and the view untouched.
                            if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), AVEncMultiChannelEncode.class)) {
                                encodeConfig = data.getObj();
                                view.showEncodeConfig(encodeConfig);
                                // Only the exact string "720P" sets true; any other value, such as
                                // "1080P", sets false.
                                if ("720P".equals(encodeConfig.getVidoe().getResolution())) {
                                    view.setIs720p(true);
                                } else {
                                    view.setIs720p(false);
                                }
                                // Until the view holds a MultiChannel, each successful encode read
                                // sends command 1360 for MultiChannel and reads General.Location
                                // again. The MultiChannel and General.Location branches then
                                // handle those replies.
                                if (view.getMultiChannel() == null) {
                                    sendGeneralCmd(view.getDevId(), 1360, "MultiChannel", 4096, 5000, null, 0);
                                    getConfigByJson(view.getDevId(), "General.Location", 4096, -1,
                                            20000, 0);
                                }
                                // The refresh runs only when the view asks for it, and the view is
                                // then set not editable.
                                if (view.needsEncodeRefresh()) {
                                    view.refreshEncodeView();
                                    view.setEncodeEditable(false);
                                }
                            }
                        } else if (msgContent.str.equals("General.Location")) {
                            HandleConfigData<GeneralLocation> data = new HandleConfigData<>();
                            if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), GeneralLocation.class)) {
                                view.showLocation(data.getObj());
                            }
                        } else if (msgContent.str.equals("NetUse.DigitalLightAbility")) {
                            DigitalLightAbility digitalLightAbility = new DigitalLightAbility("NetUse.DigitalLightAbility");
                            DeviceChannel[] channels = view.getChannels();
                            if (channels == null) {
                                return 0;
                            }
                            // The match uses seq as the channel id, as in the failure branch.
                            for (DeviceChannel deviceChannel : channels) {
                                if (deviceChannel.getChannelId() == msgContent.seq) {
                                    channel = deviceChannel;
                                    break;
                                }
                            }
                            if (channel == null) {
                                return 0;
                            }

                        }
                    } else if (systemInfoConfig.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                        // The parser is a field, so systemInfo holds the latest successful parse.
                        systemInfo = systemInfoConfig.getObj();
                        // The put and the refresh run once for each channel. For example, three
                        // channels give three identical puts and three refreshes, while a null
                        // channel array stores nothing.
                        if (view.getChannels() != null) {
                            for (DeviceChannel deviceChannel : view.getChannels()) {
                                DeviceManager.getInstance().putSystemInfo(systemInfo.getSerialNo(), systemInfo);
                                view.refreshChannelList();
                            }
                        }
                        // getObj can return null, so the fields below update only when an object
                        // was parsed.
                        if (systemInfo != null) {
                            hardware = systemInfo.getHardWare();
                            buildTime = systemInfo.getBuildTime();
                            serialNo = systemInfo.getSerialNo();
                            // The check call runs before the query. The stored value is 1 when
                            // isDontDewarpDevice is true and 2 otherwise, under a key such as
                            // "ABCis_no_correct" for serial "ABC".
                            SpecialFunction.getInstance().checkDontDewarpDevice(hardware, buildTime, serialNo);
                            if (SpecialFunction.getInstance().isDontDewarpDevice(hardware, buildTime)) {
                                AppPrefs.getInstance(view.getContext()).putInt(serialNo + "is_no_correct", 1);
                            } else {
                                AppPrefs.getInstance(view.getContext()).putInt(serialNo + "is_no_correct", 2);
                            }
                            // The hint depends on a separate per-serial check, not on the stored 1
                            // or 2.
                            if (SpecialFunction.getInstance().isDontDewarp(serialNo)) {
                                view.showNoDewarpHint(serialNo);
                            }
                        }
                    }
                }
                break;
            case 5129:
                // Every set reply dismisses the progress, whatever its result.
                ActivityUtils.dismissProgress();
                // Failed sets notify the view only for the encode and alarm-out names, then
                // return.
                if (message.arg1 < 0) {
                    if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                        view.onEncodeSetFailed();
                    } else if (msgContent.str.equals("Alarm.AlarmOut")) {
                        view.onAlarmOutSet(false);
                    }
                    return 0;
                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                    // This branch uses the stored encodeConfig, not the reply payload, so a read
                    // must have filled it first.
                    if ("720P".equals(encodeConfig.getVidoe().getResolution())) {
                        view.setIs720p(true);
                    } else {
                        view.setIs720p(false);
                    }
                } else if (msgContent.str.equals("Alarm.AlarmOut")) {
                    view.onAlarmOutSet(true);
                    break;
                }
                break;
            case 5131:
                // 5131 carries several command replies, which are told apart by msgContent.str.
                if (msgContent.str.equals("OPMultiChannelSplit")) {
                    if (message.arg1 < 0) {
                        ActivityUtils.dismissProgress();
                        // These three codes clear the device, show the error with type 2 or 3 and
                        // return before onRequestFinished. Any other failure code calls
                        // onSplitFailed.
                        if (message.arg1 == -11301 || message.arg1 == -11318) {
                            DeviceManager.getInstance().clearDevice(view.getDevId());
                            view.showErrorCode(message.what, 2);
                            return 0;
                        } else if (message.arg1 == -11302) {
                            DeviceManager.getInstance().clearDevice(view.getDevId());
                            view.showErrorCode(message.what, 3);
                            return 0;
                        } else {
                           view.onSplitFailed();
                        }
                    } else {
                       view.onSplitSucceeded();
                        // After a successful split the encode config is read with seq 100, but
                        // only if none has been stored yet.
                        if (encodeConfig == null) {
                            getConfigByJson(view.getDevId(), "AVEnc.MultiChannelEncode",
                                    4096, -1, 5000, 100);
                        }
                    }
                    // Reached after a success or an ordinary failure, but not after the three
                    // codes above.
                    view.onRequestFinished();
                } else if (msgContent.str.equals("MultiChannel")) {
                    ActivityUtils.dismissProgress();
                    // A failed read is not sent again at once, which would ask a device that
                    // lacks it without end.
                    if (message.arg1 >= 0) {
                        HandleConfigData<MultiChannel> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), MultiChannel.class)) {
                            view.showMultiChannel(data.getObj());
                        }
                    }
                } else if ("ChannelSystemFunction".equals(msgContent.str) && message.arg1 >= 0) {
                    ChannelSystemFunction channelSystemFunction = new ChannelSystemFunction();
                    if (channelSystemFunction.onParse(ByteUtils.bytesToString(msgContent.pData), "ChannelSystemFunction")) {
                        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceByHandle(msgContent.seq);
                        if (deviceInfo != null) {
                            deviceInfo.SupportIPCTalk = channelSystemFunction.getSupportIPCTalk();
                            deviceInfo.isSupportPeaInHumanPeds = channelSystemFunction.getSupportPeaInHumanPed();
                            deviceInfo.SmartH264 = channelSystemFunction.getSmartH264();
                            deviceInfo.SmartH264V2 = channelSystemFunction.getSmartH264V2();
                        }
                    }
                }
                break;
            case 5137:
                // Only positive arg1 is handled; arg2 then selects the payload kind, 8 for a
                // remote list and 2 for a Status.DigitChn object.
                if (message.arg1 > 0) {
                    Log.d("xyz---data", "arg2:" + message.arg2 + " EMSG_DEV_ON_UPLOAD_DATA:" + ByteUtils.bytesToString(msgContent.pData));
                    if (message.arg2 == 8) {
                        RemoteListBean remoteBean = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData), RemoteListBean.class);
                        if (remoteBean != null) {
                            // Here msgContent.str is used as the device id.
                            SDBDeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo(msgContent.str);
                            if (deviceInfo != null) {
                                // When the stored bean or the incoming list is null, the incoming
                                // bean replaces the stored one. The same happens when the stored
                                // list is null. Otherwise the two lists are merged by channel.
                                if (!(deviceInfo.remoteListBean == null || remoteBean.getRemoteList() == null)) {
                                    if (deviceInfo.remoteListBean.getRemoteList() == null) {
                                        deviceInfo.remoteListBean = remoteBean;
                                    } else {
                                        // Merge example: the device stores channels 0 and 1 and
                                        // the reply has channel 1 with only wifi plus channel 3.
                                        // Channel 1 gets the new wifi and keeps its electCapacity,
                                        // because only non-null values are copied. Channel 3 is
                                        // appended.
                                        for (Remote remote : remoteBean.getRemoteList()) {
                                            boolean exists = false;
                                            for (Remote storedRemote : deviceInfo.remoteListBean.getRemoteList()) {
                                                try {
                                                    if (remote.getChannel() == storedRemote.getChannel()) {
                                                        exists = true;
                                                        if (remote.getElectCapacity() != null) {
                                                            storedRemote.setElectCapacity(remote.getElectCapacity());
                                                        }
                                                        if (remote.getWifi() != null) {
                                                            storedRemote.setWifi(remote.getWifi());
                                                        }
                                                        exists = true;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // A remote whose channel matches no stored entry is
                                            // appended, so the list grows with new channels.
                                            if (!exists) {
                                                deviceInfo.remoteListBean.getRemoteList().add(remote);
                                            }
                                        }
                                    }
                                } else {
                                    deviceInfo.remoteListBean = remoteBean;
                                }
                                // The view is updated after any replace or merge, with the whole
                                // device info.
                                view.updateDeviceInfo(deviceInfo);
                            }
                        }
                    } else if (message.arg2 == 2) {
                        Log.e("xyz---data", "arg2:" + message.arg2 + " EMSG_DEV_ON_UPLOAD_DATA:" + ByteUtils.bytesToString(msgContent.pData));
                        JSONObject parseObject = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                        if (parseObject != null) {
                            JSONObject digitChn = parseObject.getJSONObject("Status.DigitChn");
                            if (digitChn != null) {
                                // fastjson's getIntValue gives 0 when "Channel" is absent.
                                int channelIndex = digitChn.getIntValue("Channel");
                                String state = digitChn.getString("DigitState");
                                view.showDigitalState(msgContent.str, channelIndex, state);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
