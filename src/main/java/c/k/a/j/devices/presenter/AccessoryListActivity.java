package c.k.a.j.devices.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.entity.RemoteDeviceInfo;
import com.mobile.myeye.view.MyListView;
import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseActivity;
import app.base.DeviceController;
import c.k.a.j.devices.view.DeviceListCallback;
import c.k.a.j.devices.view.DeviceListView;

/**
 * The wireless (433 MHz) alarm accessories of DeviceManager's current device: pull the list down to
 * refresh it, pair a new one, tap one to rename it, hold one to rename or delete it. List positions
 * count from 1: position 0 is the list's refresh header.
 */
public class AccessoryListActivity extends BaseActivity<DeviceController> implements DeviceListCallback,
        View.OnClickListener {
    public DeviceListView listPresenter;
    private MyListView listView;
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessory_list);
        XTitleBar<?> titleBar = findViewById(R.id.accessory_title);
        titleBar.setTitleText(getString(R.string.wireless_accessories));
        titleBar.setLeftClick(this);
        listPresenter = new DeviceListPresenter(this);
        listView = findViewById(R.id.lv_accessories);
        listView.setAdapter(adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(listPresenter);
        listView.setOnItemLongClickListener(listPresenter);
        listView.setRefreshListener(listPresenter);
        findViewById(R.id.btn_start_pairing).setOnClickListener(this);
        findViewById(R.id.btn_stop_pairing).setOnClickListener(this);
        listPresenter.requestSystemFunction();
    }

    /** Pairing: once an accessory pairs, the list that follows selects it (the last) to name it. */
    @Override
    public void onClick(View v) {
        boolean start = v.getId() == R.id.btn_start_pairing;
        listPresenter.setPairingMode(start ? 1 : 0);
        listPresenter.sendCommand(start ? "StartAddDev" : "StopAddDev", "", "", start ? 60000 : 5000);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDeviceMenu(int position) {
        RemoteDeviceInfo device = listPresenter.getDevices().get(position - 1);
        new AlertDialog.Builder(this).setTitle(device.DevName)
                .setItems(new String[]{getString(R.string.rename), getString(R.string.delete)}, (dialog, which) -> {
                    if (which == 0) {
                        showRenameDialog(position);
                    } else {
                        listPresenter.sendCommand("DeleteDev", device.DevID, "", 5000);
                    }
                }).show();
    }

    @Override
    public void showDevices(List<RemoteDeviceInfo> devices) {
        names.clear();
        for (RemoteDeviceInfo device : devices) {
            names.add(device.DevName);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showWaiting(boolean visible, String message) {
        if (visible) {
            showLoading(message);
        } else {
            dismissLoading();
        }
    }

    /** The refresh header's progress: hidden ends a pull refresh. */
    @Override
    public void setProgressVisible(boolean visible) {
        if (!visible) {
            listView.onRefreshComplete();
        }
    }

    /** Called when a pull refresh is refused as too soon after the last: it ends and says so. */
    @Override
    public void showTooFrequent() {
        listView.onRefreshComplete();
        Toast.makeText(this, R.string.refresh_too_frequent, Toast.LENGTH_SHORT).show();
    }

    /** Asks for a new name of the accessory at the position. */
    @Override
    public void showRenameDialog(int position) {
        RemoteDeviceInfo device = listPresenter.getDevices().get(position - 1);
        EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setText(device.DevName);
        new AlertDialog.Builder(this).setTitle(R.string.rename).setView(input)
                .setPositiveButton(R.string.confirm, (dialog, which) ->
                        listPresenter.sendCommand("ChangeDevName", device.DevID, input.getText().toString(), 5000))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /** The loading dialog is made when it first shows. */
    @Override
    public void prepareLoading() {
    }
}
