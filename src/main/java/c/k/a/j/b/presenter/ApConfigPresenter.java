/*
 * Runs access-point network configuration through FunSDK and passes the results to a
 * ConfigCallback. The constructor registers the presenter for SDK results under msgId, and
 * startApConfig sends the request under that id. Replies arrive in OnFunSDKResult. Message 5106
 * stops configuration and delivers the decoded config. Message 5004 posts a device-list update and
 * reports the added device. That path reads deviceInfo, which this class never assigns, so the
 * caller must set it first.
 */
package c.k.a.j.b.presenter;

import android.os.Message;

import c.k.a.j.b.callback.ConfigCallback;
import app.core.client.task.TaskExecutor;
import app.data.ByteUtils;
import app.ui.common.ActivityUtils;
import app.shared.base.ErrorReporter;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bean.devlist.EventBusDevListUpdateInfo;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import org.greenrobot.eventbus.EventBus;

public class ApConfigPresenter implements IFunSDKResult {
    public int msgId;
    public ConfigCallback listener;
    public SDBDeviceInfo deviceInfo;

    public ApConfigPresenter(ConfigCallback listener) {
        this.listener = listener;
        // The id returned for this presenter is the one startApConfig passes to DevStartAPConfig.
        msgId = FunSDK.GetId(msgId, this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent info) {
        switch (msg.what) {
            case 5004: {
                ActivityUtils.dismissLoading();
                // A non-negative arg1 counts as success; a negative value goes to the error
                // reporter.
                if (msg.arg1 >= 0) {
                    //通知设备列表更新Ui
                    EventBusDevListUpdateInfo updateInfo = new EventBusDevListUpdateInfo();
                    updateInfo.setDevListState(5);
                    updateInfo.setSdbDeviceInfo(deviceInfo);
                    EventBus.getDefault().post(updateInfo);
                    if (listener != null) {
                        // The device id given to the listener is the MAC byte field turned into a
                        // string.
                        listener.onDeviceAdded(ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
                    }
                } else {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, info.str, true);
                }
                break;
            }
            case 5106: {
                // Stops the AP session as soon as a config arrives, before the payload is decoded.
                stopApConfig();
                SDK_CONFIG_NET_COMMON_V2 config = new SDK_CONFIG_NET_COMMON_V2();
                // fillStruct copies the raw pData bytes into the struct's fields.
                ByteUtils.fillStruct(config, info.pData);
                if (listener != null) {
                    listener.onConfigReceived(config);
                }
                break;
            }
        }
        return 0;
    }

    public void startApConfig(String ssid, String password, String dns1, String dns2, int gateway, String key) {
        FunSDK.DevStartAPConfig(msgId, 2, ssid, password, dns1, dns2, gateway, 0, key, -1);
    }

    public void stopApConfig() {
        // The stop call is handed to TaskExecutor rather than run inline in the caller.
        TaskExecutor.getInstance().execute(() -> {
            FunSDK.DevStopAPConfig();
        });
    }

}
