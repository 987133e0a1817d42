/*
 * Drives an encode settings screen for one device channel, reading the device's limits and current
 * encoding and checking each stream choice against an encode-power budget. loadConfigs asks for
 * SystemInfo, and OnFunSDKResult uses the reply to pick a path: the analog path reads
 * SystemFunction, Simplify.Encode and EncodeCapability, and the digital path reads
 * NetUse.DigitalAbility and NetUse.DigitalEncode. The view sends each parsed reply back through
 * onConfigReceived, which fills the shared mask and budget fields and loads the spinners. Touch
 * and selection handlers use those fields to limit the main and sub stream choices, and
 * readControls copies the choices back into whichever config useDigital selects.
 */
package app.encode.settings;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.data.ByteUtils;
import app.DeviceManager;
import app.util.AppPrefs;
import app.model.ConfigMessage;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.ChannelSystemFunction;
import com.lib.bean.SystemInfoBean;
import com.lib.bean.GeneralLocation;
import com.lib.bean.HandleConfigData;
import com.lib.entity.DigitalEncodeConfig;
import com.lib.entity.DigitalEncodeConfigAbility;
import com.lib.entity.EncodeConfigAbility;
import com.lib.entity.EncodeConfigSimplify;
import com.lib.entity.H264Config;
import com.lib.entity.SystemFunctionAbility;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.xm.annkehome.R;

import app.ui.settings.SettingsActions;
import app.ui.settings.SettingsView;
import app.ui.settings.data.ResolutionCodes;

import app.shared.base.ErrorReporter;

import org.json.JSONArray;

public class EncodeSettingsPresenter implements SettingsView {
    /**
     * Set only on the digital path and left null on the analog path, so code that uses it checks
     * useDigital first.
     */
    public DigitalEncodeConfig digitalEncodeConfig;
    public ConfigMessage digitalEncodeConfigHolder;



    /**
     * Ability object and holder for the digital channel, created in the SystemInfo handler before
     * the DigitalAbility reply arrives.
     */
    public DigitalEncodeConfigAbility digitalAbility;
    public ConfigMessage digitalAbilityConfig;

    public SettingsActions view;
    /**
     * Null until fillEncodeModes runs. While it is null or empty, readControls leaves the codec
     * untouched and the encode-mode spinner shows only the current codec name.
     */
    public String[] encodeModes;
    /**
     * Starting value that the constructor passes to FunSDK.GetId and then replaces with the id it
     * returns. Every request in this class uses the new value.
     */
    public int handleId=0x00ff00ff;
    /**
     * Top frame rate offered: 25 by default and 30 once the cached or reported video format is
     * NTSC. It caps frame searches and clamps the FPS values the spinners show.
     */
    public int maxFrameRate = 25;
    public ConfigMessage systemFunctionConfig;
    /**
     * Config names used both to build the request holders and to match jsonName in
     * onConfigReceived, so one name must match in both places.
     */
    public static String simplifyEncodeKey = "Simplify.Encode";
    public static String encodeCapabilityKey = "EncodeCapability";
    public static String smartH264Key = "AVEnc.SmartH264";
    public static String systemFunctionKey = "SystemFunction";

    public EncodeConfigSimplify simplifyConfig;
    public ConfigMessage simplifyConfigHolder;
    public EncodeConfigAbility encodeAbility;
    public ConfigMessage encodeAbilityConfig;
    public H264Config h264Config;
    public SystemFunctionAbility systemFunctionAbility;
    /**
     * Chooses the config that toggleSubVideo, readControls and onSaveSuccess act on: the digital
     * encode config when true, the simplify config when false.
     */
    public boolean useDigital;
    public boolean smartH264Supported;
    public boolean smartH264V2Supported;
    public boolean supportsH265X;
    /**
     * Last main resolution index and frame rate the screen accepted. onItemSelected compares the
     * spinners against them, so a selection that leaves both unchanged does nothing.
     */
    public int mainResolutionIndex = 0;
    public int mainFrameIndex = 0;
    /**
     * Bit masks in which bit i stands for resolution index i. Whichever ability reply arrived last
     * sets them: EncodeCapability on the analog path, DigitalAbility on the digital path.
     */
    public long resolutionMask;
    public long imageSizeMask;
    public long combResolutionMask;
    /**
     * Per-channel encode budget, in the same unit as costOf(index) multiplied by a frame rate.
     */
    public long maxEncodePower;
    /**
     * Read once when the object is built, so a later change of the channel in DeviceManager does
     * not reach the config parsing that uses this field.
     */
    public int channel = DeviceManager.getInstance().channel;
    /**
     * Bound on the bit loops in findLowestAbility and onItemSelected, which look only at bits 0 to
     * 30. The other mask loops go up to bit 31.
     */
    public int maxAbilityBits = 31;
    /**
     * Index of the cheapest sub stream resolution, or -1 while none has been found. The touch
     * handlers reserve its cost at 1 fps before offering main stream choices.
     */
    public int abilityBitIndex =-1;
    /**
     * Per-main-resolution list of hex sub stream masks. parseAbilityMask reads it by main
     * resolution index.
     */
    public JSONArray extImageSizeArray;

