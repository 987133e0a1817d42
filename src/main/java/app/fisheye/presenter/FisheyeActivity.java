package app.fisheye.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import app.base.BaseActivity;
import app.fisheye.host.FisheyeHost;

/**
 * Live view of a dual-lens camera (opened from MonitorActivity): the main and the second picture of
 * the channel, a zoom bar whose level picks the lens (FisheyePresenter.zoomThreshold) and a snapshot
 * that is previewed once saved. The bar's steps are tenths of a zoom level.
 */
public class FisheyeActivity extends BaseActivity<FisheyePresenter> implements FisheyeHost,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public SeekBar zoomBar;

    @Override
    public FisheyePresenter createPresenter() {
        return new FisheyePresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fisheye);
        XTitleBar<?> titleBar = findViewById(R.id.fisheye_title);
        titleBar.setTitleText(getString(R.string.monitor_fisheye));
        titleBar.setLeftClick(this);
        zoomBar = findViewById(R.id.sb_fisheye_zoom);
        zoomBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.btn_fisheye_snapshot).setOnClickListener(this);
        presenter.bindViews(findViewById(R.id.fisheye_main), findViewById(R.id.fisheye_sub));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stopPlayback();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /** The player's events need nothing shown here: the lens follows the zoom. */
    @Override
    public void onPlayerEvent(int event) {
    }

    @Override
    public void setZoom(float level) {
        zoomBar.setProgress(Math.round(level * 10));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        presenter.applyZoom(progress / 10f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        presenter.saveSnapshot();
    }
}
