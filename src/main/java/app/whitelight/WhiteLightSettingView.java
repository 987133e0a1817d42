/*
 * Shows and edits a device's white-light configuration for one camera or recorder channel. The
 * constructor inflates the layout and wires the listeners. attachChannelView then requests the
 * Camera.WhiteLight config, and OnFunSDKResult parses the reply into whiteLight and uses it to set
 * the mode buttons and panels. Each user edit changes whiteLight in place and calls sendConfig,
 * which writes the whole object back. This covers the mode buttons, the open and close times, the
 * sensitivity spinner and the duration bar. The shared pendingChange flag stops programmatic
 * spinner and bar updates from being sent.
 */
package app.whitelight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.data.ByteUtils;
import app.DeviceManager;
import app.ability.ConfigManager;
import app.core.main.ui.ViewUtils;
import app.util.AppPrefs;
import app.core.ui.text.StringUtils2;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.entity.CameraWhiteLight;
import com.mobile.myeye.device.alarm.intelligentalert.view.IntelligentAlertActivity;
import com.xm.ui.widget.BtnColorBK;
import com.xm.ui.widget.ListSelectItem;
import com.xm.annkehome.R;

public class WhiteLightSettingView extends BaseLightSettingView implements View.OnTouchListener,
        AdapterView.OnItemSelectedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener
        , ConfigManager.ConfigListener {
    /**
     * Stored by attachChannelView; it is used for recorder reads and writes, and to filter ability
     * answers in onAbilityResult.
     */
    public int channel;
    public BtnColorBK fullColorButton;
    public BtnColorBK doubleLightButton;
    public BtnColorBK generalNightButton;
    // 开时间设置
    public TextView openTimeText;
    // 关时间设置
    public TextView closeTimeText;
    /**
     * Holds the last config parsed from a read reply. It stays null until a read succeeds, and
     * until then the mode buttons do nothing.
     */
    public CameraWhiteLight.WhiteLight whiteLight;
    // 是否为摄像机（非NVR/DVR），默认是true
    public boolean isCamera = true;
    // 查询设备配置能力
    public ConfigManager configManager;
    public Context mContext;

    public LinearLayout timeSettingLayout;
    // 智能检测，配置界面
    public LinearLayout intelligentSettingLayout;
    public ListSelectItem vigilanceItem;
    public Spinner sensitivitySpinner;
    // 持续时间
    public SeekBar durationBar;
    public TextView durationText;
    public String levelNames[];

    public WhiteLightSettingView(Context context, String devId) {
        // init runs first so configData and the SDK handle exist before any reply arrives;
        // createView then assigns view, which every later lookup needs.
        init(context);
        mContext = context;
        deviceId = devId;
        configManager = ConfigManager.getInstance();
        // Registers for onAbilityResult answers from the shared ConfigManager.
        configManager.addListener(this);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = createView(inflater, null);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The base class runs first, so failure toasts and onRequestDone happen before any
        // parsing.
        super.OnFunSDKResult(msg, msgContent);
        switch (msg.what) {
            case 5128:
                // A read reply without a payload is ignored here; a failed read has already been
                // reported by the base class.
                if (msgContent.pData != null) {
                    String data = ByteUtils.bytesToString(msgContent.pData);
                    // Any failure from here on shows Data_exception and leaves the buttons and
                    // panels unchanged; this includes a parse error, a null object, an unknown
                    // mode, or Intelligent mode without MoveTrigLight.
                    if (configData.getDataObj(data, CameraWhiteLight.WhiteLight.class)) {
                        whiteLight = (CameraWhiteLight.WhiteLight) configData.getObj();
                        if (whiteLight != null) {
                            // Auto and Close only select their button and hide the intelligent
                            // panel; timeSettingLayout is not touched by a read reply.
                            if (whiteLight.getWorkMode().equals("Auto")) {// 全彩
                                fullColorButton.setSelected(true);
                                generalNightButton.setSelected(false);
                                doubleLightButton.setSelected(false);
                                if (intelligentSettingLayout.getVisibility() == View.VISIBLE)
                                    intelligentSettingLayout.setVisibility(View.GONE);
                            } else if (whiteLight.getWorkMode().equals("Close")) {// 普通夜视
                                fullColorButton.setSelected(false);
                                generalNightButton.setSelected(true);
                                doubleLightButton.setSelected(false);
                                if (intelligentSettingLayout.getVisibility() == View.VISIBLE)
                                    intelligentSettingLayout.setVisibility(View.GONE);
                            } else if (whiteLight.getWorkMode().equals("Intelligent")) {//双光灯
                                if (whiteLight.getMoveTrigLight() != null) {
                                    fullColorButton.setSelected(false);
                                    generalNightButton.setSelected(false);
                                    doubleLightButton.setSelected(true);
                                    intelligentSettingLayout.setVisibility(View.VISIBLE);
                                    int level = whiteLight.getMoveTrigLight().getLevel();
                                    int duration = whiteLight.getMoveTrigLight().getDuration();
                                    // Device levels map to spinner positions by (level - 1) / 2: 1
                                    // gives 0, 3 gives 1, 5 gives 2, and integer division makes 2
                                    // give 0. This selection is not sent back because no user
                                    // touch set pendingChange.
                                    sensitivitySpinner.setSelection((level - 1) / 2);
                                    // This setProgress is not from the user, so onProgressChanged
                                    // neither clamps it nor marks a change.
                                    durationBar.setProgress(duration);
                                    String itemString = String.format("%d%s", duration, FunSDK.TS("TR_Second"));
                                    durationText.setText(itemString);
                                } else {
                                    Toast.makeText(mContext.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 5129:
                // Every save reply, success or failure, ends here with onRequestDone, matching the
                // onConfigSending call in sendConfig.
                if (callback != null) callback.onRequestDone();
        }
        return 0;
    }

    @Override
    public boolean onTimeChanged(int hour, int minute, boolean isOpen) {
        // isOpen picks the start (open) or end (close) of the work period. The label and
        // whiteLight change together, and the full config is sent right away. onClick later parses
        // this label back into hour and minute.
        if (isOpen) {
            openTimeText.setText(TimeFormatUtils.format(hour) + ":" + TimeFormatUtils.format(minute));
            whiteLight.getWorkPeriod().setSHour(hour);
            whiteLight.getWorkPeriod().setSMinute(minute);
        } else {
            closeTimeText.setText(TimeFormatUtils.format(hour) + ":" + TimeFormatUtils.format(minute));
            whiteLight.getWorkPeriod().setEHour(hour);
            whiteLight.getWorkPeriod().setEMinute(minute);
        }
        sendConfig();
        return true;
    }

    @Override
    public void attachChannelView(ViewGroup parent, ViewGroup.LayoutParams layoutParams, int channel) {
        // The device read starts only while configLoaded is false, but the view is attached on
        // every call.
        if (!configLoaded) {
            AppPrefs prefs = AppPrefs.getInstance(mContext);
            // A missing preference counts as not a recorder, so isCamera stays true by default.
            isCamera = !prefs.getBoolean("is_nvr_or_dvr" + deviceId, false);
            this.channel = channel;
            if (isCamera) {
                // Cameras are read with the plain config name on channel -1. The vigilance item is
                // shown only when the device ability is positive and the current device's flag is
                // also set.
                FunSDK.DevGetConfigByJson(funSdkHandle, deviceId, "Camera.WhiteLight", 1024, -1, 5000, 0);
                //显示画面人形跟踪
                if (FunSDK.GetDevAbility(deviceId, "AlarmFunction/PEAInHumanPed") > 0 && DeviceManager.getInstance().getCurrentDevice().isSupportPeaInHumanPeds) {
                    vigilanceItem.setVisibility(View.VISIBLE);
                } else {
                    vigilanceItem.setVisibility(View.GONE);
                }
            } else {
                String configFullName = HandleConfigData.getFullName("Camera.WhiteLight", channel);
                // NVR/DVR is read per channel with the full name. Vigilance visibility is settled
                // later in onAbilityResult.
                FunSDK.DevGetConfigByJson(funSdkHandle, deviceId, configFullName, 1024, channel, 5000, 0);
                configManager.checkNotSupport(deviceId, channel, "SupportPeaInHumanPed", true);
            }
        }
        super.attachView(parent, layoutParams);
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        // view is assigned here as well as returned, so the lookups below and bindButtons can use
        // it.
        view = inflater.inflate(R.layout.layout_double_light_box_camera, null);
        openTimeText = (TextView) view.findViewById(R.id.open_setting_text_white_light);
        View openTimeLayout = view.findViewById(R.id.setting_open_time_rl_white_light);
        closeTimeText = (TextView) view.findViewById(R.id.close_setting_text_white_light);
        View closeTimeLayout = view.findViewById(R.id.setting_close_time_rl_white_light);
        timeSettingLayout = (LinearLayout) view.findViewById(R.id.time_setting);
        intelligentSettingLayout = (LinearLayout) view.findViewById(R.id.intelligent_model_setting);
        vigilanceItem = (ListSelectItem) view.findViewById(R.id.intelligent_vigilance_set);
        sensitivitySpinner = (Spinner) view.findViewById(R.id.setting_intelligent_sensitivity);
        levelNames = new String[]{FunSDK.TS("Intelligent_level_Low"), FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Height")};
        // The stored spinner values are the positions 0 to 2; onItemSelected computes the device
        // level from the position, not from these values.
        int[] levels = {0, 1, 2};
        setupSpinner(R.id.setting_intelligent_sensitivity, levelNames, levels);
        durationBar = (SeekBar) view.findViewById(R.id.sb_intelligent_duration);
        durationText = (TextView) view.findViewById(R.id.tv_intelligent_duration);

        openTimeLayout.setOnClickListener(this);
        closeTimeLayout.setOnClickListener(this);

        vigilanceItem.setOnClickListener(this);
        sensitivitySpinner.setOnItemSelectedListener(this);
        // Only this touch listener marks a sensitivity change as user-made; without it
        // onItemSelected ignores every selection.
        sensitivitySpinner.setOnTouchListener(this);
        durationBar.setOnSeekBarChangeListener(this);

        ViewUtils.adaptLayout((ViewGroup) view);
        bindButtons();
        return view;
    }

    /**
     * 发送配置命令
     */
    public void sendConfig() {
        // The callback hears onConfigSending before each write; the later save reply calls
        // onRequestDone in OnFunSDKResult.
        if (callback != null) callback.onConfigSending();
        // Cameras write the plain config name on channel -1; recorders wrap the data under the
        // channel's full name and pass the channel.
        if (isCamera) {
            FunSDK.DevSetConfigByJson(funSdkHandle, deviceId, "Camera.WhiteLight",
                    HandleConfigData.getSendData("Camera.WhiteLight", "0x01", whiteLight), -1, 5000, 0);
        } else {
            String configFullName = HandleConfigData.getFullName("Camera.WhiteLight", channel);
            FunSDK.DevSetConfigByJson(funSdkHandle, deviceId, "Camera.WhiteLight",
                    HandleConfigData.getSendData(configFullName, "0x01", whiteLight), channel, 5000, 0);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // super releases the SDK handle, then this panel leaves the shared ConfigManager's
        // listeners, where the constructor added it.
        super.onActivityDestroyed(activity);
        configManager.removeListener(this);
    }

    /**
     * Called from createView after inflation; clicks on all three buttons go to onClick.
     */
    public final void bindButtons() {
        fullColorButton = (BtnColorBK) view.findViewById(R.id.btn_light_switch_full_color);
        doubleLightButton = (BtnColorBK) view.findViewById(R.id.btn_light_switch_double_light);
        generalNightButton = (BtnColorBK) view.findViewById(R.id.btn_light_switch_general_night);
        fullColorButton.setOnClickListener(this);
        doubleLightButton.setOnClickListener(this);
        generalNightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //发送全彩模式
            case R.id.btn_light_switch_full_color:
                // Each mode switch first needs a config that has been read. It updates whiteLight,
                // the three button states and the panels, then sends the full config.
                if (whiteLight != null) {
                    timeSettingLayout.setVisibility(View.GONE);
                    intelligentSettingLayout.setVisibility(View.GONE);
                    whiteLight.setWorkMode("Auto");
                    fullColorButton.setSelected(true);
                    generalNightButton.setSelected(false);
                    doubleLightButton.setSelected(false);
                    sendConfig();
                }
                break;
            //发送普通模式
            case R.id.btn_light_switch_general_night:
                if (whiteLight != null) {
                    timeSettingLayout.setVisibility(View.GONE);
                    intelligentSettingLayout.setVisibility(View.GONE);
                    whiteLight.setWorkMode("Close");
                    fullColorButton.setSelected(false);
                    generalNightButton.setSelected(true);
                    doubleLightButton.setSelected(false);
                    sendConfig();
                }
                break;
            //发送双光灯模式，配置智能检测
            case R.id.btn_light_switch_double_light:
                // Intelligent mode needs MoveTrigLight, whose level and duration fill the panel;
                // without it the click is ignored.
                if (whiteLight != null
                        && whiteLight.getMoveTrigLight() != null) {

                    whiteLight.setWorkMode("Intelligent");
                    intelligentSettingLayout.setVisibility(View.VISIBLE);
                    timeSettingLayout.setVisibility(View.GONE);
                    int level = whiteLight.getMoveTrigLight().getLevel();
                    int duration = whiteLight.getMoveTrigLight().getDuration();
                    durationBar.setProgress(duration);
                    String itemString = String.format("%d%s", duration, FunSDK.TS("TR_Second"));
                    durationText.setText(itemString);
                    // Same (level - 1) / 2 mapping as the read reply, e.g. level 5 selects
                    // position 2.
                    sensitivitySpinner.setSelection((level - 1) / 2);
                    fullColorButton.setSelected(false);
                    generalNightButton.setSelected(false);
                    doubleLightButton.setSelected(true);
                    sendConfig();
                }
                break;
            case R.id.setting_open_time_rl_white_light:    //开时间设置
                // The label is read as two hour digits, a separator, then minutes: "07:30" gives
                // hour 7 and minute 30. listener must be set before these rows are tapped.
                String timeString = openTimeText.getText().toString().trim();
                int startH = Integer.parseInt(timeString.substring(0, 2));
                int startM = Integer.parseInt(timeString.substring(3));
                listener.showTimePicker(startH, startM, true);
                break;
            case R.id.setting_close_time_rl_white_light:    //关时间设置
                String closeTime = closeTimeText.getText().toString().trim();
                int endH = Integer.parseInt(closeTime.substring(0, 2));
                int endM = Integer.parseInt(closeTime.substring(3));
                listener.showTimePicker(endH, endM, false);
                break;
            // 设置画面人形跟踪
            case R.id.intelligent_vigilance_set:
                if (mContext != null) {
                    //Intelligent alarm page
                    Intent intelligentAlert = new Intent(mContext, IntelligentAlertActivity.class);
                    intelligentAlert.putExtra("devId", deviceId);
                    mContext.startActivity(intelligentAlert);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onAbilityResult(final String devId, final int channel, final String key, final boolean isSupported) {
        // Only a result with this key for this panel's device and channel updates the item.
        if (StringUtils2.isEqual(key, "SupportPeaInHumanPed") && StringUtils2.isEqual(devId, deviceId) && channel == this.channel) {
            // An ability answer can only change visibility on devices whose
            // isSupportPeaInHumanPeds flag is set; otherwise the item stays as it was.
            if (DeviceManager.getInstance().getCurrentDevice().isSupportPeaInHumanPeds) {
                vigilanceItem.setVisibility(isSupported ? View.VISIBLE : View.GONE);
            }
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Selections not preceded by a user touch, such as setSelection after a read, return here
        // without sending.
        if (!pendingChange) return;
        if (parent.getId() == R.id.setting_intelligent_sensitivity) {
            if (whiteLight != null && whiteLight.getMoveTrigLight() != null) {
                // Spinner positions map to odd device levels: 0 gives 1, 1 gives 3, 2 gives 5, the
                // inverse of the (level - 1) / 2 used when showing the config.
                int level = 2 * pos + 1;
                whiteLight.getMoveTrigLight().setLevel(level);
                sendConfig();
            } else {
                Toast.makeText(mContext.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
            }
            // The flag is cleared even when nothing was sent, so the next programmatic selection
            // stays silent.
            pendingChange = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 进度最小为1
        if (fromUser) {
            // Dragging to 0 is pushed back to 1. The label then shows 1, and onStopTrackingTouch
            // sends 1 as the duration.
            if (progress == 0) {
                progress = 1;
                seekBar.setProgress(1);
            }
            // Only user drags mark a change; the label updates while dragging, but the device is
            // written once on release.
            pendingChange = true;
            String itemString = String.format("%d%s", progress, FunSDK.TS("TR_Second"));
            durationText.setText(itemString);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the bar's final position once per drag, then clears the flag that also guards the
        // spinner.
        if (pendingChange) {
            if (whiteLight != null && whiteLight.getMoveTrigLight() != null) {
                whiteLight.getMoveTrigLight().setDuration(seekBar.getProgress());
                sendConfig();
            } else {
                Toast.makeText(mContext.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
            }
            pendingChange = false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a touch down counts. Returning false lets the spinner handle the touch as usual and
        // open its list.
        if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
        if (v.getId() == R.id.setting_intelligent_sensitivity) {
            pendingChange = true;
            return false;
        }
        return false;
    }
}
