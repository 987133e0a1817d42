/*
 * Sets up the title bar and the four entries' click handlers, then creates an EncodePresenter on
 * this view and has it load configs and query encode support; the presenter answers through the
 * EncodeView setters below, which only show, hide, enable or disable entries. Both encode entries
 * open EncodeSettingsActivity and both image entries open ImageSettingsActivity, so the entries
 * differ only in whether they are shown. The presenter made in onCreate is released in onDestroy
 * before the base class tears down.
 */
package app.encode.presenter;

import android.os.Bundle;
import android.view.View;

import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import app.base.BaseActivity;
import app.camera.image.impl.ImageSettingsActivity;
import app.base.DeviceController;
import app.encode.contract.EncodeView;
import app.encode.settings.EncodeSettingsActivity;

/**
 * The encode and image menu of the current channel (DeviceManager.curDevId, curChannel):
 * EncodePresenter decides which entries it offers.
 */
public class EncodeActivity extends BaseActivity<DeviceController> implements EncodeView {
    public EncodePresenter encode;

    @Override
    public DeviceController createPresenter() {
        // The base class's presenter slot stays null; this screen keeps its EncodePresenter in the
        // encode field instead.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encode);
        XTitleBar<?> titleBar = findViewById(R.id.encode_menu_title);
        titleBar.setTitleText(getString(R.string.encode_image));
        titleBar.setLeftClick(this);
        View.OnClickListener openEncode = v -> startDeviceActivity(EncodeSettingsActivity.class);
        findViewById(R.id.tv_encode_settings).setOnClickListener(openEncode);
        findViewById(R.id.tv_digital_encode).setOnClickListener(openEncode);
        View.OnClickListener openImage = v -> startDeviceActivity(ImageSettingsActivity.class);
        findViewById(R.id.tv_video_color).setOnClickListener(openImage);
        findViewById(R.id.tv_day_night).setOnClickListener(openImage);
        // Created only after setContentView, because every view callback it may trigger looks its
        // entry up with findViewById in this layout.
        encode = new EncodePresenter(this);
        encode.loadConfigs();
        encode.queryEncodeSupport();
    }

    @Override
    public void onDestroy() {
        // Relies on onCreate having set encode.
        encode.release();
        super.onDestroy();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden entry also gives up its space in the menu.
     */
    private void show(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearView() {
        // Resets to the defaults: encode entries enabled, video color shown and day/night hidden;
        // the digital encode entry's visibility is left as it is.
        setEncodeSettingsEnabled(true);
        setVideoColorSupported(true);
        setDayNightVisible(false);
    }

    @Override
    public void setLoading(boolean loading) {
        show(R.id.pb_encode_menu_loading, loading);
    }

    @Override
    public void setDayNightVisible(boolean visible) {
        show(R.id.tv_day_night, visible);
    }

    @Override
    public void setVideoColorSupported(boolean support) {
        show(R.id.tv_video_color, support);
    }

    @Override
    public void setDigitalEncodeVisible(boolean visible) {
        show(R.id.tv_digital_encode, visible);
    }

    /** Whether the channel's encoding can be set: both encode entries open the settings or neither. */
    @Override
    public void setEncodeSettingsEnabled(boolean enabled) {
        findViewById(R.id.tv_encode_settings).setEnabled(enabled);
        findViewById(R.id.tv_digital_encode).setEnabled(enabled);
    }
}
