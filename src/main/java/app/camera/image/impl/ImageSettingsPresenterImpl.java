/*
 * Loads a device's Camera.Param (picture flip and mirror) and AVEnc.VideoColor (brightness,
 * contrast, saturation, gain) configs through FunSDK, hands the parsed values to the view, and
 * writes edited values back. Requests go out with the handle from getSdkHandle, and each reply
 * comes back asynchronously to OnFunSDKResult, which tells get replies (5128) from set replies
 * (5129) and the two configs apart by msgContent.str. The parsed objects stay in videoColor and
 * imageConfig, so a save sends nothing until a matching load has created them.
 */
package app.camera.image.impl;

import android.os.Message;
import android.widget.Toast;

import app.DeviceManager;
import app.camera.image.api.ImageSettingsPresenter;
import app.camera.image.api.ImageSettingsView;
import app.ui.common.ActivityUtils;
import app.shared.base.ErrorReporter;
import app.data.ByteUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.entity.AVEncVideoColor;
import com.lib.entity.ImageConfig;

public class ImageSettingsPresenterImpl implements ImageSettingsPresenter, IFunSDKResult {
    /**
     * Static, so each constructor sets it and every instance shares it; ImageConfig is built with
     * this name.
     */
    public static String configName;
    public ImageSettingsView view;
    /**
     * Starting value handed to FunSDK.GetId; getSdkHandle overwrites it with what GetId returns,
     * and release unregisters that value.
     */
    public int sdkHandle = 0xFF00FF;
    /**
     * One flag for both configs: the first failed get reply, whichever config it is for, is
     * dropped silently, and only later failures reach the view or ErrorReporter. Example:
     * Camera.Param fails first and is ignored, then AVEnc.VideoColor fails with -11406, so
     * onConfigNotSupported runs.
     */
    public boolean firstResultSeen = false;

    public AVEncVideoColor videoColor;
    public ImageConfig imageConfig;


    public ImageSettingsPresenterImpl(ImageSettingsView view) {
        this.view = view;
        configName = "Camera.Param";
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // config get result
            case 5128: {
                // A negative arg1 marks a failed get; the break at the end of this block keeps
                // failed replies away from parsing.
                if(msg.arg1 < 0) {
                    if("AVEnc.VideoColor".equals(msgContent.str)) {
                        if(firstResultSeen) {
                            // Code -11406 goes to the view as unsupported; any other negative code
                            // is reported with the flag true.
                            if(msg.arg1 == -11406) {
                                view.onConfigNotSupported();
                            }else {
                                ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                            }
                        }else{
                            firstResultSeen = true;
                        }
                    }else if("Camera.Param".equals(msgContent.str)) {
                        if(firstResultSeen) {
                            if(msg.arg1 == -11406) {
                                view.onConfigNotSupported();
                            }else {
                                ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                            }
                        }else{
                            firstResultSeen = true;
                        }
                    }
                    break;
                }

                if("AVEnc.VideoColor".equals(msgContent.str)) {
                    // Load Contrast Brighness Saturation and Gain
                    if(videoColor == null) {
                        videoColor = new AVEncVideoColor("AVEnc.VideoColor");
                    }
                    // A return of 100 from onParse counts as success; parsing uses the current
                    // channel from DeviceManager.
                    if(videoColor.onParse(ByteUtils.bytesToString(msgContent.pData), DeviceManager.getInstance().channel) == 100) {
                        view.onVideoColorLoaded(videoColor.getBrightness(),
                                videoColor.getContrast(),
                                videoColor.getSaturation(),
                                videoColor.getGain());
                    }else{
                        // Clearing it on a failed parse makes saveVideoColor do nothing until a
                        // later reply parses.
                        videoColor = null;
                    }
                }else if("Camera.Param".equals(msgContent.str)) {
                    if(imageConfig == null) {
                        imageConfig = new ImageConfig(configName);
                    }
                    if(imageConfig.onParse(ByteUtils.bytesToString(msgContent.pData))== 100) {
                        view.onFlipMirrorLoaded(imageConfig.getPictureFlip(), imageConfig.getPicureMirror());
                    }
                }

                break;
            }

            // config set result
            case 5129:{
                // Ends the loading dialog shown by either save method, on failure as well as
                // success.
                ActivityUtils.dismissLoading();
                if(msg.arg1 < 0) {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
                }else{
                    Toast.makeText(view.getContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    if("Camera.Param".equals(msgContent.str)) {
                        // Only a Camera.Param save notifies the view; an AVEnc.VideoColor save
                        // shows just the toast.
                        view.onFlipMirrorSaved();
                    }
                }


                break;
            }


        }

        return 0;
    }

    @Override
    public void saveFlipMirror(int flip, int mirror) {
        // The new values go into the cached object from the last Camera.Param get, and that whole
        // object is sent.
        if(imageConfig != null) {
            imageConfig.setPictureFlip(flip);
            imageConfig.setPicureMirror(mirror);

            ActivityUtils.showLoading(FunSDK.TS("Saving2"));
            FunSDK.DevSetConfigByJson(getSdkHandle(),
                    DeviceManager.getInstance().curDevId,
                    "Camera.Param", imageConfig.getSendMsg(),
                    DeviceManager.getInstance().channel, 5000, 0);
        }
    }

    @Override
    public void onConfigChanged(String key, String json) {
    }

    @Override
    public void saveVideoColor(int brightness, int contrast, int saturation, int gain) {
        if(videoColor != null) {
            videoColor.setBrightness(brightness);
            videoColor.setContrast(contrast);
            videoColor.setSaturation(saturation);
            videoColor.setGain(gain);
            ActivityUtils.showLoading(FunSDK.TS("Saving2"));
            FunSDK.DevSetConfigByJson(getSdkHandle(),
                    DeviceManager.getInstance().curDevId,
                    "AVEnc.VideoColor", videoColor.getSendMsg(),
                    DeviceManager.getInstance().channel, 5000, 0);
        }
    }

    @Override
    public void loadConfig() {
        loadFlipMirror();

        FunSDK.DevGetConfigByJson(getSdkHandle(),
                DeviceManager.getInstance().curDevId,
                "AVEnc.VideoColor",
                4096,
                DeviceManager.getInstance().channel,
                5000, 0);
    }

    /**
     * Reads Camera.Param alone, as after another presenter saved its own copy of it.
     */
    public void loadFlipMirror() {
        FunSDK.DevGetConfigByJson(getSdkHandle(),
                DeviceManager.getInstance().curDevId,
                "Camera.Param",
                4096,
                DeviceManager.getInstance().channel,
                5000, 0);
    }

    /** The screen is gone: the SDK lets go of this presenter. */
    public void release() {
        // Uses the stored sdkHandle directly instead of calling GetId again.
        FunSDK.UnRegUser(sdkHandle);
    }

    /**
     * Synchronized so concurrent callers read and write sdkHandle together; each call passes the
     * stored value and this listener to GetId and keeps the result.
     */
    public synchronized int getSdkHandle() {
        return sdkHandle = FunSDK.GetId(sdkHandle, this);
    }
}
