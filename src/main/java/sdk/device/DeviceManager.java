package sdk.device;

import android.os.Message;

import com.lib.MsgContent;

import app.sdk.base.BaseManager;

/**
 * SDK side of the devices.
 */
public class DeviceManager extends BaseManager {
    private static DeviceManager instance;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
