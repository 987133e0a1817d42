package app.camera.image.impl;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import app.DeviceManager;
import app.base.BaseActivity;
import app.base.DeviceController;
import app.camera.image.api.ImageSettingsView;
import app.camera.light.contract.CameraLightUi;
import app.camera.light.presenter.CameraLightPresenter;
import app.whitelight.LightSettingCallback;
import app.whitelight.TimeSettingListener;
import app.whitelight.WhiteLightSettingView;

/**
 * Image settings of the current channel (DeviceManager.curDevId, channel): flip and mirror,
 * brightness, contrast, saturation and gain (ImageSettingsPresenterImpl), the day/night colour mode
 * (CameraLightPresenter) and, on a channel with the intelligent dual light, the white-light panel.
 */
public class ImageSettingsActivity extends BaseActivity<DeviceController> implements ImageSettingsView,
        CameraLightUi, LightSettingCallback, TimeSettingListener {
    public ImageSettingsPresenterImpl image;
    public CameraLightPresenter light;
    public WhiteLightSettingView whiteLight;
    private CheckBox flip;
    private CheckBox mirror;
    private Spinner dayNight;
    /** The mode the spinner shows as the device's; -1 before it is read. */
    private int shownMode = -1;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_settings);
        XTitleBar<?> titleBar = findViewById(R.id.image_title);
        titleBar.setTitleText(getString(R.string.image_settings));
        titleBar.setLeftClick(this);
        flip = findViewById(R.id.cb_flip);
        mirror = findViewById(R.id.cb_mirror);
        View.OnClickListener saveFlipMirror = v -> image.saveFlipMirror(flip.isChecked() ? 1 : 0, mirror.isChecked() ? 1 : 0);
        flip.setOnClickListener(saveFlipMirror);
        mirror.setOnClickListener(saveFlipMirror);
        findViewById(R.id.btn_save_color).setOnClickListener(v -> image.saveVideoColor(progress(R.id.sb_brightness),
                progress(R.id.sb_contrast), progress(R.id.sb_saturation), progress(R.id.sb_gain)));
        dayNight = findViewById(R.id.sp_day_night);
        ArrayAdapter<String> modes = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.day_night_modes));
        modes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dayNight.setAdapter(modes);
        dayNight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (shownMode >= 0 && position != shownMode) {
                    shownMode = position;
                    light.setDayNightColor(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        image = new ImageSettingsPresenterImpl(this);
        image.loadConfig();
        light = new CameraLightPresenter(this, DeviceManager.getInstance().curDevId, DeviceManager.getInstance().channel, false);
        light.loadDayNightColor();
    }

    @Override
    public void onDestroy() {
        light.release();
        image.release();
        if (whiteLight != null) {
            whiteLight.onActivityDestroyed(this);
        }
        super.onDestroy();
    }

    private int progress(int seekBarId) {
        return ((SeekBar) findViewById(seekBarId)).getProgress();
    }

    @Override
    public void onFlipMirrorLoaded(int flipped, int mirrored) {
        flip.setChecked(flipped == 1);
        mirror.setChecked(mirrored == 1);
    }

    @Override
    public void onConfigNotSupported() {
        Toast.makeText(this, R.string.image_not_supported, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVideoColorLoaded(int brightness, int contrast, int saturation, int gain) {
        ((SeekBar) findViewById(R.id.sb_brightness)).setProgress(brightness);
        ((SeekBar) findViewById(R.id.sb_contrast)).setProgress(contrast);
        ((SeekBar) findViewById(R.id.sb_saturation)).setProgress(saturation);
        ((SeekBar) findViewById(R.id.sb_gain)).setProgress(gain);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /** Flip and mirror are saved: the day/night presenter reads its copy of Camera.Param again. */
    @Override
    public void onFlipMirrorSaved() {
        light.loadDayNightColor();
    }

    /** A day/night mode is saved: the spinner shows it, and the flip presenter reads its copy of Camera.Param again. */
    @Override
    public void onDayNightColorSaved() {
        shownMode = light.getDayNightColor();
        dayNight.setSelection(shownMode);
        image.loadFlipMirror();
    }

    @Override
    public void showLoadError() {
        Toast.makeText(this, R.string.image_not_supported, Toast.LENGTH_SHORT).show();
    }

    /**
     * Camera.Param and the channel's light abilities are in: the spinner shows the day/night mode,
     * and a channel with the intelligent dual light gets the white-light panel.
     */
    @Override
    public void showDoubleLightState(boolean softPhotosensitive, boolean doubleLightSupported, boolean softMaskEnabled) {
        shownMode = light.getDayNightColor();
        dayNight.setSelection(shownMode);
        if (doubleLightSupported && whiteLight == null) {
            whiteLight = new WhiteLightSettingView(this, DeviceManager.getInstance().curDevId);
            whiteLight.setCallback(this);
            whiteLight.setListener(this);
            whiteLight.vigilanceItem.setTitle(getString(R.string.intelligent_alert));
            whiteLight.attachChannelView(findViewById(R.id.ll_white_light), null, DeviceManager.getInstance().channel);
        }
    }

    /** The panel sends a change: the loading mark shows until the device answers. */
    @Override
    public void onConfigSending() {
        showDefaultLoading();
    }

    /** The device answered (every set reply), or a request failed. */
    @Override
    public void onRequestDone() {
        dismissLoading();
    }

    @Override
    public void showTimePicker(int hour, int minute, boolean isOpen) {
        new TimePickerDialog(this, (picker, h, m) -> onTimePicked(h, m, isOpen), hour, minute, true).show();
    }

    @Override
    public void onTimePicked(int hour, int minute, boolean isOpen) {
        whiteLight.onTimeChanged(hour, minute, isOpen);
    }
}