    public EncodeSettingsPresenter(SettingsActions view) {
        this.view=view;
                        // Registers this object with FunSDK so that replies to requests made with
                        // handleId come back through OnFunSDKResult.
                        handleId=FunSDK.GetId(handleId,this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Failed SystemInfo and General.Location requests are reported and end here. A failure
        // under any other name falls through to the switch, where the 5131 branch checks arg1
        // itself.
        if (msg.arg1 < 0) {
            if (msgContent.str.equals("SystemInfo") ||msgContent.str.equals("General.Location")) {
                ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                return 0;
            }
        }

        switch (msg.what) {
            case 5128 :
                // The 5128 branch handles only the SystemInfo and General.Location names, and only
                // when the payload is not empty. Other payloads are ignored.
                if (msgContent.pData != null && msgContent.pData.length > 0 && msgContent.str.equals("SystemInfo")) {
                    HandleConfigData infos = new HandleConfigData();
                    if (infos.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                        SystemInfoBean systemInfo = (SystemInfoBean) infos.getObj();
                        Log.i("ly===========", "OnFunSDKResult: "+systemInfo.toString());
                        // The reply is stored first because the check below reads videoInChannel
                        // back through getCurrentDevice.
                        DeviceManager.getInstance().putSystemInfo(DeviceManager.getInstance().curDevId, systemInfo);
                        // more video inputs than the current channel: analog channel, otherwise digital
                        if (DeviceManager.getInstance().getCurrentDevice().systemInfo.videoInChannel != null && DeviceManager.getInstance().getCurrentDevice().systemInfo.videoInChannel.intValue() > DeviceManager.getInstance().channel) {
                            addSimulatedEncodeConfig();
                            view.setLoading(false);
                        } else {
                            digitalAbility = new DigitalEncodeConfigAbility("NetUse.DigitalAbility");
                            digitalAbilityConfig = new ConfigMessage<>("NetUse.DigitalAbility",digitalAbility);
                            // Digital channels are numbered after the analog inputs. With 4 video
                            // inputs and channel 5 selected, the request goes to digital channel 5
                            // - 4 = 1.
                            digitalAbilityConfig.channel = DeviceManager.getInstance().channel - DeviceManager.getInstance().getCurrentDevice().systemInfo.getVideoInChannel();
                            Log.i("ly==========", "addEncodeConfig:数字通道编码能力 "+digitalAbilityConfig.toString());
                            view.readConfig(digitalAbilityConfig);

                            digitalEncodeConfig = new DigitalEncodeConfig("NetUse.DigitalEncode");
                            // Refresh and save go through the digital config, whatever the ability reply says.
                            useDigital = true;
                            digitalEncodeConfigHolder = new ConfigMessage<>("NetUse.DigitalEncode",digitalEncodeConfig);
                            digitalEncodeConfigHolder.channel = DeviceManager.getInstance().channel - DeviceManager.getInstance().getCurrentDevice().systemInfo.getVideoInChannel();
                            Log.i("ly==========", "addEncodeConfig:数字通道编码 "+digitalEncodeConfigHolder.toString());
                            view.addConfig(digitalEncodeConfigHolder);
                            view.setLoading(false);
                        }
                    }
                } else if (msgContent.pData != null && msgContent.pData.length > 0 && msgContent.str.equals("General.Location")) {
                    HandleConfigData<GeneralLocation> generalLocationInfo = new HandleConfigData();
                    if (generalLocationInfo.getDataObj(ByteUtils.bytesToString(msgContent.pData), GeneralLocation.class)) {
                        GeneralLocation g = generalLocationInfo.getObj();
                        // A missing video format keeps maxFrameRate at 25 and stores nothing, so
                        // loadVideoFormat asks the device again the next time.
                        if (g.getVideoFormat() == null) {
                            break;
                        } else if ("NTSC".equals(g.getVideoFormat())) {
                            maxFrameRate = 30;
                        }
                        // Caches the format per device id so that loadVideoFormat can set maxFrameRate
                        // without a new request.
                        AppPrefs.getInstance(view.getContext()).putString(DeviceManager.getInstance().curDevId+"VideoFormat", g.getVideoFormat());
                    }
                }
                break;
            case 5131 :
                // Parses ChannelSystemFunction only on success with a non-empty payload. Each flag
                // array is copied unchanged into the device info.
                if (msg.arg1 >= 0 && msgContent.pData != null && msgContent.pData.length > 0 && "ChannelSystemFunction".equals(msgContent.str)) {
                    ChannelSystemFunction function = new ChannelSystemFunction();
                    // Stores the per-channel flags in the device info. The SystemFunction branch
                    // in onConfigReceived prefers these over the device-wide ability.
                    if (function.onParse(ByteUtils.bytesToString(msgContent.pData), "ChannelSystemFunction")) {
                        SDBDeviceInfo devInfo = DeviceManager.getInstance().getDeviceInfo(DeviceManager.getInstance().curDevId);
                        devInfo.SupportIPCTalk = function.getSupportIPCTalk();
                        devInfo.isSupportPeaInHumanPeds = function.getSupportPeaInHumanPed();
                        devInfo.SmartH264 = function.getSmartH264();
                        devInfo.SmartH264V2 = function.getSmartH264V2();
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public void loadConfigs() {
        // Starts the chain. Nothing else is requested until the SystemInfo reply picks the analog
        // or digital path.
        FunSDK.DevGetConfigByJson(handleId, DeviceManager.getInstance().curDevId, "SystemInfo", 4096, -1, 5000, 100);

        // Resets the screen for a new load. Save is enabled again here because a failed
        // DigitalAbility reply turns it off.
        view.clearView();
        view.setUnsupportedVisible(false);
        view.setSaveEnabled(true);
    }

    @Override
    public void toggleSubVideo() {
        // Flips the sub stream enable flag in the active config and moves the matching checkbox.
        // The change reaches the device only through a later save.
        if (useDigital) {
            if (!digitalEncodeConfig.isEX_VideoEnable()) {
                digitalEncodeConfig.setEX_VideoEnable(true);
                view.selectValue(R.id.ck_sub_video, 1);
            }else {
                digitalEncodeConfig.setEX_VideoEnable(false);
                view.selectValue(R.id.ck_sub_voice, 0);
            }
        } else {
            if (!simplifyConfig.isEX_VideoEnable()) {
                simplifyConfig.setEX_VideoEnable(true);
                view.selectValue(R.id.ck_sub_video, 1);
            }else {
                simplifyConfig.setEX_VideoEnable(false);
                view.selectValue(R.id.ck_sub_voice, 0);
            }
        }
    }

    // Encode power left after a stream of the given resolution and frame rate.
    public long remainingAbility(long nMaxAbility, int nResWidth,int frame){
        // Example: with a budget of 5000 and costOf(index) = 200 at 10 fps, 3000 is left. The
        // result goes negative when the stream does not fit, and the callers test for that.
        return nMaxAbility-costOf(nResWidth)*frame;
    }

    // Highest frame rate of the resolution that fits into the ability, -1 if none does.
    public int maxFrameFor(long nMaxAbility,int nResWidth){
        int nResStep = costOf(nResWidth);
        int nFps;
        // Counts down from maxFrameRate to the first rate that fits. With a cost of 100 and a
        // budget of 1500, rates 25 to 16 are too costly and 15 is returned. A budget of 0 or more
        // returns at least 0, and only a negative budget reaches -1.
        for (nFps = maxFrameRate; nFps > -1 && nResStep * nFps > nMaxAbility; nFps--) {
        }
        return nFps;
    }

    public int costOf(int nResIndex) {
        // Any index outside 0 to 31, including -1 from an unset abilityBitIndex, is priced as
        // index 0.
        if (nResIndex < 0 || nResIndex > 31) {
            nResIndex = 0;
        }
        return ResolutionCodes.resolutionPixels[nResIndex];
    }



    @Override
    public void onConfigReceived(String configData, String jsonName) {

        // While the masks are still empty no resolution is found and abilityBitIndex stays -1.
        // Each later reply tries again, so the search completes once the ability masks have
        // arrived.
        if (abilityBitIndex==-1){
            findLowestAbility();
        }

        // A return value of 100 is the success test used for every parse in this method. Any other
        // value leaves the screen as it was.
        if (jsonName.equals(simplifyEncodeKey)) {
            if (simplifyConfig.onParse(configData, channel) == 100) {
                view.setMainStreamEnabled(true);
                view.setSubStreamEnabled(true);
                // Records the loaded main selection so that the selection events these calls cause
                // match it in onItemSelected and do not rework the sub stream.
                mainResolutionIndex = ResolutionCodes.resolutionToIndex(simplifyConfig.getResolution());
                mainFrameIndex = simplifyConfig.getFPS() <= maxFrameRate ? simplifyConfig.getFPS() : maxFrameRate;

                // Each spinner gets only its current value at first. The full allowed list is
                // built when the user touches the spinner.
                String[] labels = new String[]{resolutionName(ResolutionCodes.resolutionToIndex(simplifyConfig.getResolution()))};
                int[] values = new int[]{ResolutionCodes.resolutionToIndex(simplifyConfig.getResolution())};
                view.setEntries(R.id.sp_main_resolution, labels, values);
                simplifyConfig.getCompression();

                labels = new String[]{resolutionName(ResolutionCodes.resolutionToIndex(simplifyConfig.getEX_Resolution()))};
                values = new int[]{ResolutionCodes.resolutionToIndex(simplifyConfig.getEX_Resolution())};
                view.setEntries(R.id.sp_sub_resolution, labels, values);
                // Shown frame rates are capped at maxFrameRate. A device reporting 30 fps on a 25
                // fps PAL channel shows 25.
                labels = new String[]{simplifyConfig.getFPS() <= maxFrameRate ? simplifyConfig.getFPS()+"":maxFrameRate+""};
                values = new int[]{simplifyConfig.getFPS() <= maxFrameRate ? simplifyConfig.getFPS():maxFrameRate};
                view.setEntries(R.id.sp_main_frame, labels, values);
                labels = new String[]{simplifyConfig.getEX_FPS() <= maxFrameRate ? simplifyConfig.getEX_FPS()+"":maxFrameRate+""};
                values = new int[]{simplifyConfig.getEX_FPS() <= maxFrameRate ? simplifyConfig.getEX_FPS():maxFrameRate};
                view.setEntries(R.id.sp_sub_frame, labels, values);
                view.selectValue(R.id.sp_main_resolution, mainResolutionIndex);
                view.selectValue(R.id.sp_main_frame, mainFrameIndex);
                view.selectValue(R.id.sp_main_definition, simplifyConfig.getQuality());
                view.selectValue(R.id.ck_main_voice, simplifyConfig.isAudioEnable() ? 1 : 0);
                view.selectValue(R.id.sp_sub_resolution, ResolutionCodes.resolutionToIndex(simplifyConfig.getEX_Resolution()));
                view.selectValue(R.id.sp_sub_frame, simplifyConfig.getEX_FPS());
                view.selectValue(R.id.sp_sub_definition, simplifyConfig.getEX_Quality());
                view.selectValue(R.id.ck_sub_voice, simplifyConfig.isEX_AudioEnable() ? 1 : 0);
                view.selectValue(R.id.ck_sub_video, simplifyConfig.isEX_VideoEnable() ? 1 : 0);
                // Builds the smart codec labels from the current codec and the support flags,
                // which the SystemFunction reply sets.
                fillSmartH264(simplifyConfig.getCompression());
            }
        } else if (jsonName.equals(encodeCapabilityKey)) {
            // Fills the shared masks and budget that the touch and selection handlers read.
            if (encodeAbility.onParse(configData, channel) == 100) {
                imageSizeMask = encodeAbility.getImageSizePerChannel();
                resolutionMask = encodeAbility.getResolutionMask();
                extImageSizeArray = encodeAbility.getExImageSizePerChannelEx();
                combResolutionMask = encodeAbility.getComb_ResolutionMask();
                maxEncodePower = encodeAbility.getMaxEncodePowerPerChannel();

                // The encode-mode spinner lists only the codecs set in the reply's compression
                // mask.
                fillEncodeModes(encodeAbility.getCompressionMask());
                // With known encode modes the spinner selects the codec. Without them it shows
                // only the current codec name, and readControls then leaves compression unchanged.
                if (!(simplifyConfig == null || encodeModes == null || encodeModes.length == 0)) {
                    view.selectValue(R.id.sp_encode_mode, ResolutionCodes.codecToIndex(simplifyConfig.getCompression()));
                } else if (simplifyConfig != null) {
                    view.setEntries(R.id.sp_encode_mode, new String[]{simplifyConfig.getCompression()}, new int[]{0});
                }
            }
        } else if (jsonName.equals(systemFunctionKey)) {
            if (systemFunctionAbility.onParse(configData) == 100) {
                SDBDeviceInfo devInfo = DeviceManager.getInstance().getDeviceInfo(DeviceManager.getInstance().curDevId);
                // Per-channel flags stored from a ChannelSystemFunction reply take precedence.
                // Both arrays must be present, and each is indexed by the current channel.
                if (devInfo.SmartH264 != null && devInfo.SmartH264V2 != null) {
                    smartH264Supported = devInfo.SmartH264[DeviceManager.getInstance().channel] == 1;
                    smartH264V2Supported = devInfo.SmartH264V2[DeviceManager.getInstance().channel] == 1;
                } else {
                    smartH264Supported = systemFunctionAbility.getSmartH264();
                    smartH264V2Supported = systemFunctionAbility.isSmartH264V2();
                }
                supportsH265X = systemFunctionAbility.isSupportShowH265X();
                // Without either smart codec variant, the SystemFunction holder is removed from
                // the view's list. Otherwise an AVEnc.SmartH264 read is added, and its reply fills
                // the h264 checkbox.
                if (!smartH264Supported && !smartH264V2Supported) {
                    view.dropConfig(systemFunctionConfig);
                } else {
                    h264Config = new H264Config(smartH264Key);
                    ConfigMessage h264ConfigHolder = new ConfigMessage<>(smartH264Key, h264Config);
                    h264ConfigHolder.channel = -1;
                    view.addConfig(h264ConfigHolder);
                }
            }
        } else if (jsonName.equals(smartH264Key)) {
            // Only a successful parse moves the checkbox. Otherwise it keeps its prior state, and
            // readControls still writes its value into h264Config.
            if (h264Config.onParse(configData, channel) == 100) {
                view.selectValue(R.id.ck_h264, h264Config.getSmartH264() ? 1 : 0);
            }
        } else if (jsonName.equals("NetUse.DigitalAbility")) {
            // A failed parse or disabled digital encoding applies the digital encode holder with
            // flip disabled.
            if (digitalAbility.onParse(configData, this.digitalAbilityConfig.channel) != 100 || !digitalAbility.isEncodeEnable()) {
                view.dropConfig(digitalEncodeConfigHolder);
                view.setSaveEnabled(false);
                if (!smartH264Supported && !smartH264V2Supported) {
                    view.showUnsupported(true);
                }
            } else {
                // From here on, the ability masks come from the digital ability instead of
                // EncodeCapability.
                useDigital = true;
                imageSizeMask = digitalAbility.getImageSizePerChannel();
                resolutionMask = digitalAbility.getResolutionMask();
                extImageSizeArray = digitalAbility.getExImageSizePerChannelEx();
                combResolutionMask = digitalAbility.getComb_ResolutionMask();
                maxEncodePower = digitalAbility.getMaxEncodePowerPerChannel();
                fillEncodeModes(digitalAbility.getCompressionMask());
            }
        } else if (jsonName.equals("NetUse.DigitalEncode") && digitalEncodeConfig.onParse(configData, digitalEncodeConfigHolder.channel) == 100) {
            view.setMainStreamEnabled(true);
            view.setSubStreamEnabled(true);
            mainResolutionIndex = ResolutionCodes.resolutionToIndex(digitalEncodeConfig.getResolution());
            mainFrameIndex = digitalEncodeConfig.getFPS() <= maxFrameRate ? digitalEncodeConfig.getFPS() : maxFrameRate;

            String[] labels = new String[]{resolutionName(ResolutionCodes.resolutionToIndex(digitalEncodeConfig.getResolution()))};
            int[] values = new int[]{ResolutionCodes.resolutionToIndex(digitalEncodeConfig.getResolution())};
            view.setEntries(R.id.sp_main_resolution, labels, values);
            labels = new String[]{resolutionName(ResolutionCodes.resolutionToIndex(digitalEncodeConfig.getEX_Resolution()))};
            values = new int[]{ResolutionCodes.resolutionToIndex(digitalEncodeConfig.getEX_Resolution())};
            view.setEntries(R.id.sp_sub_resolution, labels, values);
            labels = new String[]{digitalEncodeConfig.getFPS() <= maxFrameRate ? digitalEncodeConfig.getFPS()+"":maxFrameRate+""};
            values = new int[]{digitalEncodeConfig.getFPS() <= maxFrameRate ? digitalEncodeConfig.getFPS():maxFrameRate};
            view.setEntries(R.id.sp_main_frame, labels, values);
            labels = new String[]{digitalEncodeConfig.getEX_FPS() <= maxFrameRate ? digitalEncodeConfig.getEX_FPS()+"":maxFrameRate+""};
            values = new int[]{digitalEncodeConfig.getEX_FPS() <= maxFrameRate ? digitalEncodeConfig.getEX_FPS():maxFrameRate};
            view.setEntries(R.id.sp_sub_frame, labels, values);
            view.selectValue(R.id.sp_main_resolution, mainResolutionIndex);
            view.selectValue(R.id.sp_main_frame, mainFrameIndex);
            view.selectValue(R.id.sp_main_definition, digitalEncodeConfig.getQuality());
            view.selectValue(R.id.ck_main_voice, digitalEncodeConfig.isAudioEnable() ? 1 : 0);
            view.selectValue(R.id.sp_sub_resolution, ResolutionCodes.resolutionToIndex(digitalEncodeConfig.getEX_Resolution()));
            view.selectValue(R.id.sp_sub_frame, digitalEncodeConfig.getEX_FPS());
            view.selectValue(R.id.sp_sub_definition, digitalEncodeConfig.getEX_Quality());
            view.selectValue(R.id.ck_sub_voice, digitalEncodeConfig.isEX_AudioEnable() ? 1 : 0);
            view.selectValue(R.id.ck_sub_video, digitalEncodeConfig.isEX_VideoEnable() ? 1 : 0);
            // Selects the codec by index when fillEncodeModes has built a list. Otherwise the
            // current codec name is shown as the only entry.
            if (!(encodeModes == null || encodeModes.length == 0)) {
                view.selectValue(R.id.sp_encode_mode, ResolutionCodes.codecToIndex(digitalEncodeConfig.getCompression()));
            } else {
                view.setEntries(R.id.sp_encode_mode, new String[]{digitalEncodeConfig.getCompression()}, new int[]{0});
            }
            fillSmartH264(digitalEncodeConfig.getCompression());
        }
    }

    // Falls back to the resolution mask when no per-channel image sizes are reported.
    public long getImageSizeMask() {
        // Example: an image size mask of 0 with a resolution mask of 0b110 returns 0b110.
        return imageSizeMask == 0 ? (int) resolutionMask : imageSizeMask;
    }
    @Override
    public void onSaveSuccess() {
        // After a save, sub stream audio is forced off whenever sub video is off, so the model and
        // the checkbox agree.
        if (useDigital) {
            if (!digitalEncodeConfig.isEX_VideoEnable()) {
                digitalEncodeConfig.setEX_AudioEnable(false);
                view.selectValue(R.id.ck_sub_voice, 0);
            }
        } else if (!simplifyConfig.isEX_VideoEnable()) {
            simplifyConfig.setEX_AudioEnable(false);
            view.selectValue(R.id.ck_sub_voice, 0);
        }
    }

    @Override
    public void readControls() {
        // Runs the same lazy search as onConfigReceived, so abilityBitIndex is set before values
        // are read back.
        if (abilityBitIndex==-1){
            findLowestAbility();
        }

        if (useDigital) {
            // Copies spinner values into the config of the active mode. Resolution spinners
            // hold indexes that are turned back into resolution values.
            digitalEncodeConfig.setResolution(ResolutionCodes.resolutionName(view.selectedValue(R.id.sp_main_resolution)));
            digitalEncodeConfig.setFPS(view.selectedValue(R.id.sp_main_frame));
            digitalEncodeConfig.setAudioEnable(view.selectedValue(R.id.ck_main_voice) == 1);
            digitalEncodeConfig.setQuality(view.selectedValue(R.id.sp_main_definition));
            digitalEncodeConfig.setEX_Resolution(ResolutionCodes.resolutionName(view.selectedValue(R.id.sp_sub_resolution)));
            digitalEncodeConfig.setEX_FPS(view.selectedValue(R.id.sp_sub_frame));
            digitalEncodeConfig.setEX_Quality(view.selectedValue(R.id.sp_sub_definition));
            digitalEncodeConfig.setEX_VideoEnable(view.selectedValue(R.id.ck_sub_video) == 1);
            // Sub audio follows its checkbox only while sub video is on. Otherwise it is cleared
            // and the checkbox is reset.
            if (!digitalEncodeConfig.isEX_VideoEnable()) {
                digitalEncodeConfig.setEX_AudioEnable(false);
                view.selectValue(R.id.ck_sub_voice, 0);
            } else {
                digitalEncodeConfig.setEX_AudioEnable(view.selectedValue(R.id.ck_sub_voice) == 1);
            }
            // The codec changes only when fillEncodeModes built a list. Spinner values are codec
            // bit positions, which codecName turns back into names.
            if (encodeModes != null && encodeModes.length > 0) {
                digitalEncodeConfig.setCompression(ResolutionCodes.codecName(view.selectedValue(R.id.sp_encode_mode)));
            }
        } else {
            simplifyConfig.setResolution(ResolutionCodes.resolutionName(view.selectedValue(R.id.sp_main_resolution)));
            simplifyConfig.setFPS(view.selectedValue(R.id.sp_main_frame));
            simplifyConfig.setAudioEnable(view.selectedValue(R.id.ck_main_voice) == 1);
            simplifyConfig.setQuality(view.selectedValue(R.id.sp_main_definition));
            simplifyConfig.setEX_Resolution(ResolutionCodes.resolutionName(view.selectedValue(R.id.sp_sub_resolution)));
            simplifyConfig.setEX_FPS(view.selectedValue(R.id.sp_sub_frame));
            simplifyConfig.setEX_Quality(view.selectedValue(R.id.sp_sub_definition));

            simplifyConfig.setEX_VideoEnable(view.selectedValue(R.id.ck_sub_video) == 1);
            if (!simplifyConfig.isEX_VideoEnable()) {
                simplifyConfig.setEX_AudioEnable(false);
                view.selectValue(R.id.ck_sub_voice, 0);
            } else {
                simplifyConfig.setEX_AudioEnable(view.selectedValue(R.id.ck_sub_voice) == 1);
            }
            if (encodeModes != null && encodeModes.length > 0) {
                simplifyConfig.setCompression(ResolutionCodes.codecName(view.selectedValue(R.id.sp_encode_mode)));
            }
        }
        // h264Config exists only after a SystemFunction reply reported smart codec support, so
        // without one no smart flag is written.
        if (h264Config != null) {
            h264Config.setSmartH264(view.selectedValue(R.id.ck_h264) == 1);
        }
    }

    @Override
    public void loadVideoFormat() {
        // A cached format avoids a new request. An empty cache asks General.Location, and the
        // reply is handled in the 5128 branch of OnFunSDKResult.
        String videoFormat = AppPrefs.getInstance(view.getContext()).getString(DeviceManager.getInstance().curDevId+"VideoFormat", "");
        if (TextUtils.isEmpty(videoFormat)) {
            FunSDK.DevGetConfigByJson(handleId, DeviceManager.getInstance().curDevId, "General.Location", 4096, -1, 20000, 0);
        } else if ("NTSC".equals(videoFormat)) {
            maxFrameRate = 30;
        }
    }


    public String resolutionName(int nResIndex)  {
        // Indexes outside 0 to 31 give an empty label.
        if(nResIndex>=0&&nResIndex<=31){
            return ResolutionCodes.resolutionNames[nResIndex];
        }
        return "";
    }

    // Resolutions of resMask that still fit into the ability at the given frame rate.
    public long abilityMaskFor(long lAbility,int frameRate,long resMask){
        // Example: with resMask 0b101, 10 fps, a budget of 2000, costOf(0) = 100 and costOf(2) =
        // 400, bit 0 costs 1000 and stays, while bit 2 costs 4000 and is dropped, giving 0b1.
        long nResolutionMask = 0L;
        for (int i = 0; i <= 31; i++) {
            long nCurRes = 1L << i;
            if (0 != (resMask & nCurRes) && costOf(i) * frameRate <= lAbility) {
                nResolutionMask |= nCurRes;
            }
        }
        return nResolutionMask;
    }

    // Sub stream resolution mask allowed with the given main resolution, entries look like "0x...".
    public int parseAbilityMask(int resIndex){
        int nResolutionMask = 0;
        String srcResolutionMask = null;
        if(extImageSizeArray!=null){
            // JSONArray.optString returns an empty string for a missing index. The length check
            // then leaves the mask at 0.
            srcResolutionMask = extImageSizeArray.optString(resIndex);
            if(srcResolutionMask!=null&&srcResolutionMask.length()>2){
                // Drops the two-character prefix and reads the rest as hex, so "0x1A" becomes 26.
                nResolutionMask = Integer.parseInt(srcResolutionMask.substring(2,srcResolutionMask.length()), 16);
            }
        }
        // A missing, short or zero entry falls back to the combined resolution mask.
        if (nResolutionMask == 0) {
            nResolutionMask = (int) combResolutionMask;
        }
        return nResolutionMask;
    }

    // Remembers the cheapest sub stream resolution in abilityBitIndex.
    public int findLowestAbility() {

        // Walks every main resolution the device reports. For each one it scans the allowed sub
        // resolutions and keeps the one with the lowest cost.
        long   imageSizeMask =getImageSizeMask();
        int minSpace = 0;
        int nResFrameNum = 0;
        for (int i = 0; i < maxAbilityBits; i++)    {
            long size = (1L<<i);
            if((0 == (size & imageSizeMask))){
                continue;
            }
            int nResolutionMask = parseAbilityMask(i);
            for (int j = 0; j < maxAbilityBits; j++) {
                long nCurRes = 1L <<j;
                if(0 ==  (nResolutionMask & nCurRes)){
                    continue;
                }
                nResFrameNum = costOf(j);
                // A strictly lower cost is needed to replace the stored index, so of equal-cost
                // resolutions the first one scanned wins.
                if (minSpace == 0 || minSpace > nResFrameNum) {
                    minSpace = nResFrameNum;
                    abilityBitIndex = j;
                }
            }
        }
        // The result is kept in abilityBitIndex. The return value is constant, and callers ignore
        // it.
        return 0;
    }
    public void fillFrameSpinner(int frameViewId,int nFrameCount){

        // Lists frame rates 1 to nFrameCount with equal labels and values. A count of 0 gives an
        // empty spinner.
        String[] frames = new String[nFrameCount];
        int[] frameIndex = new int[nFrameCount];
        for (int i = 0; i < nFrameCount; i++) {
            frames[i] = (i+1)+"";
            frameIndex[i] =i+1;
        }

        // The selected value is read before setEntries replaces the list and is applied again
        // afterwards.
        int sel = view.selectedValue(frameViewId);
        view.setEntries(frameViewId, frames, frameIndex);

        view.selectValue(frameViewId, sel);

    }
    public void fillSpinnerFromMask(int spinnerId,long nRes){

        // Counts the set bits first to size the arrays, then fills them in rising bit order. A
        // mask of 0b1010 gives entries for indexes 1 and 3, with values 1 and 3.
        int nResCount = 0;
        for (int r = 0; r <= 31; r++) {
            long rs = 1L << r;
            if ((nRes & rs) != 0L) {
                nResCount++;
            }
        }
        String[] ress = new String[nResCount];
        int[] iResIndex = new int[nResCount];
        int l = 0;
        for (int r = 0; r <= 31; r++) {
            long rs = 1L << r;
            if ((nRes & rs) != 0L) {
                ress[l] =  resolutionName(r);
                iResIndex[l] = r;
                l++;
            }
        }

        // Keeps the earlier selection by value after the list is rebuilt.
        int sel = view.selectedValue(spinnerId);
        view.setEntries(spinnerId, ress, iResIndex);
        view.selectValue(spinnerId, sel);
    }

    public void addSimulatedEncodeConfig() {
        // SystemFunction is asked first: its reply sets the smart codec support that the
        // Simplify.Encode reply lists, and asks for AVEnc.SmartH264 where the device has it.
        systemFunctionAbility = new SystemFunctionAbility(systemFunctionKey);
        systemFunctionConfig = new ConfigMessage<>(systemFunctionKey, systemFunctionAbility);
        systemFunctionConfig.channel = -1;
        view.readConfig(systemFunctionConfig);

        // The encode config is added through addConfig, while the two ability configs go through
        // readConfig.
        simplifyConfig = new EncodeConfigSimplify(simplifyEncodeKey);
        simplifyConfigHolder = new ConfigMessage<>(simplifyEncodeKey,simplifyConfig);
        simplifyConfigHolder.channel = -1;
        Log.i("ly==========", "addEncodeConfig:模拟通道编码配置 "+simplifyConfigHolder.toString());
        view.addConfig(simplifyConfigHolder);

        encodeAbility = new EncodeConfigAbility(encodeCapabilityKey);
        encodeAbilityConfig = new ConfigMessage<>(encodeCapabilityKey,encodeAbility);
        encodeAbilityConfig.channel = -1;
        Log.i("ly==========", "addEncodeConfig:模拟通道编码能力 "+encodeAbilityConfig.toString());
        view.readConfig(encodeAbilityConfig);
    }

    public final void fillEncodeModes(int mask) {
        // Looks only at bits 0 to 8. A mask of 0b101 gives codecName(0) and codecName(2), with
        // values 0 and 2.
        int size = 0;
        for (int i = 0; i < 9; i++) {
            if (((1 << i) & mask) != 0) {
                size++;
            }
        }
        encodeModes = new String[size];
        int[] its = new int[size];
        int j = 0;
        for (int i = 0; i < 9; i++) {
            if (((1 << i) & mask) != 0) {
                encodeModes[j] = ResolutionCodes.codecName(i);
                its[j] = i;
                j++;
            }
        }
        view.setEntries(R.id.sp_encode_mode, encodeModes, its);
    }

    public final void fillSmartH264(String compression) {
        int[] types = null;
        String[] customNames = null;
        // For H.264 and H.265X the labels depend only on supportsH265X once either smart flag is
        // set: two labels with it and three without. Each value array has the same length as its
        // labels.
        if ("H.264".equals(compression) || "H.265X".equals(compression)) {
            if (smartH264V2Supported) {
                if (supportsH265X) {
                    types = new int[2];
                    customNames = new String[]{"OFF", "H.264X"};
                } else {
                    types = new int[3];
                    customNames = new String[]{"OFF", "H.264+", "H.265++"};
                }
            } else if (smartH264Supported) {
                if (supportsH265X) {
                    types = new int[2];
                    customNames = new String[]{"OFF", "H.264X"};
                } else {
                    types = new int[3];
                    customNames = new String[]{"OFF", "H.264+", "H.265++"};
                }
            }
        } else if ("H.265".equals(compression)) {
            // For H.265, V2 support gives three labels and only the first flag gives two.
            if (smartH264V2Supported) {
                types = new int[3];
                if (supportsH265X) {
                    customNames = new String[]{"OFF", "H.265+", "H.265AI"};
                } else {
                    customNames = new String[]{"OFF", "H.265+", "H.265++"};
                }
            } else if (smartH264Supported) {
                types = new int[2];
                customNames = new String[]{"OFF", "H.265+"};
            }
        }
        // An unlisted codec, or no smart support, leaves the spinner as it was.
        if (customNames != null) {
            view.setEntries(R.id.sp_smart_h264, customNames, types);
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int selectIndex, long l) {
        // Keeps the sub stream choices inside the budget left after the main stream whenever a
        // main or sub selection changes.
        int mainResolution;
        switch (adapterView.getId()) {
            case R.id.sp_main_resolution:
            case R.id.sp_main_frame:
            {

                mainResolution = this.view.selectedValue(R.id.sp_main_resolution);
                int mainFrame = this.view.selectedValue(R.id.sp_main_frame);
                boolean frameChanged = mainFrame != mainFrameIndex;
                boolean resolutionChanged = mainResolutionIndex != mainResolution;

                // Spinner updates made by this class also fire this method. The stored main values
                // keep such echoes from reworking the sub stream.
                if(resolutionChanged|frameChanged){
                    mainResolutionIndex=mainResolution;
                    mainFrameIndex=mainFrame;

                    // Budget left after the main stream at the newly selected resolution and frame
                    // rate.
                    long nLastAbility=remainingAbility(maxEncodePower,mainResolution,mainFrame);

                    int   nSubResolutionMask = parseAbilityMask(mainResolution);
                    int nSubResolutionSpIndex = this.view.selectedValue(R.id.sp_sub_resolution);
                    int  subFrame = this.view.selectedValue(R.id.sp_sub_frame);
                    int nMinCanUseFrame=1;
                    long nCrossResSubAbilityMask = abilityMaskFor(nLastAbility,subFrame,nSubResolutionMask);
                    long selSubResolution=1L<<nSubResolutionSpIndex;

                    // The current sub stream stays when all three tests hold. It must fit at the
                    // current sub frame rate, some higher-numbered resolution must also fit, and
                    // the budget left after the main stream must exceed what maxEncodePower minus
                    // the sub stream's own cost leaves.
                    if(nCrossResSubAbilityMask > selSubResolution && 0 != (nCrossResSubAbilityMask & selSubResolution)&&nLastAbility>remainingAbility(maxEncodePower,nSubResolutionSpIndex,subFrame)){
                        return;
                    }
                    // The sub resolution list is rebuilt with everything that fits at 1 fps. The
                    // selection then moves to the lowest resolution index that still fits at the
                    // current sub frame rate.
                    long  nFinalIndex= abilityMaskFor(nLastAbility,nMinCanUseFrame,nSubResolutionMask);
                    fillSpinnerFromMask(R.id.sp_sub_resolution,nFinalIndex);

                    for (int index = 0; index < maxAbilityBits; ++index) {
                        long nCurRes = 1L << index;
                        long tt=abilityMaskFor(nLastAbility,subFrame,nSubResolutionMask);
                        if(0 ==  (tt & nCurRes)){
                            continue;
                        }
                        this.view.selectValue(R.id.sp_sub_resolution, index);
                        return;
                    }
                    // no sub resolution fits the current sub frame rate, lower the frame rate
                    for (int nFrame = maxFrameRate; nFrame > 0; --nFrame) {
                        // Takes the highest frame rate at which any allowed sub resolution fits,
                        // selects the lowest such index, and cuts the frame list to that rate. If
                        // nothing fits even at 1 fps, the spinners stay as they are.
                        long nFinalRes= abilityMaskFor(nLastAbility,nFrame,nSubResolutionMask);
                        for (int index = 0; index < maxAbilityBits; ++index) {
                            long nCurRes = 1L << index;
                            if(0 ==  (nFinalRes & nCurRes)){
                                continue;
                            }
                            this.view.selectValue(R.id.sp_sub_resolution, index);
                            fillFrameSpinner(R.id.sp_sub_frame,nFrame);



                            this.view.selectValue(R.id.sp_sub_frame, nFrame);
                            return ;
                        }
                    }
                }
                break;
            }
            default:
                break;
            // A sub resolution that does not fit at the current sub frame rate lowers that rate.
            // Main stream values are read again from the spinners.
            case R.id.sp_sub_resolution:
            {
                int nRes = this.view.selectedValue(R.id.sp_main_resolution);
                int nFps = this.view.selectedValue(R.id.sp_main_frame);
                long nLastAbility=remainingAbility(maxEncodePower,nRes,nFps);
                int nSubResolutionMask= parseAbilityMask(nRes);
                int nSubResolutionSpIndex = this.view.selectedValue(R.id.sp_sub_resolution);
                int subFrame = this.view.selectedValue(R.id.sp_sub_frame);

                long nCrossResSubAbilityMask = abilityMaskFor(nLastAbility,subFrame,nSubResolutionMask);
                long selSubResolution=1L<<nSubResolutionSpIndex;

                if (0 != (nCrossResSubAbilityMask & selSubResolution)) {
                    return;
                }

                // Counts down from 25 to the first rate at which the selected sub resolution fits.
                // Example: with 3000 left and a cost of 200, 15 fps is chosen.
                for (int nFrame = 25; nFrame > 0; --nFrame) {
                    if (0 != (abilityMaskFor(nLastAbility,nFrame,nSubResolutionMask) & selSubResolution)) {
                        fillFrameSpinner(R.id.sp_sub_frame,nFrame);
                        this.view.selectValue(R.id.sp_sub_frame, nFrame);
                        return;
                    }
                }
                break;
            }
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Before a spinner opens, its list is rebuilt with only the values the budget allows.
        // Returning false lets the touch go on, so the spinner still opens.
        int fps=-1;
        boolean action_down=motionEvent.getAction() == MotionEvent.ACTION_DOWN;
        if(!action_down){
            return false;
        }
        switch (view.getId()) {
            case R.id.sp_main_resolution:
            {
                // Main stream choices reserve the cost of the cheapest sub resolution at 1 fps.
                // With a budget of 5000 and a reserve of 100, main resolutions costing up to 4900
                // divided by the main frame rate remain.
                long nLastAbility= remainingAbility(maxEncodePower,abilityBitIndex,1);
                long nResFrameMask=getImageSizeMask();
                long nResolutionMask= abilityMaskFor(nLastAbility,this.view.selectedValue(R.id.sp_main_frame),nResFrameMask);
                // A resolution mask never goes negative, so this tests for at least one fitting
                // resolution.
                if (nResolutionMask > 0) {
                    Log.i("ly======", "onTouch: nLastAbility:"+nLastAbility);
                    fillSpinnerFromMask(R.id.sp_main_resolution, nResolutionMask);
                } else {
                    Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.sp_main_frame:
            {
                long nLastAbility= remainingAbility(maxEncodePower,abilityBitIndex,1);
                int nRes = this.view.selectedValue(R.id.sp_main_resolution);
                // Frame rates for the current main resolution within the reserved budget. A
                // negative result shows the no-power message.
                fps = maxFrameFor(nLastAbility, nRes);
                if (fps < 0) {
                    Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                } else {
                    fillFrameSpinner(R.id.sp_main_frame, fps);
                }
                break;
            }
            case R.id.sp_sub_resolution:
            {
                int nRes = this.view.selectedValue(R.id.sp_main_resolution);
                int nFps = this.view.selectedValue(R.id.sp_main_frame);

                long nLastAbility= remainingAbility(maxEncodePower,nRes,nFps);

                // A main stream that already exceeds the budget leaves nothing for the sub stream,
                // so the list is not rebuilt.
                if (nLastAbility < 0) {
                    Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                    return false;
                }
                int   subResolutionMask= parseAbilityMask(nRes);
                // Sub resolutions are filtered at 1 fps, so every listed resolution fits at some
                // frame rate. The frame list is limited separately when the sub frame spinner is
                // touched.
                long  nResolutionMask= abilityMaskFor(nLastAbility,1,subResolutionMask);

                if (nResolutionMask <= 0) {
                    Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                } else {
                    fillSpinnerFromMask(R.id.sp_sub_resolution, nResolutionMask);
                }
                break;
            }
            case R.id.sp_sub_frame:
            {
                int nRes = this.view.selectedValue(R.id.sp_main_resolution);
                int nFps = this.view.selectedValue(R.id.sp_main_frame);
                long nLastAbility= remainingAbility(maxEncodePower,nRes,nFps);
                if (nLastAbility < 0) {
                    Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Offers sub frame rates up to the highest that fits for the current sub
                // resolution in the budget left after the main stream.
                fps = maxFrameFor(nLastAbility, this.view.selectedValue(R.id.sp_sub_resolution));
                if (fps < 0) {
                    Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                } else {
                    fillFrameSpinner(R.id.sp_sub_frame,fps);
                }
                break;
            }
        }
        return false;
    }
}
