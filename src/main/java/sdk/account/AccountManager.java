/*
 * One shared instance turns SDK replies into device ids and states. login stores its listener and
 * requests the account's device list; the SYS_GET_DEV_INFO_BY_USER reply parses the records into
 * DeviceCache, refills devList with their serials and tells the listener. updateDevStates requests
 * each id's state and counts the replies down, and the reply that brings the count to zero calls
 * onComplete. Each call replaces the stored listener, so replies reach only the latest one.
 */
package sdk.account;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.entity.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import app.DeviceManager;
import app.data.ByteUtils;
import app.listener.state.StateListener;
import sdk.cache.DeviceCache;
import sdk.cache.DeviceInfoHolder;

/**
 * Signs in to the cloud account, keeps the ids of its devices and refreshes their online states.
 */
public class AccountManager extends BaseAccountManager {
    private static AccountManager instance;
    /**
     * getDevList hands out this list itself, so holders see it cleared and refilled on every
     * successful sign-in reply.
     */
    private final List<String> devList = new ArrayList<>();
    private StateListener loginListener;
    private AccountListener statesListener;
    private int pendingStates;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public List<String> getDevList() {
        return devList;
    }

    public void login(String userName, String password, StateListener listener) {
        loginListener = listener;
        FunSDK.SysGetDevList(userId, userName, password, 0);
    }

    public void updateDevStates(List<String> devIds, AccountListener listener) {
        statesListener = listener;
        // Three ids send three requests and set this to 3; replies bring it to 2, 1 and 0, and the
        // third reply calls onComplete. An empty list calls onComplete at once and sends nothing.
        pendingStates = devIds.size();
        if (pendingStates == 0) {
            listener.onComplete();
        }
        for (String devId : devIds) {
            FunSDK.SysGetDevState(userId, devId, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case FunSDK.SYS_GET_DEV_INFO_BY_USER:
                // A negative arg1 is a failure code: devList keeps its earlier ids and the
                // listener gets false with that code.
                if (msg.arg1 >= 0) {
                    DeviceManager.getInstance().getLoginInfo().accountLogin = true;
                    devList.clear();
                    for (SDBDeviceInfo info : DeviceCache.getInstance().putDevices(msgContent.pData, msg.arg1)) {
                        devList.add(ByteUtils.bytesToString(info.st_0_Devmac));
                    }
                }
                if (loginListener != null) {
                    loginListener.onStateChanged(msg.arg1 >= 0, msg.arg1);
                }
                break;
            case FunSDK.SYS_GET_DEV_STATE:
                DeviceInfoHolder holder = DeviceCache.getInstance().getDevice(msgContent.str);
                // A failed state reply leaves the cached state as it was but still counts toward
                // onComplete.
                if (holder != null && msg.arg1 >= 0) {
                    holder.setDevState(msg.arg1);
                }
                if (statesListener != null) {
                    statesListener.onDeviceUpdated(msgContent.str);
                    if (--pendingStates == 0) {
                        statesListener.onComplete();
                    }
                }
                break;
        }
        return 0;
    }
}
