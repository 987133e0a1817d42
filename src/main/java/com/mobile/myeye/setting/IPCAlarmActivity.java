/*
 * Binds the alarm settings layouts to AlarmPresenter and, unless humanDetectionOnly is true, also
 * to WxAlarmManager, FaceDetectPresenter and ShapeAlarmPresenter. onCreate wires click listeners,
 * records the device in DeviceManager and starts the config reads. The presenters answer through
 * the view callbacks below, which set switches, radio groups and visibility. onClick maps each
 * control to one presenter call, and btn_save asks the presenter to save.
 */
package com.mobile.myeye.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lib.FunSDK;
import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import app.DeviceManager;
import app.alarm.api.AlarmSettingView;
import app.alarm.callback.StateListener;
import app.alarm.impl.AlarmPresenter;
import app.alarm.picvideo.presenter.WxAlarmManager;
import app.alarm.shape.impl.ShapeAlarmActivity;
import app.alarm.shape.impl.ShapeAlarmPresenter;
import app.alarm.shape.listener.ShapeAlarmCallback;
import app.alarm.voice.presenter.VoiceTipActivity;
import app.base.BaseActivity;
import app.base.DeviceController;
import app.facedetect.api.FaceDetectUi;
import app.facedetect.impl.FaceDetectPresenter;

/**
 * Alarm settings of the current channel of a device: motion alarm with its level and what an alarm
 * does, human detection with its rule, voice and light tips, face detection, WeChat pushes.
 */
