package com.mobile.myeye.mainpage.maindevlist.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.bean.devlist.EventBusDevListUpdateInfo;
import com.lib.entity.PlayInfo;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.mobile.myeye.device.menu.view.DevMenuSettingActivity;
import com.mobile.myeye.monitor.view.MonitorActivity;
import com.xm.annkehome.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import c.k.a.j.b.AddDeviceActivity;

import app.DeviceManager;
import app.alarm.picvideo.presenter.AlarmDeviceActivity;
import app.base.BaseActivity;
import app.base.DeviceController;
import app.devicelist.ui.DeviceListAdapter;
import app.devicelist.ui.DeviceListAdapter2;
import app.listener.state.StateListener;
import app.share.DeviceShareActivity;
import app.share.contract.DeviceActionListener;
import app.ui.common.ActivityUtils;
import app.ui.dialog2.ModifyNameDialog;

/**
 * The Java front end's device list: the devices kept on this phone, each with its channels and
 * state, as a list (DeviceListAdapter) or as channel grids (DeviceListAdapter2). Each device's menu
 * renames or deletes it; its settings button opens its settings menu. Its alarm devices entry
 * opens the devices that may push alarms.
 */
public class DeviceListActivity extends BaseActivity<DeviceController>
        implements DeviceActionListener, StateListener, View.OnClickListener {
    /** Status code that leaves a low-power device's icon to its wake state (IdrDevice). */
    public static final int STATUS_BY_WAKE_STATE = 10003;
    public ExpandableListView listView;
    public DeviceListAdapter listAdapter;
    public DeviceListAdapter2 gridAdapter;
    public boolean gridMode;
    public int selectedPosition;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        findViewById(R.id.iv_switch_view).setOnClickListener(this);
        findViewById(R.id.tv_add_device).setOnClickListener(v -> startActivity(new Intent(this, AddDeviceActivity.class)));
        findViewById(R.id.tv_alarm_devices).setOnClickListener(v -> startActivity(new Intent(this, AlarmDeviceActivity.class)));
        listView = findViewById(R.id.elv_dev_list);

        List<SDBDeviceInfo> devices = DeviceManager.getInstance().getDevices();
        listAdapter = new DeviceListAdapter(this, devices, this, false);
        gridAdapter = new DeviceListAdapter2(this, devices, this, false, getResources().getDisplayMetrics().widthPixels);
        listAdapter.setStatusResolver(sn -> STATUS_BY_WAKE_STATE);
        gridAdapter.setStatusResolver(sn -> STATUS_BY_WAKE_STATE);
        listView.setOnGroupExpandListener(position -> devices.get(position).isGroupExpanded = true);
        listView.setOnGroupCollapseListener(position -> devices.get(position).isGroupExpanded = false);
        listView.setAdapter(listAdapter);
        // A channel row of the list opens its live view, as a channel tile of the grid does.
        listView.setOnChildClickListener((parent, v, group, child, id) -> {
            ArrayList<PlayInfo> playInfos = new ArrayList<>();
            playInfos.add(new PlayInfo(child, devices.get(group).getSN()));
            MonitorActivity.startMonitor(this, playInfos, false);
            return true;
        });

        DeviceManager.getInstance().loadDevices(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** A device was added: reads the devices anew. */
    @Subscribe
    public void onDevListUpdate(EventBusDevListUpdateInfo info) {
        DeviceManager.getInstance().loadDevices(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityUtils.setCurrentActivity(this);
    }

    /** The switch control: list of channels, or grid of channels. */
    @Override
    public void onClick(View v) {
        gridMode = !gridMode;
        listView.setAdapter(gridMode ? gridAdapter : listAdapter);
        expandAll();
    }

    /** A load, rename or delete is done: shows the devices as they now are, or the error code. */
    @Override
    public void onStateChanged(boolean success, int code) {
        if (!success) {
            Toast.makeText(this, getString(R.string.device_list_failed) + ":" + code, Toast.LENGTH_LONG).show();
        }
        listAdapter.setDevices(DeviceManager.getInstance().getDevices());
        gridAdapter.setDevices(DeviceManager.getInstance().getDevices());
        expandAll();
    }

    private void expandAll() {
        for (int i = 0; i < listView.getExpandableListAdapter().getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onDeviceSelected(int position) {
        selectedPosition = position;
    }

    @Override
    public void onModifyDevName(int position) {
        SDBDeviceInfo device = DeviceManager.getInstance().getDevices().get(position);
        ModifyNameDialog dialog = new ModifyNameDialog(this, device.getDeviceName());
        dialog.setListener(name -> DeviceManager.getInstance().renameDevice(device, name, this));
        dialog.show();
    }

    @Override
    public void onDeleteDevice(int position) {
        SDBDeviceInfo device = DeviceManager.getInstance().getDevices().get(position);
        new AlertDialog.Builder(this)
                .setTitle(device.getDeviceName())
                .setMessage(R.string.delete_device_confirm)
                .setPositiveButton(FunSDK.TS("OK"), (d, which) ->
                        DeviceManager.getInstance().deleteDevice(device.getSN(), this))
                .setNegativeButton(FunSDK.TS("Cancel"), null)
                .show();
    }

    /** Offered once the user signed in with an account: opens the device's share screen. */
    @Override
    public void onShareDevice(SDBDeviceInfo device) {
        Intent intent = new Intent(this, DeviceShareActivity.class);
        intent.putExtra("devId", device.getSN());
        startActivity(intent);
    }

    /** A tap on a device's picture opens or closes its channels. */
    @Override
    public void onDeviceClicked(int position) {
        if (listView.isGroupExpanded(position)) {
            listView.collapseGroup(position);
        } else {
            listView.expandGroup(position);
        }
    }

    @Override
    public void onOpenSettings(String devId) {
        Intent intent = new Intent(this, DevMenuSettingActivity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPlayConfigChanged(boolean playing, int channel, int mode, String deviceId) {
    }

    @Override
    public void onAlarmChanged(boolean enabled, int channel) {
    }

    @Override
    public void onRecordChanged(boolean enabled, int channel) {
    }

    @Override
    public void onChannelChanged(boolean isOnline, int channel) {
    }

    @Override
    public void onToggleAll(boolean isAll) {
    }

    @Override
    public void onSwitchChanged(boolean isOn, int channel) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSetPassword(boolean isOpen, String devMac) {
    }

    @Override
    public void onPlayStarted(int channel) {
    }

    @Override
    public void onChannelEvent(int groupPosition, int channel) {
    }
}
