/*
 * Reads and writes a camera's day/night colour through the "Camera.Param" config and works out
 * which light options the device offers. loadDayNightColor requests the config. Once it parses,
 * OnFunSDKResult queries either the camera ability or the per-channel camera ability, records
 * whether intelligent double light is supported, and asks ConfigManager about further ability
 * flags. Those answers return through onAbilityResult, which chains one more check and then passes
 * the collected flags to the UI. release removes the ConfigManager listener and unregisters the
 * handle.
 */
package app.camera.light.presenter;

import android.os.Message;

import app.camera.light.contract.CameraLightUi;
import app.camera.light.contract.CameraLightView;
import app.ability.ConfigManager;

import app.data.ByteUtils;
import app.DeviceManager;
import app.core.main.utils.AlarmEventText;
import app.core.ui.text.StringUtils2;
import app.ui.common.ActivityUtils;
import app.shared.base.ErrorReporter;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.ChannelCameraAbility;
import com.lib.bean.HandleConfigData;
import com.lib.entity.CameraAbility;
import com.lib.entity.ImageConfig;

public class CameraLightPresenter implements CameraLightView, ConfigManager.ConfigListener {
    public CameraLightUi ui;
    public String devId;
    public int channel;
    /**
     * Starts at 0 and is replaced in the constructor by the id that FunSDK.GetId returns for this
     * object; every request and UnRegUser use it.
     */
    public int handleKey;
    /**
     * Chooses which ability query runs after the config loads: true sends command 1360 "Camera",
     * and false sends 1362 "ChannelCameraAbility".
     */
    public boolean fromChannel;
    public ImageConfig imageConfig;
    /**
     * True only when getSupportIntellDoubleLight returns 1; it stays false if the ability reply
     * failed or could not be parsed.
     */
    public boolean doubleLightSupported;
    /**
     * Holds the matched flag of the SupportDoubleLightBulb ability check and is passed as the
     * third argument of showDoubleLightState.
     */
    public boolean softMaskEnabled;
    public final ConfigManager abilityManager;

    public CameraLightPresenter(CameraLightUi ui, String devId, int channel, boolean fromChannel) {
        this.ui = ui;
        this.devId = devId;
        this.channel = channel;
        this.fromChannel = fromChannel;

        abilityManager = ConfigManager.getInstance();
        // Once registered, onAbilityResult receives every ConfigManager ability result until
        // release removes the listener.
        abilityManager.addListener(this);

        this.handleKey = FunSDK.GetId(handleKey, this);
    }

    @Override
    public int getDayNightColor() {
        // -1 means no config has been loaded yet.
        return imageConfig == null ? -1 : imageConfig.getDayNightColor();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        switch (msg.what) {
            case 5129: {
                //保存设备配置返回
                if (msg.arg1 < 0) {
                    ActivityUtils.getCurrentActivity();
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    ui.onDayNightColorSaved();
                }
                break;
            }
            case 5128: {
                //获取设备配置
                if (msg.arg1 < 0) {
                    ActivityUtils.getCurrentActivity();
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    if (msgContent.str.equals("Camera.Param")) {
                        // The ImageConfig is created on the first reply and reused for later ones.
                        if (imageConfig == null) {
                            imageConfig = new ImageConfig("Camera.Param");
                        }
                        // Only a parse result of 100 moves on to the ability query; any other
                        // result shows a load error.
                        if (imageConfig.onParse(ByteUtils.bytesToString(msgContent.pData)) == 100) {
                            if (fromChannel) {
                                queryCameraAbility();
                            } else {
                                queryChannelAbility();
                            }
                        } else {
                            ui.showLoadError();
                        }
                    }
                }
                break;
            }
            case 5131: {
                //设备命令返回
                if (msgContent.str.equals("ChannelCameraAbility")) {
                    // Only a positive arg1 is parsed, but the SupportDoubleLightBulb check runs
                    // either way, so the chain continues even when the ability query fails.
                    if (msg.arg1 > 0) {
                        HandleConfigData<ChannelCameraAbility> config = new HandleConfigData();
                        if (config.getDataObj(ByteUtils.bytesToString(msgContent.pData), ChannelCameraAbility.class)) {
                            ChannelCameraAbility ability = config.getObj();
                            doubleLightSupported = ability.getSupportIntellDoubleLight() == 1;
                        }
                    }
                    //是否支持双光源
                    abilityManager.checkNotSupport(devId, channel, "SupportDoubleLightBulb", true);
                } else if (msgContent.str.equals("Camera")) {
                    if (msg.arg1 > 0) {
                        HandleConfigData<CameraAbility> config = new HandleConfigData<>();
                        if (config.getDataObj(ByteUtils.bytesToString(msgContent.pData), CameraAbility.class)) {
                            CameraAbility ability = config.getObj();
                            doubleLightSupported = ability.getSupportIntellDoubleLight() == 1;
                        }
                    }
                    // The "Camera" path goes straight to the soft-photosensitive check and skips
                    // the SupportDoubleLightBulb step, so softMaskEnabled keeps its earlier value.
                    abilityManager.checkNotSupport(devId, channel, "OtherFunction/SupportSoftPhotosensitive", true);
                }
                break;
            }
        }
        return 0;
    }

