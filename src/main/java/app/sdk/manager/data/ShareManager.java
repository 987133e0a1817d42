package app.sdk.manager.data;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.sdk.bean.SensorInfoBean;
import com.mobile.myeye.MyEyeApplication;

import java.io.File;

import app.data.ByteUtils;
import app.sdk.base.BaseManager;
import app.util.PathUtils;

/**
 * The lenses of a multi-lens camera's channel: sets the lens that gives the main picture (its
 * config Camera.MultiLens) and tells the listener the config the device then holds.
 */
public class ShareManager extends BaseManager {
    private static final String MULTI_LENS = "Camera.MultiLens";

    public interface ShareListener {
        /** The device's lens config, read by notifyMode. */
        void onSensorInfo(String deviceId, SensorInfoBean bean);

        /** Whether the device's main picture comes from the lens notifyMode was given. */
        void onSensorState(String deviceId, boolean on);
    }

    private final ShareListener listener;
    private String devId;

    private ShareManager(ShareListener listener) {
        this.listener = listener;
    }

    public static ShareManager create(ShareListener listener) {
        return new ShareManager(listener);
    }

    /** Saves a picture of the player with handle index in the pictures folder. */
    public void saveFile(int index, int channel) {
        FunSDK.MediaSnapImage(index, PathUtils.getImageDir(MyEyeApplication.appContext) + File.separator
                + channel + "_" + System.currentTimeMillis() + ".jpg", 0);
    }

    /** Makes lens mode give the channel's main picture; notify also calls notifyMode. */
    public void switchMode(String devId, int mode, int channel, boolean notify) {
        SensorInfoBean bean = new SensorInfoBean();
        bean.SensorMain = mode;
        FunSDK.DevSetConfigByJson(userId, devId, MULTI_LENS, HandleConfigData.getSendData(MULTI_LENS,
                "0x00000001", bean), channel, 5000, mode);
        if (notify) {
            notifyMode(devId, mode, channel);
        }
    }

    /**
     * Sets lens mode as the channel's main one and reads the config back for the listener, which is
     * told whether lens mode is the main one.
     */
    public void notifyMode(String devId, int mode, int channel) {
        this.devId = devId;
        switchMode(devId, mode, channel, false);
        FunSDK.DevGetConfigByJson(userId, devId, MULTI_LENS, 4096, channel, 5000, mode);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent content) {
        HandleConfigData<SensorInfoBean> data = new HandleConfigData<>();
        if (msg.what == FunSDK.DEV_GET_JSON && msg.arg1 >= 0
                && data.getDataObj(ByteUtils.bytesToString(content.pData), SensorInfoBean.class)) {
            listener.onSensorInfo(devId, data.getObj());
            listener.onSensorState(devId, data.getObj().SensorMain == content.seq);
        }
        return 0;
    }
}
