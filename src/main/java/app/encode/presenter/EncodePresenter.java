/*
 * Drives the encode settings screen for the device and channel currently held by DeviceManager.
 * loadConfigs requests SystemFunction and Camera.Param, and queryEncodeSupport requests SystemInfo
 * and starts ConfigManager ability lookups. Config replies arrive in OnFunSDKResult, which tells
 * them apart by the config name in msgContent.str. Ability answers arrive in onAbilityResult,
 * which chains NotSupportEncodeConfig into NotSupportDayNightMode. The dayNightUnsupported flag
 * links that lookup to the SystemInfo reply, and release must be called to drop the SDK handle and
 * the listener registration.
 */
package app.encode.presenter;

import android.os.Message;

import app.DeviceManager;
import app.ability.ConfigManager;
import app.encode.contract.EncodeContract;
import app.encode.contract.EncodeView;
import app.core.ui.text.StringUtils2;
import app.data.ByteUtils;
import app.shared.base.ErrorReporter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.bean.SystemFunctionBean;
import com.lib.bean.SystemInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class EncodePresenter implements EncodeContract, ConfigManager.ConfigListener {

    /**
     * The initial value only seeds FunSDK.GetId; the constructor replaces it with the returned id,
     * which every request and release use.
     */
    public int handleId = 0xFF00FF;

    public ConfigManager configManager;

    public EncodeView view;

    /**
     * Set from the NotSupportDayNightMode lookup and read when SystemInfo arrives, so the
     * day/night entry stays hidden whichever of the two answers comes first.
     */
    public boolean dayNightUnsupported;

    public EncodePresenter(EncodeView view) {
        this.view = view;
        handleId = FunSDK.GetId(handleId, this);
        configManager = ConfigManager.getInstance();
        configManager.addListener(this);
    }

    @Override
    public void loadConfigs() {
        view.clearView();
        view.setLoading(true);
        view.setDigitalEncodeVisible(false);
        // The fifth argument carries the channel: -1 for SystemFunction, and the selected channel
        // for Camera.Param.
        FunSDK.DevGetConfigByJson(handleId, DeviceManager.getInstance().curDevId, "SystemFunction",
                4096, -1, 5000, 100);
        FunSDK.DevGetConfigByJson(handleId, DeviceManager.getInstance().curDevId, "Camera.Param",
                4096, DeviceManager.getInstance().channel, 5000, 100);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128:
                // Any reply clears the loading state, including a failure and the first of the two
                // requested configs.
                view.setLoading(false);
                if (msg.arg1 < 0) {
                    // Camera.Param not available: fall back to AVEnc.VideoColor
                    if ("Camera.Param".equals(msgContent.str) && msg.arg1 == -11406) {
                        // Retried once with AVEnc.VideoColor on the same channel; if that also
                        // returns -11406, the branch below marks video color unsupported.
                        FunSDK.DevGetConfigByJson(handleId, DeviceManager.getInstance().curDevId, "AVEnc.VideoColor",
                                4096,
                                DeviceManager.getInstance().channel, 5000, 0);
                    } else if ("AVEnc.VideoColor".equals(msgContent.str) && msg.arg1 == -11406) {
                        view.setVideoColorSupported(false);
                    } else {
                        // Every other failure, including other codes for these two configs, goes
                        // to the shared error reporter.
                        ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    // A reply with no payload changes nothing, so the view keeps the state
                    // clearView and the earlier replies left it in.
                    if (msgContent.pData != null && msgContent.pData.length > 0) {
                        if (msgContent.str.equals("SystemFunction")) {
                            HandleConfigData data = new HandleConfigData();
                            if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                                SystemFunctionBean systemFunctionBean = (SystemFunctionBean) data.getObj();
                                try {
                                    // The raw JSON is parsed a second time so the bean's
                                    // SupportDigitalEncode is read only when the device actually
                                    // sent that key; when the key is absent, encode settings stay
                                    // enabled.
                                    JSONObject object = new JSONObject(ByteUtils.bytesToString(msgContent.pData));
                                    if (object.has("SystemFunction")) {
                                        JSONObject jsonObject = object.getJSONObject("SystemFunction");
                                        if (jsonObject.has("OtherFunction")) {
                                            JSONObject otherFunction = jsonObject.getJSONObject("OtherFunction");
                                            if (otherFunction.has("SupportDigitalEncode")) {
                                                boolean bDigitalEncode = systemFunctionBean.OtherFunction.SupportDigitalEncode;
                                                if (!bDigitalEncode) {
                                                    // Only ever disables; nothing in this class turns
                                                    // the settings back on after clearView.
                                                    view.setEncodeSettingsEnabled(false);
                                                }
                                            }
                                        }

                                    }
                                } catch (JSONException e) {
                                    // A malformed payload is only printed, which leaves the
                                    // settings as they were.
                                    e.printStackTrace();
                                }
                            }
                        } else if (msgContent.str.equals("SystemInfo")) {
                            HandleConfigData data = new HandleConfigData();
                            if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                                SystemInfoBean systemInfoBean = (SystemInfoBean) data.getObj();
                                // The day/night entry shows only when the channel lies past the
                                // video inputs and day/night mode is supported. For example, with
                                // 4 video inputs, channel 4 shows it and channel 3 does not.
                                if (DeviceManager.getInstance().channel > (systemInfoBean.getVideoInChannel() - 1)
                                        && !dayNightUnsupported) {
                                    view.setDayNightVisible(true);
                                } else {
                                    view.setDayNightVisible(false);
                                }
                            }
                        } else if ("Camera.Param".equals(msgContent.str) || "AVEnc.VideoColor".equals(msgContent.str)) {
                            // A successful reply for either color config counts as support, so the
                            // fallback request reaches the same result.
                            view.setVideoColorSupported(true);
                        }
                    }
                }
                break;
        }
        // Every message returns 0, whatever its type or outcome.
        return 0;
    }

    @Override
    public void queryEncodeSupport() {
        FunSDK.DevGetConfigByJson(handleId, DeviceManager.getInstance().curDevId, "SystemInfo",
                4096, -1, 5000, 0);
        // The answer comes back later through onAbilityResult, which then starts the day/night
        // lookup.
        configManager.checkNotSupport(DeviceManager.getInstance().curDevId,
                DeviceManager.getInstance().channel, "NotSupportEncodeConfig", true);
    }

    @Override
    public void release() {
        // Pairs with GetId and addListener in the constructor; the view should not be used after
        // this call.
        FunSDK.UnRegUser(handleId);
        configManager.removeListener(this);
    }

    @Override
    public boolean onAbilityResult(String devId, int channel, String config, boolean hit) {
        if (StringUtils2.isEqual(config, "NotSupportEncodeConfig")) {
            if (hit) {
                view.setEncodeSettingsEnabled(false);
            }
            // The day/night lookup starts whether or not encode config was hit, so both abilities
            // are always checked in this order.
            configManager.checkNotSupport(DeviceManager.getInstance().curDevId,
                    DeviceManager.getInstance().channel, "NotSupportDayNightMode", true);
        } else if (StringUtils2.isEqual(config, "NotSupportDayNightMode")) {
            // A failed lookup clears the flag, so the entry is left as SystemInfo set it.
            dayNightUnsupported = hit;
            if (hit) {
                // Hides the entry even if SystemInfo already showed it; a later SystemInfo reply
                // also reads the flag and keeps it hidden.
                view.setDayNightVisible(false);
            }
        }
        return false;
    }
}
