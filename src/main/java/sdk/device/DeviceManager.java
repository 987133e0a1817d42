package sdk.device;

import android.os.Message;
import android.view.ViewGroup;

import com.lib.MsgContent;

import app.sdk.base.BaseManager;
import sdk.device.player.video.VideoPlayer;

/**
 * SDK side of the devices: their players.
 */
public class DeviceManager extends BaseManager {
    private static DeviceManager instance;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public VideoPlayer createPlayer(ViewGroup parent, String devId) {
        return new VideoPlayer(parent, devId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
