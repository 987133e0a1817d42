/*
 * Lists no sound, the buzzer and the device's voice tips in one ListView and keeps one row marked.
 * onCreate starts two presenters for the device id and DeviceManager's current channel.
 * AlarmConfigPresenter loads the Detect.MotionDetect config, and VoiceTipPresenter loads the tip
 * list. showConfig waits until both are present, so whichever answer arrives last marks the
 * configured sound. A tap writes the voice flag, beep flag and voice type into the config, saves
 * it and marks the tapped row.
 */
package app.alarm.voice.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.entity.CommonAlarmConfig;
import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import app.DeviceManager;
import app.alarm.voice.adapter.VoiceTipAdapter;
import app.alarm.voice.contract.AlarmConfigCallback;
import app.alarm.voice.contract.VoiceTipUi;
import app.base.BaseActivity;
import app.base.DeviceController;

/**
 * The alarm sound of the current channel of a device: none, the buzzer or one of the device's voice
 * tips. A pick is saved in the channel's motion alarm config at once.
 */
public class VoiceTipActivity extends BaseActivity<DeviceController> implements VoiceTipUi, AlarmConfigCallback,
        AdapterView.OnItemClickListener {
    public static final String ALARM_CONFIG = "Detect.MotionDetect";
    public VoiceTipPresenter voiceTipPresenter;
    public AlarmConfigPresenter alarmConfigPresenter;
    public VoiceTipAdapter adapter;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_tip);
        XTitleBar<?> titleBar = findViewById(R.id.voice_title);
        titleBar.setTitleText(getString(R.string.alarm_sound));
        titleBar.setLeftClick(this);
        adapter = new VoiceTipAdapter(this, null);
        ListView list = findViewById(R.id.lv_voice_tips);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        int channel = DeviceManager.getInstance().channel;
        alarmConfigPresenter = new AlarmConfigPresenter(this, presenter.getDeviceId(), channel);
        alarmConfigPresenter.loadConfig(ALARM_CONFIG);
        voiceTipPresenter = new VoiceTipPresenter(this, presenter.getDeviceId(), channel);
        voiceTipPresenter.applyLanguage();
    }

    /** Marks a row: 0 no sound, 1 the buzzer, from 2 on a voice tip. */
    private void mark(int position) {
        // Row p from 2 on maps to tip p - 2, so row 3 selects tip 1; rows 0 and 1 leave every tip
        // unselected. The null check lets this run before the tips load.
        for (int i = 0; adapter.voiceTips != null && i < adapter.voiceTips.size(); i++) {
            adapter.voiceTips.get(i).selected = i == position - 2;
        }
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /** Marks the sound the config holds, once both the config and the tips are in. */
    private void showConfig() {
        CommonAlarmConfig config = alarmConfigPresenter.getAlarmConfig();
        if (config == null || adapter.voiceTips == null) {
            return;
        }
        // Beep on starts at row 1, otherwise row 0. With voice on, a tip whose type matches
        // overrides that choice, and if several tips match, the last one wins; a match at tip 0
        // marks row 2.
        int position = config.isBeepEnable() ? 1 : 0;
        for (int i = 0; config.isVoiceEnable() && i < adapter.voiceTips.size(); i++) {
            if (adapter.voiceTips.get(i).VoiceType == config.getVoiceType()) {
                position = i + 2;
            }
        }
        mark(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 turns both sounds off, row 1 turns only the beep on, and rows from 2 on turn only
        // the voice on with that tip's type.
        alarmConfigPresenter.setVoiceEnabled(position >= 2);
        alarmConfigPresenter.setBeepEnabled(position == 1);
        if (position >= 2) {
            alarmConfigPresenter.setVoiceType(adapter.voiceTips.get(position - 2).VoiceType);
        }
        alarmConfigPresenter.saveConfig();
        // The row is marked immediately, without waiting for the save's answer.
        mark(position);
    }

    @Override
    public void onVoiceTipLoaded() {
        // The presenter's list replaces the adapter's, and the row is marked now if the config has
        // already arrived.
        adapter.voiceTips = voiceTipPresenter.getVoiceTipType().voiceTipList;
        showConfig();
    }

    @Override
    public void onConfigLoaded(boolean success) {
        if (success) {
            showConfig();
        }
    }

    @Override
    public void onConfigSaved(boolean success) {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
