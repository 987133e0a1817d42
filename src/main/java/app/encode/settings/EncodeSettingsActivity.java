package app.encode.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bean.JsonConfig;
import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.DeviceManager;
import app.base.BaseActivity;
import app.base.DeviceController;
import app.data.ByteUtils;
import app.model.ConfigMessage;
import app.shared.base.ErrorReporter;
import app.ui.settings.SettingsActions;

/**
 * Video encode settings of the current channel (DeviceManager.curDevId): resolution, frame rate and
 * quality of the main and sub stream, audio, sub video, codec and smart codec.
 * EncodeSettingsPresenter decides what the lists offer; this screen reads the configs it hands over
 * (readConfig to read, addConfig to read and save, dropConfig to save no more; for SystemFunction,
 * to hide the smart codec rows of a device without smart codecs), fills and reads the controls and
 * saves. A spinner holds a value beside each label: selectValue selects a value, selectedValue reads it,
 * and a check box gives 1 or 0.
 */
public class EncodeSettingsActivity extends BaseActivity<DeviceController> implements SettingsActions, IFunSDKResult {
    private static final int[] SPINNERS = {R.id.sp_main_resolution, R.id.sp_main_frame, R.id.sp_main_definition,
            R.id.sp_sub_resolution, R.id.sp_sub_frame, R.id.sp_sub_definition, R.id.sp_encode_mode, R.id.sp_smart_h264};
    public EncodeSettingsPresenter settings;
    /** The configs the save button writes. */
    public final List<ConfigMessage> saved = new ArrayList<>();
    private final Map<Integer, int[]> values = new HashMap<>();
    private int handle;
    private int saving;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encode_settings);
        XTitleBar<?> titleBar = findViewById(R.id.encode_title);
        titleBar.setTitleText(getString(R.string.encode_settings));
        titleBar.setLeftClick(this);
        handle = FunSDK.GetId(handle, this);
        settings = new EncodeSettingsPresenter(this);
        String[] qualities = getResources().getStringArray(R.array.encode_quality);
        int[] levels = {1, 2, 3, 4, 5, 6};
        setEntries(R.id.sp_main_definition, qualities, levels);
        setEntries(R.id.sp_sub_definition, qualities, levels);
        for (int id : SPINNERS) {
            Spinner spinner = findViewById(id);
            spinner.setOnTouchListener(settings);
            spinner.setOnItemSelectedListener(settings);
        }
        findViewById(R.id.ck_sub_video).setOnClickListener(v -> settings.toggleSubVideo());
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
        settings.loadVideoFormat();
        settings.loadConfigs();
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(handle);
        super.onDestroy();
    }

    public void save() {
        settings.readControls();
        saving = saved.size();
        for (ConfigMessage message : saved) {
            FunSDK.DevSetConfigByJson(handle, DeviceManager.getInstance().curDevId, message.name,
                    ((JsonConfig) message.data).getSendMsg(), message.channel, 5000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
        } else if (msg.what == FunSDK.DEV_GET_JSON) {
            settings.onConfigReceived(ByteUtils.bytesToString(msgContent.pData), msgContent.str);
        } else if (msg.what == FunSDK.DEV_SET_JSON && --saving == 0) {
            settings.onSaveSuccess();
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        }
        return 0;
    }

    /** Selects the entry of that value (a check box: 1 checked). */
    @Override
    public void selectValue(int viewId, int value) {
        View view = findViewById(viewId);
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(value == 1);
            return;
        }
        int[] entries = values.get(viewId);
        for (int i = 0; entries != null && i < entries.length; i++) {
            if (entries[i] == value) {
                ((Spinner) view).setSelection(i);
            }
        }
    }

    /** The selected entry's value (a check box: 1 checked), -1 with none. */
    @Override
    public int selectedValue(int viewId) {
        View view = findViewById(viewId);
        if (view instanceof CheckBox) {
            return ((CheckBox) view).isChecked() ? 1 : 0;
        }
        int position = ((Spinner) view).getSelectedItemPosition();
        int[] entries = values.get(viewId);
        return entries == null || position < 0 || position >= entries.length ? -1 : entries[position];
    }

    /** Fills a spinner: labels with their values. */
    @Override
    public void setEntries(int viewId, String[] labels, int[] entries) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        values.put(viewId, entries);
        ((Spinner) findViewById(viewId)).setAdapter(adapter);
    }

    @Override
    public void readConfig(ConfigMessage message) {
        FunSDK.DevGetConfigByJson(handle, DeviceManager.getInstance().curDevId, message.name, 4096,
                message.channel, 5000, 0);
    }

    @Override
    public void addConfig(ConfigMessage message) {
        saved.add(message);
        readConfig(message);
    }

    @Override
    public void dropConfig(ConfigMessage message) {
        saved.remove(message);
        if (message == settings.systemFunctionConfig) {
            findViewById(R.id.ll_smart_codec).setVisibility(View.GONE);
            findViewById(R.id.ll_smart_h264).setVisibility(View.GONE);
        }
    }

    /** Nothing is read yet: both streams are off until their config is in. */
    @Override
    public void clearView() {
        setMainStreamEnabled(false);
        setSubStreamEnabled(false);
    }

    private static void enable(View view, boolean enabled) {
        view.setEnabled(enabled);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            enable(((ViewGroup) view).getChildAt(i), enabled);
        }
    }

    /** The main stream's controls. */
    @Override
    public void setMainStreamEnabled(boolean enabled) {
        enable(findViewById(R.id.ll_main_stream), enabled);
    }

    /** The sub stream's controls. */
    @Override
    public void setSubStreamEnabled(boolean enabled) {
        enable(findViewById(R.id.ll_sub_stream), enabled);
    }

    /** The save button. */
    @Override
    public void setSaveEnabled(boolean enabled) {
        findViewById(R.id.btn_save).setEnabled(enabled);
    }

    /** The loading mark, until the device has said which configs the channel uses. */
    @Override
    public void setLoading(boolean loading) {
        findViewById(R.id.pb_encode_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** The notice that this channel's encoding cannot be set here. */
    @Override
    public void showUnsupported(boolean show) {
        findViewById(R.id.tv_encode_unsupported).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The same notice. */
    @Override
    public void setUnsupportedVisible(boolean visible) {
        showUnsupported(visible);
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }
}