    public final void queryChannelAbility() {
        JSONObject object = new JSONObject();

        // The Name is built from the channel by AlarmEventText.formatChannelName.
        object.put("Name", AlarmEventText.formatChannelName("ChannelCameraAbility", channel));
        object.put("SessionID", "0x00000004");

        FunSDK.DevCmdGeneral(handleKey, devId, 1362, "ChannelCameraAbility", -1, 5000, object.toString().getBytes(), -1, 0);
    }

    public final void queryCameraAbility() {
        FunSDK.DevCmdGeneral(handleKey, devId, 1360, "Camera", -1, 5000, null, -1, 0);
    }

    @Override
    public void setDayNightColor(int dayNightColor) {
        if (imageConfig != null) {
            imageConfig.setDayNightColor(dayNightColor);
            // The change is written straight to the device, and onDayNightColorSaved follows a
            // successful reply. Nothing is sent before a config has loaded.
            FunSDK.DevSetConfigByJson(handleKey, devId, "Camera.Param", imageConfig.getSendMsg(), channel, 5000, 0);
        }
    }

    @Override
    public void loadDayNightColor() {
        FunSDK.DevGetConfigByJson(handleKey, devId, "Camera.Param", 1024, channel, 5000, 0);
    }

    @Override
    public void release() {
        // Removes the ability listener and unregisters the SDK handle.
        if (abilityManager != null) {
            abilityManager.removeListener(this);
        }
        FunSDK.UnRegUser(handleKey);
    }

    @Override
    public boolean onAbilityResult(String abilities, int channel, String matchedItem, boolean matched) {
        // Ability chain: the SupportDoubleLightBulb result is stored, and then
        // SoftPhotoSensitiveMask is checked on DeviceManager's current channel rather than this
        // presenter's channel. Either photosensitive answer ends the chain by showing the state.
        if (StringUtils2.isEqual(matchedItem, "SupportDoubleLightBulb")) {
            softMaskEnabled = matched;

            abilityManager.checkNotSupport(devId, DeviceManager.getInstance().channel, "SoftPhotoSensitiveMask", true);
        } else if (StringUtils2.isEqual(matchedItem, "SoftPhotoSensitiveMask")
                || StringUtils2.isEqual(matchedItem, "OtherFunction/SupportSoftPhotosensitive")) {
            // matched becomes the first argument, so the UI gets the photosensitive answer
            // together with the two stored flags.
            ui.showDoubleLightState(matched, doubleLightSupported, softMaskEnabled);
        }
        // Returns false for every item.
        return false;
    }
}
