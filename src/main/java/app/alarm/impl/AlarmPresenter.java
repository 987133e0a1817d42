/*
 * Drives the alarm settings screen for one device channel by chaining asynchronous FunSDK
 * requests. loadConfigs asks for the motion-detect and push configs, and most replies in
 * OnFunSDKResult pick the next request (SystemFunction, rule limits, human detection,
 * digital-human ability, motion-detect IPC, browser language, voice tips, face detection) and push
 * parsed values to the AlarmSettingView. The setters only edit the parsed objects held in fields.
 * saveConfig writes motion-detect first, and each write reply sends the next loaded config until
 * showSaveSuccess. useCommonConfig chooses whether voice settings live in the motion-detect config
 * or the IPC config.
 */
package app.alarm.impl;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import app.DeviceManager;
import app.ability.ConfigManager;
import app.alarm.api.AlarmSettingView;
import app.alarm.api.HumanDetectView;
import app.core.main.utils.AlarmEventText;
import app.core.ui.text.StringUtils2;
import app.data.ByteUtils;
import app.main.core.event.utils.AlarmEventUtils;
import app.util.AppPrefs;

import com.lib.DevSDK;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.AbilityVoiceTip;
import com.lib.bean.ChannelHumanRuleLimitBean;
import com.lib.bean.DigitalHumanAbility;
import com.lib.bean.HandleConfigData;
import com.lib.bean.HumanDetectionBean;
import com.lib.bean.MotionDetectIPC;
import com.lib.bean.SystemFunctionBean;
import com.lib.entity.CommonAlarmConfig;
import com.lib.entity.FaceDetectionConfig;
import com.lib.entity.NetWorkPms;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.mobile.myeye.setting.IPCAlarmActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPresenter implements HumanDetectView, ConfigManager.ConfigListener {
    public AlarmSettingView view;

    /**
     * Parsed Detect.MotionDetect for this channel, created on the first read and reparsed on later
     * ones. saveConfig does nothing while it is null.
     */
    public CommonAlarmConfig commonAlarmConfig;
    /**
     * Set from each parsed Detect.HumanDetection reply or from setHumanDetection; when non-null it
     * is the second write in the save chain.
     */
    public HumanDetectionBean humanDetection;
    /**
     * Rule limits from the 5131 reply. While null, applyHumanRules gets false for track, line and
     * area support.
     */
    public ChannelHumanRuleLimitBean channelRuleLimit;
    /**
     * Replaced on each Detect.MotionDetectIPC reply; holds the voice settings when useCommonConfig
     * is false.
     */
    public MotionDetectIPC      motionDetectIpc;
    /**
     * Created on the first Detect.FaceDetection reply; it is the last write in the save chain.
     */
    public FaceDetectionConfig faceConfig;

    /**
     * Filled from the Ability.VoiceTipType reply; stays null until that reply parses.
     */
    public List<AbilityVoiceTip.VoiceTip> voiceTipList;
    public DigitalHumanAbility digitalHumanAbility;

    public ConfigManager configManager;

    public String deviceSn;
    /**
     * Channel for per-channel requests; device-wide ones (NetWork.PMS, SystemFunction,
     * BrowserLanguage) pass -1 instead.
     */
    public int channelIndex = 0;
    /**
     * The initial value goes into the first FunSDK.GetId call; after that it holds the returned
     * id, which onDestroy unregisters.
     */
    public int sdkHandle = 0xff00ff;
    /**
     * Push config, set back to null when parsing fails, so saveConfig skips it.
     */
    public NetWorkPms netWorkPms;
    /**
     * Set true when SystemFunction reports SupportAlarmVoiceTipsType without HumanDectionNVRNew,
     * and false when the digital-human ability reports human detection. It picks the target of
     * setVoiceType and setVoiceEnable and the channel of the voice-tip request.
     */
    public boolean useCommonConfig;
    public AlarmEventUtils pushManager;

    /**
     * obtainSdkHandle runs before any request so replies reach this presenter. Joining
     * ConfigManager lets onAbilityResult receive the SupportPeaInHumanPed check.
     */
    public AlarmPresenter(AlarmSettingView view, String deviceSn, int channelIndex) {
        this.view = view;
        this.deviceSn = deviceSn;
        this.channelIndex = channelIndex;
        obtainSdkHandle();

        pushManager = new AlarmEventUtils(view.getContext(), this);


        configManager = ConfigManager.getInstance();
        configManager.addListener(this);
    }

    /**
     * Stores the level as given. Only the read path folds device levels into 1, 3, 6 or -1.
     */
    @Override
    public void setAlarmLevel(int level) {
        if( commonAlarmConfig!=null ){
            commonAlarmConfig.setLevel(level);
        }
    }

    @Override
    public void stopWxAlarmListen() {
        FunSDK.SysCloseWXAlarmListen(obtainSdkHandle(), deviceSn, 0);
    }

    /**
     * Turning messages on also enables the loaded push config. Turning them off leaves it
     * unchanged, because saveConfig sends the push config only while message is on.
     */
    @Override
    public void setPushMessage(boolean message) {
        if( commonAlarmConfig!=null ){
            commonAlarmConfig.setMessage(message);
            if( message ){
                if( netWorkPms!=null ){
                    netWorkPms.setEnable(true);
                }
            }
        }
    }

    /**
     * Registers or unregisters push for this device through AlarmEventUtils with -1, then records
     * the choice under a per-device preference key.
     */
    @Override
    public void setDevicePush(boolean push) {
        if (push) {
            SDBDeviceInfo dev = DeviceManager.getInstance().getDeviceInfo(deviceSn);
            pushManager.registerPush(deviceSn, dev.getDeviceName(), -1);
        } else {
            pushManager.unregisterPush(deviceSn, -1);
        }

        AppPrefs.getInstance(view.getContext()).putBoolean("device_push_" + deviceSn, push);
    }


    /**
     * Routes to commonAlarmConfig or motionDetectIpc by useCommonConfig, and does nothing if the
     * chosen object has not loaded.
     */
    @Override
    public void setVoiceType(int voiceType){
        if( useCommonConfig ){
            if( commonAlarmConfig!=null ){
                commonAlarmConfig.setVoiceType(voiceType);
            }
        }else {
            if (motionDetectIpc!=null) {
                motionDetectIpc.setVoiceType(voiceType);
            }
        }
    }

    @Override
    public HumanDetectionBean getHumanDetection() {
        return humanDetection;
    }

    /**
     * Same routing as setVoiceType, so the flag is saved with motion-detect in common mode and
     * with the IPC config otherwise.
     */
    @Override
    public void setVoiceEnable(boolean voiceEnable) {
        if( useCommonConfig ){
            if( commonAlarmConfig!=null ){
                commonAlarmConfig.setVoiceEnable(voiceEnable);
            }
        }else {
            if (motionDetectIpc!=null) {
                motionDetectIpc.setVoiceEnable(voiceEnable);
            }
        }
    }

    @Override
    public void setShowTrack(boolean showTrack) {
        if (humanDetection!=null) {
            humanDetection.setShowTrack(showTrack);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 5131 handles names requested through DevCmdGeneral, 5128 config reads, 5129 config
        // writes, and 5066 the listen result. msgContent.str names the config, and msg.arg1 below
        // zero means failure.
        switch (msg.what) {
            case 5131:
                if (msg.arg1 >= 0) {
                    if( msgContent.pData!=null && msgContent.pData.length > 0) {
                        // Built from channelIndex, the channel onAbilityResult asks the limits of.
                        // The bare "HumanRuleLimit" name is accepted too.
                        String humanRuleKey = HandleConfigData.getFullName("ChannelHumanRuleLimit",
                                channelIndex);
                        if (msgContent.str.equals("ChannelSystemFunction@SupportFaceDetectV2")) {
                            try {
                                // Malformed JSON is printed and ignored, so no face request is
                                // made.
                                JSONObject js = new JSONObject(ByteUtils.bytesToString(msgContent.pData));
                                if (js.has("ChannelSystemFunction@SupportFaceDetectV2")) {
                                    JSONArray arry = js.getJSONArray("ChannelSystemFunction@SupportFaceDetectV2");
                                    int iCount = arry.length();
                                    int[] support_facedetect = new int[iCount];
                                    for (int i = 0; i < arry.length(); i++) {
                                        support_facedetect[i] = arry.getInt(i);
                                    }
                                    // One flag per channel. For example, [0,1] with channelIndex 1
                                    // requests Detect.FaceDetection, while channelIndex 2 is out
                                    // of range and does nothing.
                                    if (channelIndex < iCount && support_facedetect[channelIndex] == 1) {
                                        FunSDK.DevGetConfigByJson(obtainSdkHandle(), deviceSn,
                                                "Detect.FaceDetection", 4096, channelIndex, 5000, 0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if( StringUtils2.isEqual(msgContent.str, humanRuleKey) ||
                                StringUtils2.isEqual(msgContent.str, "HumanRuleLimit")) {
                            // Limits are stored before human detection is requested so that
                            // applyHumanRules can use them. A parse failure stops the chain here.
                            HandleConfigData<ChannelHumanRuleLimitBean> infos = new HandleConfigData<>();
                            if (infos.getDataObj(ByteUtils.bytesToString(msgContent.pData), ChannelHumanRuleLimitBean.class)) {
                                channelRuleLimit = infos.getObj();
                                FunSDK.DevGetConfigByJson(obtainSdkHandle(), deviceSn, "Detect.HumanDetection",
                                        4096, channelIndex, 5000, 0);
                            }
                        }
                    }
                }
                break;
            case 5128:
                // A failed push-config read is dropped without a message; netWorkPms keeps its
                // earlier value.
                if( msg.arg1 < 0 ){
                    if( "NetWork.PMS".equals(msgContent.str) )
                        return 0;

                    view.showGetError(msg.what, msgContent.str, msg.arg1);
                    return 0;
                }

                if( "NetWork.PMS".equals(msgContent.str) ){
                    if( netWorkPms==null ){
                        netWorkPms = new NetWorkPms();
                    }
                    // Any result other than 100 counts as failure and drops the object.
                    if( netWorkPms.onParse(ByteUtils.bytesToString(msgContent.pData))!=100 ){
                        netWorkPms = null;
                    }
                }else if( "Detect.MotionDetect".equals(msgContent.str) ){
                    // Created once; later reads parse into the same object.
                    if( commonAlarmConfig==null ){
                        commonAlarmConfig = new CommonAlarmConfig("Detect.MotionDetect");
                    }

                    if( commonAlarmConfig.onParse(ByteUtils.bytesToString(msgContent.pData))==100 ){
                        int level = commonAlarmConfig.getLevel();
                        // Folds the device level into the three the view shows: 1–2 give 1, 3–4
                        // give 3, 5–6 give 6, and anything else gives -1. For example, a stored 4
                        // is kept as 3, so saving without touching the level writes 3.
                        switch (level) {
                            case 1:
                            case 2:
                                level = 1;
                                break;
                            case 3:
                            case 4:
                                level = 3;
                                break;
                            case 5:
                            case 6:
                                level = 6;
                                break;
                            default:
                                level = -1;
                        }

                        commonAlarmConfig.setLevel(level);


                        view.applyAlarmSettings(commonAlarmConfig.getEnable(),
                                commonAlarmConfig.isRecord(),
                                commonAlarmConfig.isSnap(),
                                commonAlarmConfig.getMessage(),
                                commonAlarmConfig.isVoiceEnable(),
                                commonAlarmConfig.getLevel());

                        // SystemFunction is requested only after motion-detect parsed, so the
                        // later branches run with commonAlarmConfig set.
                        FunSDK.DevGetConfigByJson(obtainSdkHandle(), deviceSn, "SystemFunction",
                                4096, -1, 5000, 0);
                    }
                }else if( "SystemFunction".equals(msgContent.str) ){
                    HandleConfigData<SystemFunctionBean> systemFunction = new HandleConfigData<>();
                    // An unparsable SystemFunction ends the read chain.
                    if (!systemFunction.getDataObj(ByteUtils.bytesToString(msgContent.pData),SystemFunctionBean.class)){
                        return 0;
                    }
                    SystemFunctionBean obj = systemFunction.getObj();


                    AppPrefs share = AppPrefs.getInstance(view.getContext());
                    // The NVR/DVR flag comes from preferences, not from this reply. Such devices
                    // ask ConfigManager for SupportPeaInHumanPed and continue in onAbilityResult;
                    // others use PEAInHumanPed to decide whether to fetch rule limits first.
                    boolean bNvrOrDvr = share.getBoolean("is_nvr_or_dvr"+deviceSn, false);
                    if( !bNvrOrDvr ){
                        if( obj.AlarmFunction.PEAInHumanPed ){
                            // The limits reply arrives under 5131 as HumanRuleLimit, and that
                            // branch then requests human detection.
                            FunSDK.DevCmdGeneral(obtainSdkHandle(), deviceSn, 1360, "HumanRuleLimit",
                                    -1, 5000, null, -1, 0);
                        }else {
                            FunSDK.DevGetConfigByJson(obtainSdkHandle(), deviceSn,
                                    "Detect.HumanDetection", 4096, channelIndex, 5000, 0);
                        }
                    }else {
                        configManager.checkNotSupport(deviceSn, channelIndex, "SupportPeaInHumanPed", true);
                    }

                    // Newer digital-human devices read their ability next. Otherwise, voice-tip
                    // support switches to common mode and sends the browser language, whose write
                    // reply requests the voice-tip list.
                    if(obj.AlarmFunction.HumanDectionNVRNew) {
                        FunSDK.DevGetConfigByJson(obtainSdkHandle(), deviceSn,
                                "NetUse.DigitalHumanAbility", 4096, channelIndex, 5000, 1);
                    }else if( obj.OtherFunction.SupportAlarmVoiceTipsType ){
                        useCommonConfig = true;
                        setBrowserLanguage();
                    }
                }else if( "Detect.FaceDetection".equals(msgContent.str) ){
                    // Shown as soon as a reply for this name arrives, even if the parse below
                    // fails.
                    view.setFaceDetectShown(true);
                    if( faceConfig==null ){
                        faceConfig = new FaceDetectionConfig("Detect.FaceDetection");
                    }
                    if( faceConfig.onParse(ByteUtils.bytesToString(msgContent.pData))==100 ){
                        view.setFaceEnableView(faceConfig.getEnable());
                    }
                }else if( "Detect.HumanDetection".equals(msgContent.str) ) {
                    HandleConfigData<HumanDetectionBean> h = new HandleConfigData<>();
                    if (h.getDataObj(ByteUtils.bytesToString(msgContent.pData), HumanDetectionBean.class)) {
                        humanDetection = h.getObj();
                        // The screen edits only the first pedestrian rule. Without it the data is
                        // treated as broken, and the section is hidden.
                        if (humanDetection != null &&
                                humanDetection.getPedRules() != null
                                && humanDetection.getPedRules().size() > 0
                                && humanDetection.getPedRules().get(0) != null) {

                            // The limit flags are false when no limits were read, as on the path
                            // that fetches human detection directly.
                            view.applyHumanRules(channelRuleLimit != null && channelRuleLimit.isShowTrack(),
                                    channelRuleLimit != null && channelRuleLimit.isSupportLine(),
                                    channelRuleLimit != null && channelRuleLimit.isSupportArea(),
                                    humanDetection.isEnable(),
                                    humanDetection.isShowTrack(),
                                    humanDetection.getPedRules().get(0).getRuleType(),
                                    humanDetection.getPedRules().get(0).isEnable()
                            );
                        } else {
                            Toast.makeText(view.getContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                            view.hideHumanDetection();
                        }
                    }
                }else if("NetUse.DigitalHumanAbility".equals(msgContent.str)){
                    // Replaced on each reply; on a parse failure the unparsed object stays in the
                    // field and the chain stops.
                    digitalHumanAbility = new DigitalHumanAbility();
                    if (!digitalHumanAbility.onParse(ByteUtils.bytesToString(msgContent.pData), "NetUse.DigitalHumanAbility"))
                        break;
                    // Human detection here moves voice settings to the IPC config, which is read
                    // only when link light or voice tips are supported.
                    if (digitalHumanAbility.isHumanDection()) {
                        useCommonConfig = false;
                        if(digitalHumanAbility.isSupportAlarmLinkLight()||
                                digitalHumanAbility.isSupportAlarmVoiceTips()){
                            view.setLightLinkShown(true);
                            FunSDK.DevGetConfigByJson(obtainSdkHandle(), deviceSn,
                                    "Detect.MotionDetectIPC", 4096, channelIndex, 5000, 0);
                        }
                    }
                }else if( msgContent.str.equals("Ability.VoiceTipType") ){
                    AbilityVoiceTip avt = new AbilityVoiceTip();
                    // Accepts the body either wrapped under its name or bare.
                    if( avt.onParse(ByteUtils.bytesToString(msgContent.pData), "Ability.VoiceTipType") ||
                            avt.onParse(ByteUtils.bytesToString(msgContent.pData)) )
                    {
                        voiceTipList = avt.voiceTipList;
                        // In common mode the voice switch updates only when the device reported a
                        // voice type other than -1; in IPC mode, only once the IPC config has
                        // loaded.
                        if(useCommonConfig){
                            if (commonAlarmConfig.getVoiceType() != -1) {
                                view.setVoiceTipEnabled(commonAlarmConfig.isVoiceEnable());
                            }
                        }else {
                            if (motionDetectIpc!=null) {
                                view.setVoiceTipEnabled(motionDetectIpc.isVoiceEnable());
                            }
                        }
                    }
                }else if("Detect.MotionDetectIPC".equals(msgContent.str)){
                    // Replaced on each reply. On a parse failure the object remains but the
                    // browser language is not sent.
                    motionDetectIpc = new MotionDetectIPC();
                    if (!motionDetectIpc.onParse(ByteUtils.bytesToString(msgContent.pData), "Detect.MotionDetectIPC"))
                        break;
                    if (digitalHumanAbility.isSupportAlarmVoiceTipsType()) {
                        setBrowserLanguage();
                    }
                }
                break;
            case 5129:
                // Any failed write shows the error and ends the save chain.
                if( msg.arg1<0 ){
                    view.showSetError(msg.what, msgContent.str, msg.arg1);
                    return 0;
                }

                // Save chain: each write reply sends the next loaded config in the order
                // motion-detect, human detection, motion-detect IPC, face detection, skipping the
                // ones not loaded, and then calls showSaveSuccess. For example, with only
                // faceConfig loaded, the motion-detect reply sends face, and the face reply
                // reports success.
                if( HandleConfigData.getFullName("Detect.MotionDetect", channelIndex).equals(msgContent.str) ){
                    if( humanDetection !=null ){
                        // Sent under the channel-specific full name that the next branch compares
                        // against.
                        FunSDK.DevSetConfigByJson(obtainSdkHandle(), deviceSn,
                                HandleConfigData.getFullName("Detect.HumanDetection", channelIndex),
                                HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection",
                                        channelIndex), "0x08", humanDetection),
                                channelIndex, 5000, 0);
                    }else if( motionDetectIpc!=null ){
                        FunSDK.DevSetConfigByJson(obtainSdkHandle(), deviceSn, "Detect.MotionDetectIPC",
                                motionDetectIpc.getSendMsg(), channelIndex, 5000, 0);
                    }else if( faceConfig!=null ) {
                        FunSDK.DevSetConfigByJson(obtainSdkHandle(), deviceSn, "Detect.FaceDetection",
                                faceConfig.getSendMsg(), channelIndex, 5000, 0);
                    }else {
                        view.showSaveSuccess();
                    }
                }else if( HandleConfigData.getFullName("Detect.HumanDetection", channelIndex).equals(msgContent.str) ){
                    if( motionDetectIpc!=null ){
                        FunSDK.DevSetConfigByJson(obtainSdkHandle(), deviceSn, "Detect.MotionDetectIPC",
                                motionDetectIpc.getSendMsg(), channelIndex, 5000, 0);
                    }else if( faceConfig!=null ) {
                        FunSDK.DevSetConfigByJson(obtainSdkHandle(), deviceSn, "Detect.FaceDetection",
                                faceConfig.getSendMsg(), channelIndex, 5000, 0);
                    }else {
                        view.showSaveSuccess();
                    }
                }else if( "Detect.MotionDetectIPC".equals(msgContent.str) ){
                    if( faceConfig!=null ) {
                        FunSDK.DevSetConfigByJson(obtainSdkHandle(), deviceSn, "Detect.FaceDetection",
                                faceConfig.getSendMsg(), channelIndex, 5000, 0);
                    }else {
                        view.showSaveSuccess();
                    }
                }else if( "Detect.FaceDetection".equals(msgContent.str) ){
                    view.showSaveSuccess();
                }else if (msgContent.str.equals("BrowserLanguage")) {
                    FunSDK.DevGetConfigByJson(obtainSdkHandle(), deviceSn,
                            "Ability.VoiceTipType", 4096, useCommonConfig ? -1 : channelIndex, 5000, 0);
                }
                // A NetWork.PMS write reply matches no branch, so it neither advances nor ends the
                // save chain.
                break;
            case 5066:
                //监听结果码
                int result = msg.arg1;
                Log.i("微信报警推送显示结果", "OnFunSDKResult: " + result);
                // -604600 gives (true, false), any other negative result gives (false, false), and
                // success gives (true, true).
                if (result<0) {
                    if(result == -604600){
                        view.showPushResult(true, false);
                    }else {
                        view.showPushResult(false, false);
                    }
                }else {
                    //监听成功
                    view.showPushResult(true, true);
                }
                break;
        }
        return 0;
    }

    /**
     * The result comes back as a 5066 reply and is reported through showPushResult.
     */
    @Override
    public void startWxAlarmListen() {
        FunSDK.SysOpenWXAlarmListen(obtainSdkHandle(), deviceSn, 0);
    }

    @Override
    public boolean isUseCommonConfig() {
        return useCommonConfig;
    }

    @Override
    public void setFaceEnable(boolean faceEnable) {
        if( faceConfig!=null ){
            faceConfig.setEnable(faceEnable);
        }
    }

    /**
     * Starts two independent reads whose replies may arrive in either order; the push config is
     * device-wide (-1).
     */
    @Override
    public void loadConfigs() {
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), deviceSn, "Detect.MotionDetect",
                4096, channelIndex, 5000, 0);
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), deviceSn, "NetWork.PMS",
                4096, -1, 5000, 0);
    }

    @Override
    public DigitalHumanAbility getDigitalHumanAbility() {
        return digitalHumanAbility;
    }

    /**
     * Writes only motion-detect directly; its 5129 reply continues the chain in OnFunSDKResult.
     * Nothing is saved before motion-detect has loaded.
     */
    @Override
    public void saveConfig() {
        if( commonAlarmConfig==null ) return;

        // Updates this channel's entry in the record and snapshot masks from the record and snap
        // flags, so the masks agree with the switches.
        commonAlarmConfig.setRecordMask(DevSDK.SetSelectHex(commonAlarmConfig.getRecordMask(), channelIndex, commonAlarmConfig.isRecord()));
        commonAlarmConfig.setSnapShotMask(DevSDK.SetSelectHex(commonAlarmConfig.getSnapShotMask(), channelIndex, commonAlarmConfig.isSnap()));

        // The 5129 branch matches this same full name to start the chain.
        FunSDK.DevSetConfigByJson(obtainSdkHandle(), deviceSn, HandleConfigData.getFullName("Detect.MotionDetect", channelIndex),
                commonAlarmConfig.getSendMsg(), channelIndex, 5000, 0);

        // 保存推送
        if( commonAlarmConfig.getMessage() && netWorkPms!=null
                && netWorkPms.getJsonObject()!=null )
        {
            // Sent alongside the chain; its reply does not take part in it.
            FunSDK.DevSetConfigByJson(obtainSdkHandle(), deviceSn, "NetWork.PMS",
                    netWorkPms.getSendMsg(), -1, 5000, 0);
        }
    }

    /**
     * Called before each request. It passes the stored id with this presenter to FunSDK.GetId and
     * keeps the result, so onDestroy unregisters the latest id. It is synchronized so that
     * concurrent callers do not interleave the read and write of sdkHandle.
     */
    public synchronized int obtainSdkHandle() {
        sdkHandle = FunSDK.GetId(sdkHandle, this);
        return sdkHandle;
    }

    @Override
    public void setSnapEnable(boolean snap) {
        if( commonAlarmConfig!=null ){
            commonAlarmConfig.setSnap(snap);
        }
    }

    /**
     * One switch drives both human detection and motion-detect.
     */
    @Override
    public void setHumanEnable(boolean enable) {
        if (humanDetection!=null) {
            humanDetection.setEnable(enable);
        }

        if( commonAlarmConfig!=null ){
            commonAlarmConfig.setEnable(enable);
        }
    }

    /**
     * Called from onAbilityResult; its 5131 reply requests Detect.FaceDetection when this channel
     * supports it.
     */
    public void queryFaceDetectSupport() {
        String szReq = "ChannelSystemFunction@SupportFaceDetectV2";
        // 查询是否支持人脸功能
        FunSDK.DevCmdGeneral(obtainSdkHandle(), deviceSn, 1362,
                szReq, 4 * 1024, 5 * 1000, null,
                -1, 0);
    }

    /**
     * Sends the app language as the device-wide BrowserLanguage config; the write reply then
     * requests Ability.VoiceTipType. If building the JSON throws, the partly built object is still
     * sent.
     */
    public final void setBrowserLanguage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Name", "BrowserLanguage");

            // Filled after being put; the parent holds this same object, so the type still appears
            // in the sent text.
            JSONObject language = new JSONObject();
            jsonObject.put("BrowserLanguage", language);
            language.put("BrowserLanguageType", IPCAlarmActivity.toBrowserLanguageType(
                    AlarmEventText.getLanguage(view.getContext())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FunSDK.DevSetConfigByJson(obtainSdkHandle(), deviceSn, "BrowserLanguage",
                jsonObject.toString(), -1, 5 * 1000, 0);
    }

    /**
     * Edits only the first pedestrian rule, the one applyHumanRules showed.
     */
    @Override
    public void setPedRuleEnable(boolean pedEnable) {
        if (humanDetection != null) {
            humanDetection.getPedRules().get(0).setEnable(pedEnable);
        }
    }

    @Override
    public ChannelHumanRuleLimitBean getChannelRuleLimit() {
        return channelRuleLimit;
    }

    @Override
    public void setRecordEnable(boolean record) {
        if( commonAlarmConfig!=null ){
            commonAlarmConfig.setRecord(record);
        }
    }

    @Override
    public void setRuleType(int type) {
        if( humanDetection!=null ){
            humanDetection.getPedRules().get(0).setRuleType(type);
        }
    }

    /**
     * Unregisters the latest id from obtainSdkHandle; the ConfigManager listener is removed
     * separately in release.
     */
    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(sdkHandle);
    }

    @Override
    public void setTipEnable(boolean enable) {
        if (motionDetectIpc!=null) {
            motionDetectIpc.setTipEnable(enable);
        }
    }

    @Override
    public void setAlarmEnable(boolean enable) {
        if(commonAlarmConfig != null) {
            commonAlarmConfig.setEnable(enable);
        }
    }

    @Override
    public void release() {
        if( configManager!=null ){
            configManager.removeListener(this);
        }
    }

    /**
     * Continues the NVR/DVR path from SystemFunction: it queries face support, then fetches
     * channel rule limits when SupportPeaInHumanPed holds, or human detection directly when it
     * does not. Returns false for every key.
     */
    @Override
    public boolean onAbilityResult(String devId, int chnId, String key, boolean result) {
        if( StringUtils2.isEqual(key, "SupportPeaInHumanPed") ){
            queryFaceDetectSupport();
            if( result ){
                FunSDK.DevCmdGeneral(obtainSdkHandle(), deviceSn, 1362, HandleConfigData.getFullName(
                        "ChannelHumanRuleLimit", channelIndex), channelIndex, 5000, null, -1, 0);
            }else {
                FunSDK.DevGetConfigByJson(obtainSdkHandle(), deviceSn,
                        "Detect.HumanDetection", 4096, channelIndex, 5000, 0);
            }
        }
        return false;
    }

    @Override
    public CommonAlarmConfig getCommonAlarmConfig() {
        return commonAlarmConfig;
    }

    @Override
    public void setHumanDetection(HumanDetectionBean humanDetection) {
        this.humanDetection = humanDetection;
    }

    @Override
    public List<AbilityVoiceTip.VoiceTip> getVoiceTips() {
        return voiceTipList;
    }
}
