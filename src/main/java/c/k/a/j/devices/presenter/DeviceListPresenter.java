/*
 * Presents the wireless alarm device list of DeviceManager's current device. requestSystemFunction
 * fetches SystemFunction, and if the reply shows Consumer433Alarm support, the list config
 * Consumer.AddedAlarmDev is fetched, parsed and handed to the callback; otherwise the activity
 * closes. sendCommand sends a consumer command, and its 5131 result is parsed back into the shared
 * command object; any successful result fetches the list again. refreshDevices also fetches the
 * list again, limited by a ten-second window and the busy flag. pairingMode makes the next list
 * result open the rename dialog.
 */
package c.k.a.j.devices.presenter;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.DeviceManager;
import c.k.a.j.devices.view.DeviceListCallback;
import c.k.a.j.devices.view.DeviceListView;
import app.core.main.utils.AlarmEventText;
import app.core.ui.text.StringUtils2;
import app.ui.common.ActivityUtils;
import app.shared.base.ErrorReporter;
import app.data.ByteUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.bean.SystemFunctionBean;
import com.lib.entity.OPConsumerProCmd;
import com.lib.entity.RemoteDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the alarm device list for DeviceManager's current device. It checks system function
 * support, fetches the list and sends consumer commands through sendCommand.
 */
public class DeviceListPresenter implements DeviceListView {
    public DeviceListCallback callback;
    /**
     * Reused for every command: sendCommand fills it before sending and the 5131 handler parses
     * into it, so only one command's state is held at a time.
     */
    public OPConsumerProCmd command;
    public SystemFunctionBean systemFunction;
    /**
     * Size of the last parsed list, starting at 0 before any list result.
     */
    public int deviceCount;
    /**
     * Cleared and then replaced by a new parsed list when a list result arrives, so a list
     * returned earlier by getDevices may be left empty.
     */
    public List<RemoteDeviceInfo> devices;
    /**
     * Set through setPairingMode. A value of 1 is consumed and reset to 0 by the next list result.
     */
    public int pairingMode;
    /**
     * True from an accepted refreshDevices request until the next SDK result. While it is set,
     * refreshDevices returns without sending.
     */
    public boolean busy = false;
    /**
     * Time in milliseconds of the last accepted refresh. Its value of 0 lets the first refresh
     * pass the ten-second check.
     */
    public long lastRequestTime = 0;
    /**
     * Replaced in the constructor by the id FunSDK.GetId returns for this listener, and passed
     * with every request.
     */
    public int handle = 0XFF00FF;


    public DeviceListPresenter(DeviceListCallback callback) {
        this.callback = callback;
        this.command = new OPConsumerProCmd();
        this.systemFunction = new SystemFunctionBean();
        handle = FunSDK.GetId(handle, this);
        this.devices = new ArrayList<>();
    }

    @Override
    public List<RemoteDeviceInfo> getDevices() {
        return this.devices;
    }

