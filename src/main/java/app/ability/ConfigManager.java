package app.ability;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.ByteUtils;

/**
 * Answers whether a device has an ability, such as being on a "NotSupport..." list, from the
 * device's ability set (its "SystemFunction" config). Every listener hears every answer.
 */
public class ConfigManager implements IFunSDKResult {
    private static ConfigManager instance;
    private final List<ConfigListener> listeners = new ArrayList<>();
    /** The questions waiting for their device's reply, by request seq: devId, channel, key. */
    private final Map<Integer, Object[]> asked = new HashMap<>();
    private int handle;
    private int nextSeq;

    public interface ConfigListener {
        /** hit: the device's ability set holds key as true. */
        boolean onAbilityResult(String devId, int channel, String key, boolean hit);
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * Asks the device; key is "Group/Name" or a bare name looked up in every group. The last
     * argument is passed by every caller as true and changes nothing here.
     */
    public void checkNotSupport(String devId, int channel, String key, boolean ask) {
        asked.put(++nextSeq, new Object[]{devId, channel, key});
        handle = FunSDK.GetId(handle, this);
        FunSDK.DevGetConfigByJson(handle, devId, "SystemFunction", 4096, -1, 5000, nextSeq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        Object[] question = asked.remove(msgContent.seq);
        if (question == null) {
            return 0;
        }
        String key = (String) question[2];
        String name = key.substring(key.indexOf('/') + 1);
        boolean hit = false;
        if (msg.arg1 >= 0 && msgContent.pData != null) {
            JSONObject reply = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
            JSONObject groups = reply.getJSONObject(reply.getString("Name"));
            for (String group : groups.keySet()) {
                hit |= (name.equals(key) || key.equals(group + "/" + name))
                        && groups.getJSONObject(group).getBooleanValue(name);
            }
        }
        for (ConfigListener listener : new ArrayList<>(listeners)) {
            listener.onAbilityResult((String) question[0], (Integer) question[1], key, hit);
        }
        return 0;
    }
}
