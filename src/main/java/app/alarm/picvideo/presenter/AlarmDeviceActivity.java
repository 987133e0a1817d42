package app.alarm.picvideo.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.bean.SysDevAbilityInfoBean;
import com.mobile.myeye.setting.IPCAlarmActivity;
import com.xm.annkehome.R;

import java.util.List;

import alarm.adapter.AlarmDeviceAdapter;
import app.DeviceManager;
import app.alarm.callback.AbilityView;
import app.alarm.callback.DeviceAbilityClickListener;
import app.base.BaseActivity;
import app.base.DeviceController;

/**
 * The devices that may push alarms, each with its push settings, its alarm messages and its
 * cloud-storage state (from the abilities DeviceAbilityLoader loads). Opened from the device list;
 * a device's cloud line opens its channels' cloud storage.
 */
public class AlarmDeviceActivity extends BaseActivity<DeviceController>
        implements AbilityView, DeviceAbilityClickListener {
    public AlarmDeviceAdapter adapter;
    public DeviceAbilityLoader loader;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_device);
        RecyclerView list = findViewById(R.id.rv_alarm_dev);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlarmDeviceAdapter(this);
        adapter.setDeviceListener(this);
        adapter.setDevices(DeviceManager.getInstance().getDevices());
        list.setAdapter(adapter);
        loader = new DeviceAbilityLoader(this, adapter.devices);
        loader.reload(true);
    }

    @Override
    public void onAbilitiesLoaded(List<SysDevAbilityInfoBean> abilities) {
        adapter.setAbilities(abilities);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /** The push settings entry: the device's alarm settings. */
    @Override
    public void onPushSettingClick(View v, String devId, int position) {
        Intent intent = new Intent(this, IPCAlarmActivity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    /** The alarm messages entry. */
    @Override
    public void onMessageClick(View v, String devId, int position, boolean supportsCloud) {
        Intent intent = new Intent(this, AlarmPicVideoActivity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    /** The cloud line: the device's channels with their cloud storage. */
    @Override
    public void onCloudClick(View v, String devId, int position, SysDevAbilityInfoBean bean) {
        Intent intent = new Intent(this, ChannelCloudActivity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }
}
