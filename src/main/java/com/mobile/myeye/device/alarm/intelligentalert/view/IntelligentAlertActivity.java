package com.mobile.myeye.device.alarm.intelligentalert.view;

import android.os.Bundle;

import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import app.base.BaseActivity;
import app.base.DeviceController;

/**
 * The intelligent-alert page that the white-light panel opens.
 */
public class IntelligentAlertActivity extends BaseActivity<DeviceController> {

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_alert);
        XTitleBar<?> titleBar = findViewById(R.id.intelligent_alert_title);
        titleBar.setTitleText(getString(R.string.intelligent_alert));
        titleBar.setLeftClick(this);
    }
}