public class IPCAlarmActivity extends BaseActivity<DeviceController> implements AlarmSettingView, StateListener,
        FaceDetectUi, ShapeAlarmCallback, View.OnClickListener {
    /**
     * Created in onCreate for both layouts and released in onDestroy, so it is never null once
     * onCreate has run.
     */
    public AlarmPresenter alarmPresenter;
    /**
     * Null on the human detection only screen; only controls of the full layout use it, and their
     * listeners are set after that check.
     */
    public WxAlarmManager wxAlarmManager;
    /**
     * Null on the human detection only screen, like wxAlarmManager; sw_face, its only user in
     * onClick, gets a listener only in the full layout.
     */
    public FaceDetectPresenter faceDetectPresenter;

    /** The device's page and voice language for the app's language: 1 Chinese, else 0 English. */
    public static int toBrowserLanguageType(String language) {
        // Any value other than exactly "zh" maps to 0, including null, since equals is called on
        // the literal.
        return "zh".equals(language) ? 1 : 0;
    }

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    /**
     * True on IntelligentAlertActivity: its layout holds the human detection part alone, and the
     * screen sets up nothing else.
     */
    public boolean humanDetectionOnly() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // humanDetectionOnly picks both the layout and the title, so a subclass that overrides it
        // changes the whole screen.
        setContentView(humanDetectionOnly() ? R.layout.activity_intelligent_alert : R.layout.activity_ipc_alarm);
        XTitleBar<?> titleBar = findViewById(R.id.alarm_title);
        titleBar.setTitleText(getString(humanDetectionOnly() ? R.string.intelligent_alert : R.string.alarm_settings));
        titleBar.setLeftClick(this);
        // The human detection controls exist in both layouts, so their listeners are set before
        // the early return.
        for (int id : new int[]{R.id.sw_human, R.id.sw_track, R.id.sw_rule, R.id.rb_rule_line, R.id.rb_rule_area,
                R.id.btn_save}) {
            findViewById(id).setOnClickListener(this);
        }
        // The device id becomes DeviceManager's current device, and the presenter takes
        // DeviceManager's current channel.
        String devId = presenter.getDeviceId();
        DeviceManager.getInstance().curDevId = devId;
        alarmPresenter = new AlarmPresenter(this, devId, DeviceManager.getInstance().channel);
        alarmPresenter.loadConfigs();
        // The remaining controls and presenters belong only to the full alarm layout.
        if (humanDetectionOnly()) {
            return;
        }
        for (int id : new int[]{R.id.sw_motion, R.id.rb_level_low, R.id.rb_level_middle, R.id.rb_level_high,
                R.id.sw_record, R.id.sw_snap, R.id.sw_push, R.id.sw_wechat, R.id.sw_voice, R.id.tv_alarm_sound, R.id.tv_shape_alarm, R.id.sw_light,
                R.id.sw_face}) {
            findViewById(id).setOnClickListener(this);
        }
        wxAlarmManager = new WxAlarmManager(this);
        wxAlarmManager.checkWxAlarmState(devId);
        faceDetectPresenter = new FaceDetectPresenter(this);
        // Queries the channel's face detection ability by this name; results come back through the
        // FaceDetectUi callbacks.
        faceDetectPresenter.sendFaceDetectCmd("ChannelSystemFunction@SupportFaceDetectV2");
        // The presenter is not kept; it reports through this activity as its ShapeAlarmCallback.
        new ShapeAlarmPresenter(this).requestConfig("SystemFunction");
    }

    @Override
    public void onDestroy() {
        // release runs before onDestroy, and both run before the superclass teardown.
        alarmPresenter.release();
        alarmPresenter.onDestroy();
        super.onDestroy();
    }

    /** Back from the sound screen: its pick is in the device's config, so the configs are read again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        alarmPresenter.loadConfigs();
    }

    private void check(int id, boolean checked) {
        ((CompoundButton) findViewById(id)).setChecked(checked);
    }

    private void show(int id, boolean shown) {
        findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void toast(String key) {
        Toast.makeText(this, FunSDK.TS(key), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Only checkable controls carry a state; plain views such as tv_alarm_sound or btn_save
        // give false.
        boolean on = v instanceof CompoundButton && ((CompoundButton) v).isChecked();
        int id = v.getId();
        if (id == R.id.sw_motion) {
            alarmPresenter.setAlarmEnable(on);
        } else if (id == R.id.rb_level_low || id == R.id.rb_level_middle || id == R.id.rb_level_high) {
            // Low, middle and high map to 1, 3 and 6. applyAlarmSettings maps back with 1 as low,
            // 3 as middle and any other value as high, so a level 4 read from the device shows as
            // high.
            alarmPresenter.setAlarmLevel(id == R.id.rb_level_low ? 1 : id == R.id.rb_level_middle ? 3 : 6);
        } else if (id == R.id.sw_record) {
            alarmPresenter.setRecordEnable(on);
        } else if (id == R.id.sw_snap) {
            alarmPresenter.setSnapEnable(on);
        } else if (id == R.id.sw_push) {
            // One switch sets both the app's push message and the device push.
            alarmPresenter.setPushMessage(on);
            alarmPresenter.setDevicePush(on);
        } else if (id == R.id.sw_wechat) {
            // The WeChat switch starts or stops the presenter's alarm listening at once.
            if (on) {
                alarmPresenter.startWxAlarmListen();
            } else {
                alarmPresenter.stopWxAlarmListen();
            }
        } else if (id == R.id.sw_voice) {
            alarmPresenter.setVoiceEnable(on);
        } else if (id == R.id.tv_alarm_sound) {
            // Request code 0; any result, even a cancel, reaches onActivityResult, which reloads
            // the configs.
            startActivityForResult(new Intent(this, VoiceTipActivity.class).putExtra("devId", presenter.getDeviceId()), 0);
        } else if (id == R.id.tv_shape_alarm) {
            startDeviceActivity(ShapeAlarmActivity.class);
        } else if (id == R.id.sw_light) {
            alarmPresenter.setTipEnable(on);
        } else if (id == R.id.sw_face) {
            alarmPresenter.setFaceEnable(on);
            // The face switch sets the alarm presenter's value and also writes the channel's
            // Detect.FaceDetection config.
            faceDetectPresenter.setFaceDetectConfig("Detect.FaceDetection", on);
        } else if (id == R.id.sw_human) {
            alarmPresenter.setHumanEnable(on);
        } else if (id == R.id.sw_track) {
            alarmPresenter.setShowTrack(on);
        } else if (id == R.id.sw_rule) {
            alarmPresenter.setPedRuleEnable(on);
        } else if (id == R.id.rb_rule_line || id == R.id.rb_rule_area) {
            // Line is 0 and area is 1, the same values applyHumanRules reads back.
            alarmPresenter.setRuleType(id == R.id.rb_rule_line ? 0 : 1);
        } else if (id == R.id.btn_save) {
            alarmPresenter.saveConfig();
        }
    }

    @Override
    public void applyHumanRules(boolean supportTrack, boolean supportLine, boolean supportArea, boolean humanEnable,
                                boolean showTrack, int ruleType, boolean ruleEnable) {
        // Showing ll_human undoes an earlier hideHumanDetection.
        show(R.id.ll_human, true);
        check(R.id.sw_human, humanEnable);
        // Unsupported options are hidden, but their checked state is still set from the config.
        show(R.id.sw_track, supportTrack);
        check(R.id.sw_track, showTrack);
        check(R.id.sw_rule, ruleEnable);
        show(R.id.rb_rule_line, supportLine);
        show(R.id.rb_rule_area, supportArea);
        ((RadioGroup) findViewById(R.id.rg_rule_type)).check(ruleType == 0 ? R.id.rb_rule_line : R.id.rb_rule_area);
    }

    @Override
    public void applyAlarmSettings(boolean enable, boolean record, boolean snap, boolean message,
                                   boolean voiceEnable, int level) {
        check(R.id.sw_motion, enable);
        check(R.id.sw_record, record);
        check(R.id.sw_snap, snap);
        check(R.id.sw_push, message);
        check(R.id.sw_voice, voiceEnable);
        RadioGroup levels = findViewById(R.id.rg_level);
        // A negative level leaves no level chosen.
        if (level < 0) {
            levels.clearCheck();
        } else {
            levels.check(level == 1 ? R.id.rb_level_low : level == 3 ? R.id.rb_level_middle : R.id.rb_level_high);
        }
    }

    @Override
    public void setVoiceTipEnabled(boolean enabled) {
        check(R.id.sw_voice, enabled);
    }

    @Override
    public void setFaceEnableView(boolean faceEnable) {
        check(R.id.sw_face, faceEnable);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void hideHumanDetection() {
        show(R.id.ll_human, false);
    }

    @Override
    public void showGetError(int what, String name, int code) {
        // Read errors show the config name and code untranslated.
        Toast.makeText(this, name + ": " + code, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSetError(int what, String name, int code) {
        // Write errors show the translated failure text and the code, without the name.
        Toast.makeText(this, FunSDK.TS("Save_Failed") + ": " + code, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSaveSuccess() {
        toast("Save_Success");
    }

    @Override
    public void showPushResult(boolean enabled, boolean success) {
        // Only the enabled state is shown; success does not change the view.
        check(R.id.sw_wechat, enabled);
    }

    @Override
    public void setFaceDetectShown(boolean shown) {
        show(R.id.sw_face, shown);
    }

    @Override
    public void setLightLinkShown(boolean shown) {
        show(R.id.sw_light, shown);
    }

    /** True while the channel's face detection config is read: its switch waits. */
    @Override
    public void onDetectLoading(boolean loading) {
        findViewById(R.id.sw_face).setEnabled(!loading);
    }

    /** The channel's face detection config is in: its switch shows it. */
    @Override
    public void onFaceEnableResult(boolean faceEnable) {
        // A result shows the switch even if setFaceDetectShown hid it before.
        show(R.id.sw_face, true);
        check(R.id.sw_face, faceEnable);
    }

    @Override
    public void onShapeAlarmStatus(boolean isSupport) {
        show(R.id.tv_shape_alarm, isSupport);
    }

    @Override
    public void onWxStateCheck(boolean flag) {
        check(R.id.sw_wechat, flag);
    }

    /**
     * This and the empty callbacks below come from the implemented interfaces and do nothing here.
     */
    @Override
    public void onSysStateUpdated(boolean enabled, boolean success) {
    }

    @Override
    public void onLinkResult(boolean flag) {
    }

    @Override
    public void onCloseWxAlarm(boolean flag) {
    }

    @Override
    public void onOpenWxAlarm(boolean flag) {
    }

    @Override
    public void onWxBindResult(boolean flag) {
    }
}
