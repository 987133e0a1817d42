/*
 * Shows a device's time, time zone and firmware status, and drives firmware upgrades, with a
 * DeviceSettingPresenter doing the device work and calling back through the RecordView methods.
 * Each upgrade, whether from the cloud, from a picked file or of the camera on an NVR channel,
 * goes through startUpgrade. That method opens a new FirmwareUpdateDialog, remembers the start
 * action and its kind, and runs it. The presenter then reports download, transfer and upgrade
 * progress into that dialog, asks for a retry when the device comes back, and ends with
 * onUpgradeFinished or onUpgradeStopped. Buttons on the screen and in the dialog share the one
 * onClick.
 */
package app.device.timesync;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.DeviceManager;
import app.base.BaseActivity;
import app.base.DeviceController;
import app.device.contract.RecordView;
import app.firmware.dialog.FirmwareUpdateDialog;
import app.firmware.dialog.OperationPromptDialog;
import app.util.AppPrefs;

/**
 * The device's about screen: its time and time zone, with a sync to this phone's, and its firmware:
 * the version check, an upgrade from the cloud, from a file or, on an NVR, of the camera on the
 * picked channel, with progress, and the change log.
 */
public class DeviceSettingActivity extends BaseActivity<DeviceController> implements RecordView, View.OnClickListener {
    /**
     * Request code of the file picker, matched in onActivityResult so other results are ignored.
     */
    private static final int PICK_FIRMWARE = 1;
    /**
     * Public so the presenter's results, such as versionInfo read by showChangeLog, stay reachable
     * from this screen.
     */
    public DeviceSettingPresenter aboutPresenter;
    public FirmwareUpdateDialog upgradeDialog;
    /**
     * Start action of the running upgrade, kept so retryUpgrade can run it again;
     * onUpgradeFinished sets it back to null.
     */
    private Runnable upgrade;
    /**
     * Kind of the running upgrade, passed to stopUpgrade so the camera or the device upgrade is
     * the one stopped.
     */
    private boolean ipcUpgrade;
    private TextView timeText;
    private TextView zoneText;
    private TextView statusText;
    private ProgressBar checking;
    private Button upgradeButton;
    private Button ipcUpgradeButton;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        // A known device id becomes the current device, since refreshIpcUpgrade below and the
        // presenter key their lookups by curDevId.
        if (presenter.getDeviceId() != null) {
            DeviceManager.getInstance().curDevId = presenter.getDeviceId();
        }
        XTitleBar<?> titleBar = findViewById(R.id.about_title);
        titleBar.setTitleText(getString(R.string.device_about));
        titleBar.setLeftClick(this);
        timeText = findViewById(R.id.tv_dev_time);
        zoneText = findViewById(R.id.tv_time_zone);
        statusText = findViewById(R.id.tv_version_status);
        checking = findViewById(R.id.pb_version);
        upgradeButton = findViewById(R.id.btn_upgrade);
        ipcUpgradeButton = findViewById(R.id.btn_ipc_upgrade);
        for (int id : new int[]{R.id.btn_sync_time, R.id.btn_upgrade, R.id.btn_local_upgrade, R.id.btn_ipc_upgrade,
                R.id.btn_change_log}) {
            findViewById(id).setOnClickListener(this);
        }
        // Must come after ipcUpgradeButton is found and curDevId is set, or the button is null or
        // the wrong device's flag is read.
        refreshIpcUpgrade();
        // Created after every view is bound, because loadDeviceInfo calls back into methods that
        // write to those views.
        aboutPresenter = new DeviceSettingPresenter(this);
        aboutPresenter.loadDeviceInfo();
    }

    @Override
    public void onDestroy() {
        // Lets the presenter release its work before the activity is torn down.
        aboutPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sync_time:
                aboutPresenter.showSyncTimeDialog();
                break;
            case R.id.btn_upgrade:
                // The method reference binds aboutPresenter now; startUpgrade stores it and runs
                // it after the dialog is up.
                startUpgrade(false, aboutPresenter::startUpgrade);
                break;
            case R.id.btn_ipc_upgrade:
                startUpgrade(true, aboutPresenter::startIpcUpgrade);
                break;
            case R.id.btn_local_upgrade:
                // Any file type may be picked; the result comes back in onActivityResult under
                // PICK_FIRMWARE.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), PICK_FIRMWARE);
                break;
            case R.id.btn_change_log:
                showLoading(FunSDK.TS("Loading_Cfg2"));
                aboutPresenter.requestVersionInfo();
                break;
            case R.id.left_btn:
            // These ids can arrive from the upgrade dialog, since startUpgrade sets this activity
            // as its content click listener.
            case R.id.cancel_btn:
                // Stops the running upgrade; the stop reply closes the dialog.
                aboutPresenter.stopUpgrade(ipcUpgrade);
                break;
            case R.id.ok_btn:
                // Reached only from a dialog made by startUpgrade, so upgradeDialog is set by
                // then.
                upgradeDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /** A picked firmware file is copied here and installed from the copy. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_FIRMWARE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The copy takes the last segment of the picked uri's path as its name, in the cache dir;
        // picking a file of the same name again overwrites it.
        File file = new File(getCacheDir(), new File(uri.getPath()).getName());
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lambda captures the copy's path, so a retry installs the same file again.
        startUpgrade(false, () -> aboutPresenter.startUpgradeByFile(file.getPath()));
    }

    /**
     * Every call replaces the dialog and the remembered action, so the progress calls and
     * retryUpgrade always act on the latest upgrade.
     */
    private void startUpgrade(boolean ipc, Runnable start) {
        upgrade = start;
        ipcUpgrade = ipc;
        upgradeDialog = new FirmwareUpdateDialog(this);
        upgradeDialog.setContentClickListener(this);
        // The dialog is shown before the action runs so that the first progress report already has
        // a dialog to update.
        upgradeDialog.show();
        upgradeDialog.showUpgrading();
        upgrade.run();
    }

    /** Shows the change log of the last version answer, or that there is none. */
    @Override
    public void showChangeLog(boolean hasLog, boolean failed) {
        OperationPromptDialog dialog = new OperationPromptDialog(this);
        dialog.setTitle(getString(R.string.change_log));
        // With no log or no version answer yet, the no_change_log text is shown instead.
        dialog.setContentText(hasLog && aboutPresenter.versionInfo != null
                ? aboutPresenter.versionInfo.getChangeLog() : getString(R.string.no_change_log));
        dialog.setLeftButtonText(FunSDK.TS("OK"));
        dialog.setRightButtonVisible(false);
        dialog.setContentClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** The device refused the login: 2 the password, 3 the user. */
    @Override
    public void onLoginRefused(int seq, int error) {
        Toast.makeText(this, R.string.device_login_refused, Toast.LENGTH_LONG).show();
    }

    /** The camera upgrade is offered on an NVR or DVR. */
    @Override
    public void refreshIpcUpgrade() {
        // The flag is stored per device under "is_nvr_or_dvr" plus the device id, e.g.
        // "is_nvr_or_dvrabc" for id "abc"; a missing flag hides the button.
        boolean nvr = AppPrefs.getInstance(this).getBoolean("is_nvr_or_dvr" + DeviceManager.getInstance().curDevId, false);
        ipcUpgradeButton.setVisibility(nvr ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUpgradeEnabled(boolean canUpgrade) {
        upgradeButton.setEnabled(canUpgrade);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDeviceTime(long mills) {
        // Formatted in the phone's default locale and time zone.
        timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(mills)));
    }

    @Override
    public void showSpinner() {
        checking.setVisibility(View.VISIBLE);
    }

    /** The upgrade failed or stopped. */
    @Override
    public void onUpgradeStopped() {
        checking.setVisibility(View.GONE);
        // An upgrade may stop before any dialog was made, so the null check is needed.
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
    }

    /** The device came back during an upgrade: the upgrade starts again. */
    @Override
    public void retryUpgrade() {
        // After onUpgradeFinished the action is null, so a late retry request starts nothing.
        if (upgrade != null) {
            upgrade.run();
        }
    }

    /** The version answer is in. */
    @Override
    public void onVersionInfoLoaded(boolean loaded) {
        dismissLoading();
    }

    /** The zone as UTC offset; timeMin is the minutes to add to the device's time for UTC. */
    @Override
    public void showTimeZone(int timeMin, boolean dst) {
        // Sign and minutes are flipped: timeMin -480 gives "UTC+08:00", 330 gives "UTC-05:30", and
        // 0 gives "UTC+00:00".
        String zone = String.format(Locale.US, "UTC%c%02d:%02d", timeMin <= 0 ? '+' : '-', Math.abs(timeMin) / 60,
                Math.abs(timeMin) % 60);
        zoneText.setText(getString(dst ? R.string.time_zone_dst : R.string.time_zone, zone));
    }

    @Override
    public void showDownloadProgress(int percent) {
        // Writes to the dialog of the latest startUpgrade; the transfer and upgrade stages below
        // use the same dialog.
        upgradeDialog.updateProgress(getString(R.string.upgrade_download), percent);
    }

    @Override
    public void showTransferProgress(int percent) {
        upgradeDialog.updateProgress(getString(R.string.upgrade_transfer), percent);
    }

    @Override
    public void showUpgradeProgress(int percent) {
        upgradeDialog.updateProgress(FunSDK.TS("TR_is_upgrading"), percent);
    }

    /** The upgrade is done: the dialog shows the result and the version is checked again. */
    @Override
    public void onUpgradeFinished(int result) {
        // Cleared first so a retry request that arrives after the end cannot restart the upgrade.
        upgrade = null;
        // A result of zero or more counts as success, any negative one as failure.
        if (result >= 0) {
            upgradeDialog.showSuccess();
        } else {
            upgradeDialog.showFailure();
        }
        // Checks again for a cloud upgrade, whose answer comes back through showStatus.
        aboutPresenter.checkNetUpgrade();
    }

    @Override
    public void showStatus(String message, boolean canUpgrade) {
        // Ends the spinner that showSpinner started for the check.
        checking.setVisibility(View.GONE);
        statusText.setText(message);
    }

    // Abilities that this screen does not show.

    @Override
    public void showTime(int second) {
    }

    @Override
    public void setFaceRecognitionSupported(boolean supported) {
    }

    @Override
    public void setHumanDetectionSupported(boolean supported) {
    }

    @Override
    public void setCustomAlarmAudioSupported(boolean supported) {
    }

    @Override
    public void setDigitalChannel(boolean digital) {
    }

    @Override
    public void showIpcName(String name) {
    }
}
