/*
 * Edits the record settings of one device. A RecordSettingPresenter decides which configs to read
 * and how they map onto the spinners and seek bars, while this activity owns all FunSDK traffic.
 * onCreate pins the device id, wires the spinners and seek bars to the presenter and registers an
 * SDK handle before loadConfigs runs. Each read is sent with its index in requested as the seq, so
 * its reply finds the matching ConfigMessage and passes the parsed data to the presenter. Save
 * sends every config in saved and counts the replies down; the screen closes when all succeed,
 * while a failure stops the count and shows an error toast.
 */
package app.client.main.setting.record.presenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bean.DEV_RecordJSON_JSON;
import com.lib.bean.HandleConfigData;
import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.DeviceManager;
import app.base.BaseActivity;
import app.base.DeviceController;
import app.client.core.module.record.view.RecordPlaybackCallback;
import app.data.ByteUtils;
import app.model.ConfigMessage;

/**
 * Record settings of the current device and channel: the recorded stream, the record mode, the
 * pre-record seconds and the file length. RecordSettingPresenter edits the configs this screen reads;
 * Save writes back each config it read with readConfigToSave.
 */
public class RecordSettingActivity extends BaseActivity<DeviceController> implements RecordPlaybackCallback,
        IFunSDKResult, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
    private RecordSettingPresenter recordPresenter;
    private String devId;
    private int handle;
    /** Every config read, by request seq, and those that Save writes. */
    private final List<ConfigMessage> requested = new ArrayList<>();
    private final List<ConfigMessage> saved = new ArrayList<>();
    /** The modes the mode spinners offer, in their order. */
    private final List<String> modes = new ArrayList<>();
    /**
     * Set replies still awaited; it is set to -1 after a failed reply, so later successes only
     * count further down and never reach zero.
     */
    private int saving;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_setting);
        // A device id given to this screen becomes DeviceManager's current device; without one,
        // the current device is kept.
        if (presenter.getDeviceId() != null) {
            DeviceManager.getInstance().curDevId = presenter.getDeviceId();
        }
        devId = DeviceManager.getInstance().curDevId;
        XTitleBar<?> titleBar = findViewById(R.id.record_setting_title);
        titleBar.setTitleText(getString(R.string.record_settings));
        titleBar.setLeftClick(this);
        recordPresenter = new RecordSettingPresenter(this);
        // A working copy of the modes: removeManualRecordMode drops entries here, while the
        // presenter's recordModes keeps its full order for index lookups.
        modes.addAll(Arrays.asList(recordPresenter.recordModes));
        ((Spinner) findViewById(R.id.sp_dev_video_setting_recording)).setOnItemSelectedListener(recordPresenter);
        for (int id : new int[]{R.id.sp_record_mode, R.id.sp_sub_record_mode}) {
            ((Spinner) findViewById(id)).setOnItemSelectedListener(this);
        }
        fillModes();
        for (int id : new int[]{R.id.st_0_iPreRecord, R.id.st_4_iPacketLength, R.id.st_sub_0_iPreRecord,
                R.id.st_sub_4_iPacketLength}) {
            ((SeekBar) findViewById(id)).setOnSeekBarChangeListener(this);
        }
        findViewById(R.id.btn_record_save).setOnClickListener(v -> save());
        // handle starts at 0 and takes the id the SDK returns for this listener; every request and
        // the UnRegUser in onDestroy use it.
        handle = FunSDK.GetId(handle, this);
        recordPresenter.loadConfigs();
    }

    private void fillModes() {
        // Names are translated by key through FunSDK.TS, and both spinners get the same list, so a
        // given position means the same mode in each.
        List<String> names = new ArrayList<>();
        for (String mode : modes) {
            names.add(FunSDK.TS(mode));
        }
        setSpinnerItems(R.id.sp_record_mode, names.toArray(new String[0]), null);
        setSpinnerItems(R.id.sp_sub_record_mode, names.toArray(new String[0]), null);
    }

    /** Hands a mode spinner's pick to the presenter as the index of that mode in its recordModes. */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Maps a position back through the mode's name: with modes [A, ManualRecord, B] reduced to
        // [A, B], position 1 is B, which is index 2 in recordModes.
        recordPresenter.onItemSelected(parent, view, Arrays.asList(recordPresenter.recordModes).indexOf(modes.get(position)), id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        recordPresenter.onSeekBarProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void read(ConfigMessage message) {
        requested.add(message);
        // The seq is the message's index in requested, so entries are only ever appended to that
        // list and its positions stay fixed.
        FunSDK.DevGetConfigByJson(handle, devId, message.name, 4096, message.channel, 5000, requested.size() - 1);
    }

    private void save() {
        // Counts the configs to be written, and each DEV_SET_JSON reply counts one down. With
        // saved empty, nothing is sent and nothing follows.
        saving = saved.size();
        for (ConfigMessage message : saved) {
            // Each body wraps the data that the last successful read stored in the message under
            // the config's full name for its channel.
            FunSDK.DevSetConfigByJson(handle, devId, message.name, HandleConfigData.getSendData(
                    HandleConfigData.getFullName(message.name, message.channel), "0x01", message.data),
                    message.channel, 5000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == FunSDK.DEV_GET_JSON) {
            // The parse type is message.type when set, otherwise the class of the data the message
            // already holds.
            ConfigMessage message = requested.get(msgContent.seq);
            HandleConfigData config = new HandleConfigData<>();
            boolean read = msg.arg1 >= 0 && config.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                    message.type != null ? message.type : message.data.getClass());
            if (read) {
                message.data = config.getObj();
            }
            // On a negative result or an unparsable body, the presenter gets null and the message
            // keeps its previous data.
            recordPresenter.handleResult(read, message.name, read ? message.data : null);
        } else if (msg.what == FunSDK.DEV_SET_JSON) {
            if (msg.arg1 < 0) {
                saving = -1;
                Toast.makeText(this, getString(R.string.error) + ":" + msg.arg1, Toast.LENGTH_LONG).show();
            } else if (--saving == 0) {
                Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        return 0;
    }

    @Override
    public void readConfigToSave(ConfigMessage configMessage) {
        // Added to saved before the read is sent, so a failed read can take it out again through
        // onConfigReadFailed.
        saved.add(configMessage);
        read(configMessage);
    }

    @Override
    public void readConfig(ConfigMessage configMessage) {
        read(configMessage);
    }

    @Override
    public void removeConfig(ConfigMessage configMessage) {
        // Removal uses ConfigMessage equality, and a message not in the list leaves the list
        // unchanged.
        saved.remove(configMessage);
    }

    /** The config could not be read, so it is not written back either. */
    @Override
    public void onConfigReadFailed(ConfigMessage configMessage) {
        removeConfig(configMessage);
    }

    /** Neither stream's config could be read: nothing to save. */
    @Override
    public void disableSave() {
        findViewById(R.id.btn_record_save).setEnabled(false);
    }

    @Override
    public void setSpinnerItems(int viewId, String[] items, int[] sizes) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) findViewById(viewId)).setAdapter(adapter);
    }

    @Override
    public void setSpinnerSelection(int viewId, int position) {
        ((Spinner) findViewById(viewId)).setSelection(position);
    }

    /** The device can't record by hand: the mode spinners drop that mode. */
    @Override
    public void removeManualRecordMode() {
        // Removed by name, so this has an effect only if that exact string is in the list; both
        // spinners are then refilled from the shorter list.
        modes.remove("ManualRecord");
        fillModes();
    }

    /** Only the main stream's settings are offered: no stream choice. */
    @Override
    public void hideStreamChoice() {
        findViewById(R.id.ll_record_stream).setVisibility(View.GONE);
    }

    /** The device has no stream choice for recording. */
    @Override
    public void hideRecordStreamConfig() {
        findViewById(R.id.ll_record_stream).setVisibility(View.GONE);
    }

    @Override
    public void setLabelText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    @Override
    public int getSeekBarProgress(int seekBarId) {
        return ((SeekBar) findViewById(seekBarId)).getProgress();
    }

    @Override
    public void setPreRecordAndPacketLength(int preRecord, int packetLength) {
        ((SeekBar) findViewById(R.id.st_0_iPreRecord)).setProgress(preRecord);
        ((SeekBar) findViewById(R.id.st_4_iPacketLength)).setProgress(packetLength);
    }

    @Override
    public void showRecordInfo(DEV_RecordJSON_JSON record) {
        showMode(R.id.sp_record_mode, record);
    }

    /** Shows the sub stream's own settings. */
    @Override
    public void updateRecordInfo(DEV_RecordJSON_JSON record) {
        findViewById(R.id.ll_sub_record).setVisibility(View.VISIBLE);
        showMode(R.id.sp_sub_record_mode, record);
        ((SeekBar) findViewById(R.id.st_sub_0_iPreRecord)).setProgress(record.getPreRecord());
        ((SeekBar) findViewById(R.id.st_sub_4_iPacketLength)).setProgress(record.getPacketLength());
    }

    private void showMode(int spinnerId, DEV_RecordJSON_JSON record) {
        // A mode missing from the current list leaves the spinner's selection as it was.
        if (modes.contains(record.getRecordMode())) {
            setSpinnerSelection(spinnerId, modes.indexOf(record.getRecordMode()));
        }
    }

    @Override
    public void playFile(ConfigMessage configMessage) {
    }

    @Override
    public void setTimeRange(int start, int end) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The SDK handle registered in onCreate is released after the base teardown.
        FunSDK.UnRegUser(handle);
    }
}
