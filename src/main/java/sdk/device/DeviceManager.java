/*
 * One shared instance creates a new player on each call and one DataManager per device id, reused
 * after the first request; it handles no SDK replies and returns 0 for each.
 */
package sdk.device;

import android.os.Message;
import android.view.ViewGroup;

import com.lib.MsgContent;

import java.util.HashMap;
import java.util.Map;

import app.sdk.base.BaseManager;
import app.sdk.manager.data.DataManager;
import sdk.device.player.video.VideoPlayer;

/**
 * SDK side of the devices: their players and config requests.
 */
public class DeviceManager extends BaseManager {
    private static DeviceManager instance;
    private final Map<String, DataManager> dataManagers = new HashMap<>();

    /** Told the outcome of a request: the reply's object, or the error code. */
    public interface ResultCallback {
        void onSuccess(String id, int seq, Object obj);

        void onFailure(String id, int seq, String msg, int errCode);
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public VideoPlayer createPlayer(ViewGroup parent, String devId) {
        // Each call adds another SurfaceView to parent; the player's destroyPlay removes it again.
        return new VideoPlayer(parent, devId);
    }

    public DataManager getDataManager(String devId) {
        // computeIfAbsent calls new DataManager(devId) only for an id not yet in the map.
        return dataManagers.computeIfAbsent(devId, DataManager::new);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
