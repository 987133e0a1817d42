package app.sdk.manager.data;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;

import java.util.HashMap;
import java.util.Map;

import app.data.ByteUtils;
import app.sdk.base.BaseManager;

/**
 * Gets one device's configs: the reply to each request goes to that request's callback, the config
 * reply text on success, else the SDK error code.
 */
public class DataManager extends BaseManager {
    private final String devId;
    private final Map<Integer, DataRequest> pending = new HashMap<>();
    private int nextSeq;

    public DataManager(String devId) {
        this.devId = devId;
    }

    public void execute(DataRequest request) {
        pending.put(++nextSeq, request);
        FunSDK.DevGetConfigByJson(userId, devId, request.key, 4096, -1, request.timeout, nextSeq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent content) {
        DataRequest request = pending.remove(content.seq);
        if (request != null && msg.arg1 < 0) {
            request.callback.onFailure(devId, content.seq, content.str, msg.arg1);
        } else if (request != null) {
            request.callback.onSuccess(devId, content.seq, ByteUtils.bytesToString(content.pData));
        }
        return 0;
    }
}
