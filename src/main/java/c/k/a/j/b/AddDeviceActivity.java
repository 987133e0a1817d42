/*
 * Three buttons start the three ways of adding. QR text goes to QrCodePresenter, which parses it
 * and gets a device record to add. AP set-up asks ApConfigPresenter, whose onConfigReceived builds
 * the record from the device's config. Cloud pairing asks CloudPairingPresenter, whose
 * onPairingFinished sends the add with the record it holds. The AP and cloud adds go through
 * addDevice under their presenter's msgId, and onAddDeviceResult dismisses the loading shown
 * before each request, then posts the list update and closes the screen, or reports the error.
 */
package c.k.a.j.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.base.BaseActivity;
import app.base.DeviceController;
import app.data.ByteUtils;
import app.shared.base.ErrorReporter;
import c.k.a.j.b.callback.ConfigCallback;
import c.k.a.j.b.callback.PairingCallback;
import c.k.a.j.b.callback.QrCodeView;
import c.k.a.j.b.presenter.ApConfigPresenter;
import c.k.a.j.b.presenter.CloudPairingPresenter;
import c.k.a.j.b.presenter.QrCodePresenter;

import com.lib.FunSDK;
import com.lib.bean.devlist.EventBusDevListUpdateInfo;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.xm.annkehome.R;
import com.xm.kotlin.account.login.view.XMLoginActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds a device to this phone: from a QR code's text (a device's or a shared device's), by AP-mode
 * Wi-Fi set-up, or by cloud pairing. Opened from the device list, which the added device's
 * EventBusDevListUpdateInfo refreshes.
 */
public class AddDeviceActivity extends BaseActivity<DeviceController> implements QrCodeView, ConfigCallback,
        PairingCallback, View.OnClickListener {
    public QrCodePresenter qrPresenter;
    public ApConfigPresenter apPresenter;
    public CloudPairingPresenter pairingPresenter;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        qrPresenter = new QrCodePresenter(this);
        apPresenter = new ApConfigPresenter(this);
        pairingPresenter = new CloudPairingPresenter(this);
        findViewById(R.id.btn_qr_add).setOnClickListener(this);
        findViewById(R.id.btn_ap_config).setOnClickListener(this);
        findViewById(R.id.btn_cloud_pairing).setOnClickListener(this);
    }

    /**
     * The text of the EditText with that id, trimmed of surrounding spaces.
     */
    public String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qr_add:
                addFromQrCode(text(R.id.et_qr_text));
                break;
            case R.id.btn_ap_config:
                showDefaultLoading();
                // Only the SSID and password come from the screen; the other arguments go empty or
                // 0.
                apPresenter.startApConfig(text(R.id.et_wifi_ssid), text(R.id.et_wifi_pwd), "", "", 0, "");
                break;
            case R.id.btn_cloud_pairing:
                showDefaultLoading();
                pairingPresenter.requestPairing("cloud");
                break;
        }
    }

    /** Adds the device a scanned QR code's text names, or shows why it cannot. */
    public void addFromQrCode(String qrText) {
        // The getters are read only after parseQrCode succeeds; the device id fills both the
        // record's mac and name fields.
        if (qrPresenter.parseQrCode(qrText)) {
            SDBDeviceInfo info = new SDBDeviceInfo();
            ByteUtils.setValue(info.st_0_Devmac, qrPresenter.getDevId());
            ByteUtils.setValue(info.st_1_Devname, qrPresenter.getDevId());
            ByteUtils.setValue(info.st_4_loginName, qrPresenter.getUsername());
            ByteUtils.setValue(info.st_5_loginPsw, qrPresenter.getPassword());
            info.st_7_nType = qrPresenter.getDevType();
            showDefaultLoading();
            qrPresenter.addDevice(info);
        } else if (qrPresenter.isExpired()) {
            showToast(FunSDK.TS("TR_Invalid_QR_Code"), Toast.LENGTH_LONG);
        } else if (!qrText.contains("shareInfo")) {
            // A shared device's code shows its own messages.
            showToast(FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG);
        }
    }

    /** Sends the SDK's add request for the presenter registered under msgId, which gets its reply. */
    public void addDevice(int msgId, SDBDeviceInfo info) {
        // The record goes as bytes from ByteUtils.toBytes; the other arguments are empty strings
        // and 0.
        FunSDK.SysAddDevice(msgId, ByteUtils.toBytes(info), "", "", 0);
    }

    @Override
    public void onAddDeviceResult(boolean success, int msgId, int error, String json) {
        // Dismissed on both outcomes, since every add path showed loading first.
        dismissLoading();
        if (success) {
            EventBusDevListUpdateInfo update = new EventBusDevListUpdateInfo();
            // The update, with list state 5, goes out on the default EventBus before onDeviceAdded
            // finishes this screen.
            update.setDevListState(5);
            EventBus.getDefault().post(update);
            // The reply's json is what the toast shows as the added device.
            onDeviceAdded(json);
        } else {
            ErrorReporter.getInstance().report(msgId, error, json, false);
        }
    }

    @Override
    public void onChangeDevInfoResult(boolean success, int msgId, int error, String json) {
        // Only failures are reported; a success shows nothing.
        if (!success) {
            ErrorReporter.getInstance().report(msgId, error, json, false);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onShareNeedsLogin() {
        // Opens login on top of this screen, which stays open.
        startActivity(new Intent(this, XMLoginActivity.class));
    }

    /** An AP-mode device reported its network config: adds it under its serial number. */
    @Override
    public void onConfigReceived(SDK_CONFIG_NET_COMMON_V2 config) {
        // The serial bytes, read as a string, serve as both the record's mac and its name; the
        // type comes from the config.
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteUtils.setValue(info.st_0_Devmac, ByteUtils.bytesToString(config.st_14_sSn));
        ByteUtils.setValue(info.st_1_Devname, ByteUtils.bytesToString(config.st_14_sSn));
        info.st_7_nType = config.st_15_DeviceType;
        // The record is stored on apPresenter before the add request goes out under its msgId.
        apPresenter.deviceInfo = info;
        addDevice(apPresenter.msgId, info);
    }

    @Override
    public void onDeviceAdded(String deviceId) {
        // The toast shows the string passed in, then the screen closes.
        showToast(getString(R.string.device_added) + ": " + deviceId, Toast.LENGTH_SHORT);
        finish();
    }

    /** Cloud pairing keeps the device record it built (CloudPairingPresenter.deviceInfo). */
    @Override
    public void onPairedDeviceConfig(SDK_CONFIG_NET_COMMON_V2 config) {
    }

    /** The pairing service's reply may come on its own thread. */
    @Override
    public void onPairingFinished(boolean success) {
        // Run on the UI thread because both branches touch views; on success the loading stays up
        // until onAddDeviceResult dismisses it.
        runOnUiThread(() -> {
            if (success) {
                addDevice(pairingPresenter.msgId, pairingPresenter.deviceInfo);
            } else {
                dismissLoading();
                showToast(getString(R.string.pairing_failed), Toast.LENGTH_LONG);
            }
        });
    }
}
