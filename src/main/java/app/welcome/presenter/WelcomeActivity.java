/*
 * Shows the splash layout, then lets WelcomePagePresenter decide whether a start-up ad shows; if
 * not, the presenter's countdown runs and reports each tick through updateCountdown, and the tick
 * at 0 opens the device list and closes this screen. The presenter made in onCreate is released in
 * onDestroy.
 */
package app.welcome.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivity;
import com.xm.annkehome.R;

import app.base.BaseActivity;
import app.base.DeviceController;
import app.core.common.AppInstallUtils;
import app.welcome.contract.WelcomeView;

/**
 * Splash screen: counts down (or shows the start-up ad) and then opens the device list.
 */
public class WelcomeActivity extends BaseActivity<DeviceController> implements WelcomeView {
    private WelcomePagePresenter adPresenter;
    private TextView countdownText;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        countdownText = findViewById(R.id.tv_countdown);
        adPresenter = new WelcomePagePresenter(this);
        // The install time is divided by 1000 and cut to int before the presenter weighs it, so
        // 5500 becomes 5; a false answer means no ad, and the countdown starts instead.
        if (!adPresenter.shouldShowAd((int) (AppInstallUtils.getInstallTime(this) / 1000), 0)) {
            adPresenter.startCountdown();
        }
    }

    @Override
    public void updateCountdown(int seconds) {
        countdownText.setText(getString(R.string.welcome_countdown, seconds));
        // Earlier ticks only redraw the text; the 0 tick leaves.
        if (seconds == 0) {
            navigateToMain();
        }
    }

    @Override
    public void navigateToMain() {
        startActivity(new Intent(this, DeviceListActivity.class));
        // Finishing takes the splash off the back stack, so Back from the device list does not
        // return here.
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adPresenter.release();
    }
}