    @Override
    public void sendCommand(String cmdName, String arg1, String arg2, int timeout) {
        command.setCmdName(cmdName);
        command.setArg1(arg1);
        command.setArg2(arg2);
        // Request 2012 carries the command serialised by getSendMsg.
        FunSDK.DevCmdGeneral(this.handle, DeviceManager.getInstance().curDevId, 2012, OPConsumerProCmd.CALSSNAME, 0, timeout, command.getSendMsg().getBytes(), -1, 0);
        // prepareLoading runs only when there is no current activity or it is finishing. The
        // waiting indicator is shown either way.
        if (ActivityUtils.getCurrentActivity() == null || ActivityUtils.getCurrentActivity().isFinishing()) {
            this.callback.prepareLoading();
        }
        this.callback.showWaiting(true, FunSDK.TS("Waiting2"));
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Results that arrive after the activity has started finishing are dropped before any view
        // update.
        if (((Activity) callback.getContext()).isFinishing()) {
            return 0;
        }
        this.callback.showWaiting(false, "");

        // busy is set by refreshDevices and cleared by the next result of any type, which ends
        // the refresh.
        if (this.busy) {
            this.busy = false;
            this.callback.setProgressVisible(false);
        }

        // Any negative code except -11406 is reported and ends handling. -11406 goes on into the
        // switch like a success.
        if (message.arg1 < 0 && message.arg1 != -11406) {
            ErrorReporter.getInstance().report(message.what, message.arg1, msgContent.str, true);
            return 0;
        }

        switch (message.what) {
            case 5128:
                if (StringUtils2.isEqual("Consumer.AddedAlarmDev", msgContent.str)) {
                    // With null pData the list stays empty, so deviceCount becomes 0 and an empty
                    // list is shown.
                    devices.clear();
                    if (msgContent.pData != null) {
                        devices = AlarmEventText.parseDeviceList(ByteUtils.bytesToString(msgContent.pData));
                    }
                    deviceCount = devices.size();
                    this.callback.showDevices(devices);
                    // A pending pairingMode of 1 selects position deviceCount once the list
                    // arrives. With three devices that is position 3, the highest position
                    // onItemClick accepts.
                    if (pairingMode == 1) {
                        pairingMode = 0;
                        this.callback.showRenameDialog(deviceCount);
                        return 0;
                    }
                } else if (msgContent.str.equals("SystemFunction")) {
                    // Missing data shows the not-supported message and closes the screen.
                    if (msgContent.pData == null || systemFunction == null) {
                        Toast.makeText(this.callback.getContext(), FunSDK.TS("No_Support_Wireless"), Toast.LENGTH_SHORT).show();
                        ((Activity) this.callback.getContext()).finish();
                        return 0;
                    }
                    String buffer = ByteUtils.bytesToString(msgContent.pData);
                    HandleConfigData<SystemFunctionBean> handleConfigData = new HandleConfigData<>();
                    if (!handleConfigData.getDataObj(buffer, SystemFunctionBean.class)) {
                        Toast.makeText(this.callback.getContext(), FunSDK.TS("Json_Parse_F"), Toast.LENGTH_SHORT).show();
                        ((Activity) this.callback.getContext()).finish();
                        return 0;
                    }
                    systemFunction = handleConfigData.getObj();
                    // Only devices with Consumer433Alarm get the list request. Others close the
                    // screen with the same message as missing data.
                    if (systemFunction.AlarmFunction.Consumer433Alarm) {
                        this.callback.prepareLoading();
                        this.callback.setProgressVisible(false);
                        this.callback.showWaiting(true, FunSDK.TS("Waiting2"));
                        FunSDK.DevGetConfigByJson(this.handle, DeviceManager.getInstance().curDevId, "Consumer.AddedAlarmDev", 4096, -1, 5000, 0);
                    } else {
                        Toast.makeText(this.callback.getContext(), FunSDK.TS("No_Support_Wireless"), Toast.LENGTH_SHORT).show();
                        ((Activity) this.callback.getContext()).finish();
                    }
                }
                break;
            case 5131:
                // Results with no data, or that fail to parse, end here; the waiting indicator was
                // already hidden above.
                if (msgContent.pData == null || !this.command.onParse(ByteUtils.bytesToString(msgContent.pData))) {
                    return 0;
                }
                if (this.command.getRet() >= 0) {
                    // Of the four name checks only the StartAddDev match decides the outcome, so
                    // the success toast appears only for that command. Every command with a
                    // non-negative ret fetches the list again below.
                    if (!StringUtils2.isEqual(this.command.getCmdName(), "StopAddDev")
                            && !StringUtils2.isEqual(this.command.getCmdName(), "DeleteDev")
                            && !StringUtils2.isEqual(this.command.getCmdName(), "ChangeDevName")
                            && StringUtils2.isEqual(this.command.getCmdName(), "StartAddDev")) {
                        Toast.makeText(this.callback.getContext(), FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                    }
                    FunSDK.DevGetConfigByJson(this.handle, DeviceManager.getInstance().curDevId, "Consumer.AddedAlarmDev", 4096, -1, 5000, 0);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void requestSystemFunction() {
        // Starts the flow. The 5128 SystemFunction result decides whether the list is fetched or
        // the screen closes.
        this.callback.prepareLoading();
        this.callback.setProgressVisible(false);
        this.callback.showWaiting(true, FunSDK.TS("Waiting2"));
        FunSDK.DevGetConfigByJson(this.handle, DeviceManager.getInstance().curDevId, "SystemFunction", 1024, -1, 5000, 100);
    }

    @Override
    public int getDeviceCount() {
        return this.deviceCount;
    }

    @Override
    public void refreshDevices() {
        long currentTime = System.currentTimeMillis();
        // There are three outcomes. If busy is set, the call returns silently. If it is not set
        // and less than 10 s has passed since the last accepted refresh, the too-frequent notice
        // is shown. Otherwise the request goes out. For example, with an accepted refresh at 0 s,
        // one at 5 s is refused and one at 11 s is sent.
        if (currentTime - lastRequestTime > 10 * 1000 || busy) {
            if (busy) {
                return;
            }
        } else {
            this.callback.showTooFrequent();
            return;
        }
        // The timestamp and busy are set only for accepted refreshes, so refused calls don't
        // extend the window.
        lastRequestTime = currentTime;
        busy = true;
        if (ActivityUtils.getCurrentActivity() == null || ActivityUtils.getCurrentActivity().isFinishing()) {
            this.callback.prepareLoading();
        }
        this.callback.showWaiting(true, FunSDK.TS("Waiting2"));
        FunSDK.DevGetConfigByJson(this.handle, DeviceManager.getInstance().curDevId, "Consumer.AddedAlarmDev", 4096, -1, 5000, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position - 1 >= this.devices.size()) {
            return;
        }
        this.callback.showRenameDialog(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returning true consumes the long press, so Android does not also deliver a normal click.
        this.callback.showDeviceMenu(position);
        return true;
    }

    @Override
    public void setPairingMode(int mode) {
        this.pairingMode = mode;
    }
}
