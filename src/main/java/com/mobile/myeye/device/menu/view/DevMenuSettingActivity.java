/*
 * Builds the settings menu of one device as a list whose rows open settings screens. onCreate
 * settles the device id, titles the bar and adds eight fixed rows. It then starts two asynchronous
 * checks: ConfigManager's ability check for alarm accessories, answered in onAbilityResult, and an
 * SDK read of the PIR alarm config, answered in OnFunSDKResult. Each positive answer appends one
 * more row and refreshes the adapter, so those rows follow the fixed ones in the order the replies
 * arrive. The titles and screens lists stay parallel, and a tap uses its row position to pick the
 * screen.
 */
package com.mobile.myeye.device.menu.view;

import android.app.Activity;
import android.os.Message;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.mobile.myeye.setting.IPCAlarmActivity;
import com.xm.annkehome.R;
import com.xm.kotlin.device.devset.ability.view.XMDevAbilityActivity;
import com.xm.ui.widget.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import app.DeviceManager;
import app.ability.ConfigManager;
import c.k.a.j.devices.presenter.AccessoryListActivity;
import app.alarm.pir.impl.PirAlarmActivity;
import c.k.a.j.overlay.VideoWidgetActivity;
import app.client.main.setting.record.presenter.RecordSettingActivity;
import app.encode.presenter.EncodeActivity;
import app.camera.image.impl.ImageSettingsActivity;
import app.base.BaseActivity;
import app.base.DeviceController;
import app.network.presenter.NetworkActivity;
import app.device.timesync.DeviceSettingActivity;

/**
 * The settings menu of one device: a list of its settings screens. The device comes as extra
 * "devId" or, from the device list, as DeviceManager.curDevId.
 */
public class DevMenuSettingActivity extends BaseActivity<DeviceController> implements AdapterView.OnItemClickListener,
        ConfigManager.ConfigListener, IFunSDKResult {
    /**
     * Ability key sent to ConfigManager; onAbilityResult compares each reply's key against it.
     */
    private static final String ACCESSORIES = "AlarmFunction/Consumer433Alarm";
    /** Titles and screens of the list, in order; add a settings screen with addEntry. */
    public final List<String> titles = new ArrayList<>();
    public final List<Class<? extends Activity>> screens = new ArrayList<>();
    /**
     * Built on the titles list itself rather than a copy, so rows added to titles show up after
     * notifyDataSetChanged.
     */
    private ArrayAdapter<String> adapter;
    /** SDK user that asks whether the device has a PIR alarm. */
    public int handle;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_menu_setting);
        // A caller that passes no devId extra falls back to the device currently picked in the
        // device list.
        if (presenter.getDeviceId() == null) {
            presenter.setDeviceId(DeviceManager.getInstance().curDevId);
        }
        SDBDeviceInfo device = DeviceManager.getInstance().getDeviceInfo(presenter.getDeviceId());
        XTitleBar<?> titleBar = findViewById(R.id.dev_setting_title);
        // A device without stored info shows its id as the title.
        titleBar.setTitleText(device != null ? device.getDeviceName() : presenter.getDeviceId());
        titleBar.setLeftClick(this);

        addEntry(getString(R.string.device_abilities), XMDevAbilityActivity.class);
        addEntry(getString(R.string.record_settings), RecordSettingActivity.class);
        addEntry(getString(R.string.wired_network), NetworkActivity.class);
        addEntry(getString(R.string.video_widget), VideoWidgetActivity.class);
        addEntry(getString(R.string.alarm_settings), IPCAlarmActivity.class);
        addEntry(getString(R.string.device_about), DeviceSettingActivity.class);
        addEntry(getString(R.string.encode_image), EncodeActivity.class);
        addEntry(getString(R.string.image_settings), ImageSettingsActivity.class);
        ListView list = findViewById(R.id.lv_dev_settings);
        // The adapter must exist before the two checks below start, because both reply handlers
        // call notifyDataSetChanged on it.
        list.setAdapter(adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        ConfigManager.getInstance().addListener(this);
        // The answer arrives in onAbilityResult through the listener registered just above.
        ConfigManager.getInstance().checkNotSupport(presenter.getDeviceId(), -1, ACCESSORIES, true);
        // Registers this activity with the SDK under the returned id, so replies to requests made
        // with handle come to OnFunSDKResult until onDestroy unregisters it.
        handle = FunSDK.GetId(handle, this);
        FunSDK.DevGetConfigByJson(handle, presenter.getDeviceId(), "Alarm.PIR", 1024,
                DeviceManager.getInstance().channel, 5000, 0);
    }

    /** A device with wireless alarm accessories gets their entry. */
    @Override
    public boolean onAbilityResult(String devId, int channel, String key, boolean hit) {
        // Replies that are negative, carry another key, concern another device or arrive after the
        // screen is destroyed add nothing.
        if (hit && ACCESSORIES.equals(key) && devId.equals(presenter.getDeviceId()) && !isDestroyed()) {
            addEntry(getString(R.string.wireless_accessories), AccessoryListActivity.class);
            adapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Unregisters the SDK user first so no PIR reply reaches this screen once it is torn down.
        FunSDK.UnRegUser(handle);
        super.onDestroy();
    }

    /** A device with a PIR alarm config gets its entry. */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A non-negative arg1 for the Alarm.PIR config means the read worked, so the device has
        // that config; a failed read adds no row.
        if (msg.arg1 >= 0 && "Alarm.PIR".equals(msgContent.str)) {
            addEntry(getString(R.string.pir_alarm), PirAlarmActivity.class);
            adapter.notifyDataSetChanged();
        }
        return 0;
    }

    public void addEntry(String title, Class<? extends Activity> screen) {
        // Both lists grow together, so row i of titles always matches entry i of screens.
        titles.add(title);
        screens.add(screen);
    }

    /** Opens the picked settings screen for this device (extra "devId"). */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes screens exactly as it indexes titles, because addEntry keeps them
        // parallel.
        startDeviceActivity(screens.get(position));
    }
}
