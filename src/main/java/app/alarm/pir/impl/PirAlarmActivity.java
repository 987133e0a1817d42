/*
 * Shows and edits the PIR alarm of the device's current channel through a PirAlarmPresenter
 * created with the device id and DeviceManager's channel. onCreate builds one check box per
 * week-day name in each of the two week rows, then asks the presenter for the config.
 * onPirGetResult copies that config into the switches, time fields and day boxes. Save reads every
 * view back into the presenter's setters, turning each week row into a bit mask, and then calls
 * saveConfig; its outcome arrives in onPirSetResult as a toast. The presenter is unregistered in
 * onDestroy before the base activity tears down.
 */
package app.alarm.pir.impl;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.entity.PIRAlarmConfig;
import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import app.DeviceManager;
import app.alarm.pir.listener.PirAlarmCallback;
import app.base.BaseActivity;
import app.base.DeviceController;

/**
 * The PIR (infrared) alarm of the current channel of a device: on or off, and two time slots with
 * their week days.
 */
public class PirAlarmActivity extends BaseActivity<DeviceController> implements PirAlarmCallback,
        View.OnClickListener {
    public PirAlarmPresenter pirAlarmPresenter;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pir_alarm);
        XTitleBar<?> titleBar = findViewById(R.id.pir_title);
        titleBar.setTitleText(getString(R.string.pir_alarm));
        titleBar.setLeftClick(this);
        // Each row gets one box per week_days entry in array order, so the array's first name
        // becomes child 0, which is bit 0 in weekMask and show.
        for (int week : new int[]{R.id.ll_week_one, R.id.ll_week_two}) {
            for (String day : getResources().getStringArray(R.array.week_days)) {
                CheckBox box = new CheckBox(this);
                box.setText(day);
                // The box above its day, so the seven days share the row's width.
                Drawable check = box.getButtonDrawable();
                box.setButtonDrawable(null);
                box.setCompoundDrawablesWithIntrinsicBounds(null, check, null, null);
                box.setGravity(Gravity.CENTER);
                ((ViewGroup) findViewById(week)).addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        findViewById(R.id.btn_save).setOnClickListener(this);
        pirAlarmPresenter = new PirAlarmPresenter(this, presenter.getDeviceId(), DeviceManager.getInstance().channel);
        // The answer comes back through onPirGetResult; until then the views keep their layout
        // defaults.
        pirAlarmPresenter.requestConfig();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base activity's own teardown runs.
        pirAlarmPresenter.unregister();
        super.onDestroy();
    }

    private boolean checked(int id) {
        return ((CompoundButton) findViewById(id)).isChecked();
    }

    private String text(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }

    /** The week days checked in a row, bit 0 Sunday. */
    private int weekMask(int id) {
        ViewGroup week = findViewById(id);
        int mask = 0;
        for (int day = 0; day < week.getChildCount(); day++) {
            // Child d sets bit d when checked: boxes 0, 2 and 6 checked give 1 + 4 + 64 = 69, and
            // an unchecked row gives 0.
            mask |= ((CompoundButton) week.getChildAt(day)).isChecked() ? 1 << day : 0;
        }
        return mask;
    }

    private void show(int switchId, boolean on, int startId, String start, int endId, String end, int weekId,
                      int mask) {
        ((CompoundButton) findViewById(switchId)).setChecked(on);
        ((TextView) findViewById(startId)).setText(start);
        ((TextView) findViewById(endId)).setText(end);
        ViewGroup week = findViewById(weekId);
        for (int day = 0; day < week.getChildCount(); day++) {
            ((CompoundButton) week.getChildAt(day)).setChecked((mask & 1 << day) != 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The whole form is sent in one pass, including fields the user did not touch, and a
        // single saveConfig follows the last setter.
        pirAlarmPresenter.setEnable(checked(R.id.sw_pir));
        pirAlarmPresenter.setTimeOneEnable(checked(R.id.sw_time_one));
        pirAlarmPresenter.setTimeOneStart(text(R.id.et_one_start));
        pirAlarmPresenter.setTimeOneEnd(text(R.id.et_one_end));
        pirAlarmPresenter.setTimeOneWeekMask(weekMask(R.id.ll_week_one));
        pirAlarmPresenter.setTimeTwoEnable(checked(R.id.sw_time_two));
        pirAlarmPresenter.setTimeTwoStart(text(R.id.et_two_start));
        pirAlarmPresenter.setTimeTwoEnd(text(R.id.et_two_end));
        pirAlarmPresenter.setTimeTwoWeekMask(weekMask(R.id.ll_week_two));
        pirAlarmPresenter.saveConfig();
    }

    @Override
    public void onPirGetResult(boolean success) {
        PIRAlarmConfig config = pirAlarmPresenter.getConfig();
        // On a failed read nothing is copied, so the views keep whatever they showed before.
        if (success) {
            ((CompoundButton) findViewById(R.id.sw_pir)).setChecked(config.isEnable());
            show(R.id.sw_time_one, config.isPirTimeOneEnable(), R.id.et_one_start, config.getPirTimeOneStart(),
                    R.id.et_one_end, config.getPirTimeOneEnd(), R.id.ll_week_one, config.getPirTimeOneWeekMask());
            show(R.id.sw_time_two, config.isPirTimeTwoEnable(), R.id.et_two_start, config.getPirTimeTwoStart(),
                    R.id.et_two_end, config.getPirTimeTwoEnd(), R.id.ll_week_two, config.getPirTimeTwoWeekMask());
        }
    }

    @Override
    public void onPirSetResult(boolean success) {
        // The message is looked up by key through FunSDK.TS, and both outcomes get a short toast.
        Toast.makeText(this, FunSDK.TS(success ? "Save_Success" : "Save_Failed"), Toast.LENGTH_SHORT).show();
    }
}
