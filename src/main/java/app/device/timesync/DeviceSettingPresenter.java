/*
 * Drives a device settings screen through FunSDK. It sends firmware upgrade, time sync, time zone,
 * location and capability requests, and each reply comes back through OnFunSDKResult, which
 * switches on msg.what and pushes results to the RecordView. Loading is a chain of requests, each
 * one started by the previous reply: loadDeviceInfo, then the 5109 attribute reply, then
 * OPTimeQuery, then General.Location, then System.TimeZone, then either the network upgrade check
 * or OPVersionReq. The replies share state on the presenter: step and needRetry track upgrade
 * progress, upgradeResult holds the last check result, and location caches the device location
 * that the sync dialog later edits and writes back. Many requests first call refreshHandle, which
 * replaces userHandle with the value FunSDK.GetId returns; the others reuse the stored handle as
 * it is.
 */
package app.device.timesync;

import android.os.Message;
import android.widget.Toast;

import app.DeviceManager;
import com.client.app.UpgradeInfo;
import app.util.AppPrefs;
import app.core.ui.text.StringUtils2;
import app.device.contract.RecordActions;
import app.device.contract.RecordView;
import app.ui.common.ActivityUtils;
import app.shared.base.ErrorReporter;
import app.data.ByteUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.DSTimeBean;
import com.lib.bean.DayLightTimeBean;
import com.lib.bean.DigitalHumanAbility;
import com.lib.bean.GetSafetyAbility;
import com.lib.bean.HandleConfigData;
import com.lib.bean.LocationBean;
import com.lib.bean.SystemFunctionBean;
import com.lib.bean.SystemInfoBean;
import com.lib.bean.TimeZoneBean;
import com.lib.entity.OPVersionRep;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingPresenter implements RecordActions {
    /**
     * The starting value is only the seed for the first refreshHandle call, which the constructor
     * makes. After that, this holds the last value GetId returned. Calls that read it directly,
     * without refreshing, rely on that earlier refresh. onDestroy unregisters whatever value it
     * holds at that point.
     */
    public int userHandle = 0xff00ff;
    public RecordView view;
    /**
     * Stays -1 until setUpgradeResult is called or a 5125 reply arrives with arg1 >= 0. It is
     * passed to DevStartUpgrade and returned by getUpgradeResult.
     */
    public int upgradeResult = -1;
    /**
     * The last upgrade stage from a 5120/5164 reply: 1, 2, 3 or 10. It is 0 before the first
     * reply, and other stages leave it unchanged. The 5103 branch reads it, so stage 3 stops the
     * upgrade there instead of retrying it.
     */
    public int step;
    /**
     * Set by a successful 5119/5163 reply and cleared at stage 10. While it is set, a 5103 reply
     * calls retryUpgrade.
     */
    public boolean needRetry;
    /**
     * Read once from DeviceManager in the constructor. Its upgradeId is the device id for the
     * upgrade calls and for the sync dialog's time zone save. Its state decides what the 5125
     * branch shows.
     */
    public UpgradeInfo upgradeInfo;
    /**
     * Null until a General.Location read succeeds in the 5128 branch. After that, the
     * System.TimeZone branch reads its DST rule, and saveTimeZoneConfig changes its DST fields and
     * sends it back to the device.
     */
    public LocationBean location;
    /**
     * The wall-clock text last sent by syncDeviceTime, in the phone's default zone and locale.
     */
    public String timeString;
    /**
     * Built on the first showSyncTimeDialog call and reused by later calls, so its listeners are
     * created only once.
     */
    public SweetAlertDialog syncDialog;
    /** The last OPVersionReq reply, with its change log. */
    public OPVersionRep versionInfo;
    /**
     * Read only by requestVersionCheck: true selects the network upgrade check, and false selects
     * the OPVersionReq query.
     */
    public boolean netUpgradeCheck = true;

    /**
     * The handle is refreshed before any request can be sent. upgradeInfo is captured here and is
     * never read again from DeviceManager.
     */
    public DeviceSettingPresenter(RecordView view) {
        this.view = view;
        refreshHandle();
        this.upgradeInfo = DeviceManager.getInstance().getUpgradeInfo();
    }

    @Override
    public void startUpgrade() {
        // Passes upgradeResult as it stands. That is -1 unless a non-negative 5125 reply or
        // setUpgradeResult has set it. The stored handle is used without a refresh.
        FunSDK.DevStartUpgrade(this.userHandle, this.upgradeInfo.upgradeId, this.upgradeResult, 0);
    }

    @Override
    public void setUpgradeResult(int result) {
        this.upgradeResult = result;
    }

    @Override
    public void requestHumanDetection() {
        // The reply is handled in the 5128 branch under the name NetUse.DigitalHumanAbility, which
        // sets human detection support on the view.
        FunSDK.DevGetConfigByJson(this.userHandle, DeviceManager.getInstance().curDevId, "NetUse.DigitalHumanAbility", 4096, DeviceManager.getInstance().channel, 5000, 1);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        SystemInfoBean info;
        TimeZoneBean timeZone;
        switch (msg.what) {
            case 5103:
                // A 5103 reply during stage 3 ends the upgrade and is reported. Outside stage 3,
                // it only triggers a retry if a start reply has set needRetry. Otherwise it does
                // nothing.
                if (this.step == 3) {
                    this.view.onUpgradeStopped();
                    ErrorReporter.getInstance().report(msg.what, -10007, msgContent.str, true);
                } else if (this.needRetry) {
                    this.view.retryUpgrade();
                }
                break;
            case 5119:
            case 5163:
                // A failed start is reported and the view is stopped. needRetry keeps its old
                // value, so it is only set by a successful start.
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
                    this.view.onUpgradeStopped();
                    break;
                }
                this.needRetry = true;
                break;
            case 5120:
            case 5164:
                // Upgrade progress: arg1 is the stage, arg2 its value
                switch (msg.arg1) {
                    case 1:
                        this.step = 1;
                        this.view.showDownloadProgress(msg.arg2);
                        break;
                    case 2:
                        this.step = 2;
                        this.view.showTransferProgress(msg.arg2);
                        break;
                    case 3:
                        this.step = 3;
                        this.view.showUpgradeProgress(msg.arg2);
                        break;
                    // Clearing needRetry here means a 5103 reply that comes after completion no
                    // longer calls retryUpgrade. arg2 is handed to onUpgradeFinished unchanged.
                    case 10:
                        this.needRetry = false;
                        this.step = 10;
                        this.view.onUpgradeFinished(msg.arg2);
                        break;
                    // Any other stage changes neither step nor the view.
                    default:
                        break;
                }
                break;
            case 5121:
            case 5165:
                // Every 5121/5165 reply stops the upgrade view, but only a negative arg1 is
                // reported.
                this.view.onUpgradeStopped();
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
            case 5129:
                // Only the reply to syncDeviceTime's OPTimeSetting write is handled. Other names
                // under 5129 are dropped.
                if ("OPTimeSetting".equals(msgContent.str)) {
                    if (msg.arg1 >= 0) {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
                        // Shows the phone's current time, not a value read back from the device.
                        // The time zone re-read that follows goes through the 5128 chain, so it
                        // also runs the version check again.
                        this.view.showDeviceTime(new Date(System.currentTimeMillis()).getTime());
                        requestTimeZone();
                    } else {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("Time_Syn_Failure"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 5131:
                // The loading indicator is dismissed for every 5131 reply, whether it succeeded or
                // failed and whatever its name.
                ActivityUtils.dismissLoading();
                if (msg.arg1 < 0) {
                    // -11301 and -11318 map to refusal kind 2, and -11302 to kind 3. Any other
                    // failure is reported only when it is -70150 or belongs to OPTimeQuery or
                    // OPIPCControl. The rest are dropped.
                    if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                        this.view.onLoginRefused(msgContent.seq, 2);
                    } else if (msg.arg1 == -11302) {
                        this.view.onLoginRefused(msgContent.seq, 3);
                    } else if (msg.arg1 == -70150 || msgContent.str.equals("OPTimeQuery") || msgContent.str.equals("OPIPCControl")) {
                        ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    // A successful time query moves the loading chain on. The face recognition
                    // query is sent only when this device's cached NVR/DVR flag, written in the
                    // 5109 branch, is true. The location read is sent in every case.
                    if (msgContent.str.equals("OPTimeQuery")) {
                        if (AppPrefs.getInstance(this.view.getContext()).getBoolean("is_nvr_or_dvr" + DeviceManager.getInstance().curDevId, false)) {
                            // A 5131 reply carrying this name is parsed by
                            // parseFaceRecognitionSupport further down in this branch.
                            FunSDK.DevCmdGeneral(refreshHandle(), DeviceManager.getInstance().curDevId, 1362, "ChannelSystemFunction@SupportFaceRecognition", 4096, -1, null, 5000, 0);
                        }
                        requestLocation();
                    }
                    // arg1 is already non-negative here, so this condition only adds the need for
                    // a non-empty payload. An empty payload skips all parsing.
                    if (msg.arg1 >= 0 && msgContent.pData != null && msgContent.pData.length > 0) {
                        if (msgContent.str.equals("ChannelSystemFunction@SupportFaceRecognition")) {
                            parseFaceRecognitionSupport(msgContent);
                        } else if ("OPTimeQuery".equals(msgContent.str)) {
                            try {
                                JSONObject json = new JSONObject(ByteUtils.bytesToString(msgContent.pData));
                                // With org.json, a missing key gives an empty string, not null.
                                // That string then fails to parse, and the failure is only logged.
                                String strTime = json.optString("OPTimeQuery");
                                if (strTime != null) {
                                    // The format uses the phone's default zone. The device's
                                    // wall-clock text is therefore turned into epoch millis as if
                                    // it were phone-local time.
                                    SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try {
                                        Date date = myFmt.parse(strTime);
                                        this.view.showDeviceTime(date.getTime());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if ("OPIPCControl".equals(msgContent.str)) {
                            // Stays null when the payload has no Name key or is not valid JSON,
                            // and the view is given null in both cases.
                            String ipcName = null;
                            try {
                                JSONObject json = new JSONObject(ByteUtils.bytesToString(msgContent.pData));
                                if (json.has("Name")) {
                                    ipcName = json.optString("Name");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            this.view.showIpcName(ipcName);
                        }
                    }
                }
                break;
            case 5109:
                // Only replies with arg3 == 4 are handled, the same value loadDeviceInfo passes to
                // DevGetAttr.
                if (msgContent.arg3 == 4) {
                    ActivityUtils.dismissLoading();
                    // The refusal mapping is the same as in the 5131 branch. Here every other
                    // failure is reported, with msg.what as text when the reply has no name.
                    if (msg.arg1 < 0) {
                        if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                            this.view.onLoginRefused(msgContent.seq, 2);
                        } else if (msg.arg1 == -11302) {
                            this.view.onLoginRefused(msgContent.seq, 3);
                        } else if (msgContent.str != null) {
                            ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                        } else {
                            ErrorReporter.getInstance().report(msg.what, msg.arg1, String.valueOf(msg.what), true);
                        }
                    } else {
                        H264_DVR_DEVICEINFO deviceInfo = new H264_DVR_DEVICEINFO();
                        // The raw payload is copied into the device-info struct. It is then stored
                        // in DeviceManager under the reply's name, with arg2.
                        ByteUtils.fillStruct(deviceInfo, msgContent.pData);
                        DeviceManager.getInstance().updateDeviceInfo(msgContent.str, deviceInfo, msg.arg2);
                        // A device type of 2 marks an NVR or DVR. The flag is kept in AppPrefs per
                        // device id and defaults to false. Only a change writes it back and
                        // refreshes the view's IPC upgrade state, so repeated loads with the same
                        // type do nothing.
                        boolean isNvrOrDvr = deviceInfo.st_16_deviceTye == 2;
                        if (isNvrOrDvr != AppPrefs.getInstance(this.view.getContext()).getBoolean("is_nvr_or_dvr" + DeviceManager.getInstance().curDevId, false)) {
                            AppPrefs.getInstance(this.view.getContext()).putBoolean("is_nvr_or_dvr" + DeviceManager.getInstance().curDevId, isNvrOrDvr);
                            this.view.refreshIpcUpgrade();
                        }
                        // Only a device that is not an NVR or DVR asks for SystemInfo. Its 5128
                        // reply decides whether the current channel is digital.
                        if (!isNvrOrDvr) {
                            FunSDK.DevGetConfigByJson(this.userHandle, DeviceManager.getInstance().curDevId, "SystemInfo", 4096, -1, 5000, 0);
                        }
                        // The spinner shown here is dismissed by the 5131 reply to the time query
                        // sent next.
                        ActivityUtils.showLoading(FunSDK.TS("Loading_Cfg2"));
                        FunSDK.DevCmdGeneral(refreshHandle(), DeviceManager.getInstance().curDevId, 1452, "OPTimeQuery", -1, 5000, null, 0, 0);
                    }
                }
                break;
            case 5125:
                // Result 1 always offers the upgrade. Any other result offers it only when
                // upgradeInfo.state is neither 0 nor 1; result 0 then shows the spinner rather than
                // a status text.
                if (msg.arg1 >= 0) {
                    this.upgradeResult = msg.arg1;
                    if (this.upgradeResult != 0) {
                        if (this.upgradeResult != 1) {
                            if (this.upgradeInfo.state == 0 || this.upgradeInfo.state == 1) {
                                this.view.setUpgradeEnabled(false);
                                this.view.showStatus(FunSDK.TS("Is the latest version"), false);
                            } else {
                                this.view.setUpgradeEnabled(true);
                                this.view.showStatus(FunSDK.TS("Can_Upgrade"), true);
                            }
                        } else {
                            this.view.setUpgradeEnabled(true);
                            this.view.showStatus(FunSDK.TS("Can_Upgrade"), true);
                        }
                    } else {
                        if (this.upgradeInfo.state != 0 && this.upgradeInfo.state != 1) {
                            this.view.setUpgradeEnabled(true);
                            this.view.showSpinner();
                        } else {
                            this.view.setUpgradeEnabled(false);
                            this.view.showStatus(FunSDK.TS("Is the latest version"), false);
                        }
                    }
                } else {
                    // A failed check leaves upgradeResult at its previous value. It only disables
                    // the upgrade and shows the spinner.
                    this.view.setUpgradeEnabled(false);
                    this.view.showSpinner();
                }
                break;
            case 5128:
                if (msg.arg1 >= 0) {
                    if (msgContent.str.equals("OPVersionReq")) {
                        // The version info counts as loaded as soon as the reply succeeds, even
                        // when the payload then fails to parse into OPVersionRep.
                        this.view.onVersionInfoLoaded(true);
                        HandleConfigData<OPVersionRep> infoConfigData = new HandleConfigData<>();
                        if (infoConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), OPVersionRep.class)) {
                            this.versionInfo = infoConfigData.getObj();
                            if (infoConfigData.getObj().getChangeLog() != null) {
                                // When getDataRet is false, the change log flags are (true, true),
                                // the same pair the failure path below uses. When it is true, they
                                // are (true, false). When there is no change log, they are (false,
                                // false).
                                if (!HandleConfigData.getDataRet(ByteUtils.bytesToString(msgContent.pData))) {
                                    this.view.showChangeLog(true, true);
                                } else {
                                    this.view.showChangeLog(true, false);
                                }
                            } else {
                                this.view.showChangeLog(false, false);
                            }
                        }
                    } else if (StringUtils2.isEqual(msgContent.str, "General.Location")) {
                        HandleConfigData<LocationBean> locationData = new HandleConfigData<>();
                        if (locationData.getDataObj(ByteUtils.bytesToString(msgContent.pData), LocationBean.class)) {
                            this.location = locationData.getObj();
                        }
                    } else if (StringUtils2.isEqual(msgContent.str, "System.TimeZone")) {
                        HandleConfigData<TimeZoneBean> timeZoneData = new HandleConfigData<>();
                        if (timeZoneData.getDataObj(ByteUtils.bytesToString(msgContent.pData), TimeZoneBean.class) && (timeZone = timeZoneData.getObj()) != null) {
                            // If location has not been read yet, or its DST rule is anything but
                            // On, the time zone is shown without DST. The request chain reads
                            // location first, so a successful location read is normally already
                            // cached.
                            if (this.location != null && StringUtils2.isEqual(this.location.getdSTRule(), "On")) {
                                this.view.showTimeZone(timeZone.timeMin, true);
                            } else {
                                this.view.showTimeZone(timeZone.timeMin, false);
                            }
                        }
                    } else if ("SystemFunction".equals(msgContent.str)) {
                        HandleConfigData<SystemFunctionBean> functionData = new HandleConfigData<>();
                        if (functionData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean functionBean = functionData.getObj();
                            // A missing OtherFunction counts as unsupported, just like a false
                            // flag.
                            if (functionBean.OtherFunction != null && functionBean.OtherFunction.SupportCustomLocalAlarmAudio) {
                                this.view.setCustomAlarmAudioSupported(true);
                            } else {
                                this.view.setCustomAlarmAudioSupported(false);
                            }
                        }
                    } else if ("NetUse.DigitalHumanAbility".equals(msgContent.str)) {
                        DigitalHumanAbility ability = new DigitalHumanAbility();
                        // If parsing fails, the view's human detection state is left unchanged.
                        if (ability.onParse(ByteUtils.bytesToString(msgContent.pData), "NetUse.DigitalHumanAbility")) {
                            this.view.setHumanDetectionSupported(ability.isHumanDection());
                        }
                    } else if (msgContent.str.equals("SystemInfo")) {
                        HandleConfigData<SystemInfoBean> systemInfoData = new HandleConfigData<>();
                        if (systemInfoData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            info = systemInfoData.getObj();
                            // Channels at or past the video input count are digital. For
                            // example, with 4 inputs, channels 0 to 3 are analog and channel 4
                            // is digital.
                            if (DeviceManager.getInstance().channel > info.getVideoInChannel() - 1) {
                                this.view.setDigitalChannel(true);
                            } else {
                                this.view.setDigitalChannel(false);
                            }
                        }
                    }
                } else {
                    // Of the failures, only -11300 is reported. A failed OPVersionReq still marks
                    // the version info as loaded, with the same change log flags as a reply that
                    // has no valid result.
                    if (msg.arg1 == -11300) {
                        ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                    }
                    if (msgContent.str.equals("OPVersionReq")) {
                        this.view.showChangeLog(true, true);
                        this.view.onVersionInfoLoaded(true);
                    }
                }
                // Location is followed by the time zone, the time zone by the version check
                if (StringUtils2.isEqual(msgContent.str, "General.Location")) {
                    // This runs after failures as well as successes, so a failed location read
                    // does not stall the chain. location simply keeps its previous value.
                    requestTimeZone();
                } else if (StringUtils2.isEqual(msgContent.str, "System.TimeZone")) {
                    requestVersionCheck();
                }
                break;
            case 5150:
                // Only a successful GetSafetyAbility reply is used. Its result is stored in
                // AppPrefs under a key built from the device MAC.
                if (msg.arg1 >= 0 && "GetSafetyAbility".equals(msgContent.str)) {
                    HandleConfigData<GetSafetyAbility> safetyData = new HandleConfigData<>();
                    if (safetyData.getDataObj(ByteUtils.bytesToString(msgContent.pData), GetSafetyAbility.class)) {
                        GetSafetyAbility getSafetyAbility = safetyData.getObj();
                        SDBDeviceInfo devInfo = DeviceManager.getInstance().getDeviceInfo(DeviceManager.getInstance().curDevId);
                        // Without cached device info, there is no MAC to build the key, so nothing
                        // is stored.
                        if (devInfo != null) {
                            // Stored values: a QR code mode of 0 or 2 stores the question value 0,
                            // 1 or 2 as it is, and a QR code mode of 1 stores question plus 3. For
                            // example, question 2 with QR code 1 stores 5. When neither field is
                            // positive, 0 is stored. Other combinations, such as question 3 with
                            // QR code 0, write nothing and leave the old value.
                            if (getSafetyAbility.getQuestion() > 0 || getSafetyAbility.getVerifyQRCode() > 0) {
                                if (getSafetyAbility.getVerifyQRCode() == 0 || getSafetyAbility.getVerifyQRCode() == 2) {
                                    if (getSafetyAbility.getQuestion() == 0) {
                                        AppPrefs.getInstance(this.view.getContext()).putInt(ByteUtils.bytesToString(devInfo.st_0_Devmac) + "QuestionORVerifyQRCode", 0);
                                    } else if (getSafetyAbility.getQuestion() == 1) {
                                        AppPrefs.getInstance(this.view.getContext()).putInt(ByteUtils.bytesToString(devInfo.st_0_Devmac) + "QuestionORVerifyQRCode", 1);
                                    } else if (getSafetyAbility.getQuestion() == 2) {
                                        AppPrefs.getInstance(this.view.getContext()).putInt(ByteUtils.bytesToString(devInfo.st_0_Devmac) + "QuestionORVerifyQRCode", 2);
                                    }
                                } else if (getSafetyAbility.getVerifyQRCode() == 1) {
                                    if (getSafetyAbility.getQuestion() == 0) {
                                        AppPrefs.getInstance(this.view.getContext()).putInt(ByteUtils.bytesToString(devInfo.st_0_Devmac) + "QuestionORVerifyQRCode", 3);
                                    } else if (getSafetyAbility.getQuestion() == 1) {
                                        AppPrefs.getInstance(this.view.getContext()).putInt(ByteUtils.bytesToString(devInfo.st_0_Devmac) + "QuestionORVerifyQRCode", 4);
                                    } else if (getSafetyAbility.getQuestion() == 2) {
                                        AppPrefs.getInstance(this.view.getContext()).putInt(ByteUtils.bytesToString(devInfo.st_0_Devmac) + "QuestionORVerifyQRCode", 5);
                                    }
                                }
                            } else {
                                AppPrefs.getInstance(this.view.getContext()).putInt(ByteUtils.bytesToString(devInfo.st_0_Devmac) + "QuestionORVerifyQRCode", 0);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void showSyncTimeDialog() {
        // The dialog is built only once. Its confirm listener reads location and upgradeInfo when
        // it is clicked, so it picks up a location cached after the dialog was built.
        if (this.syncDialog == null) {
            this.syncDialog = new SweetAlertDialog(this.view.getContext()).setTitleText(FunSDK.TS("Auto_SynTime")).setCancelText(FunSDK.TS("Cancel")).setConfirmText(FunSDK.TS("OK")).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                }
            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // The confirm action writes the zone and the location's DST rule, then writes
                    // the zone again along with the time. The success or failure toast comes from
                    // the 5129 reply to OPTimeSetting.
                    DeviceSettingPresenter.this.saveTimeZoneConfig(DeviceSettingPresenter.this.refreshHandle(), DeviceSettingPresenter.this.upgradeInfo.upgradeId, DeviceSettingPresenter.this.location);
                    DeviceSettingPresenter.this.syncDeviceTime();
                    sDialog.dismiss();
                }
            });
        }
        // This check stops a second show while the dialog is already on screen.
        if (!this.syncDialog.isShowing()) {
            this.syncDialog.show();
        }
    }

    @Override
    public int getUpgradeStep() {
        // Returns the last stage recorded by the 5120/5164 branch, or 0 if no progress reply has
        // arrived yet.
        return this.step;
    }

    @Override
    public void startUpgradeByFile(String path) {
        // Uses the stored handle and upgradeInfo.upgradeId, like startUpgrade. Progress arrives
        // through the same 5120/5164 handling.
        FunSDK.DevStartUpgradeByFile(this.userHandle, this.upgradeInfo.upgradeId, path, 0);
    }

    @Override
    public void stopUpgrade(boolean ipc) {
        // The ipc flag picks the IPC stop call instead of the normal one. Both refresh the handle
        // and target the current device id rather than upgradeId.
        if (ipc) {
            FunSDK.DevStopUpgradeIPC(refreshHandle(), DeviceManager.getInstance().curDevId, 0);
        } else {
            FunSDK.DevStopUpgrade(refreshHandle(), DeviceManager.getInstance().curDevId, 0);
        }
    }

    /**
     * Synchronized so that reading the old handle and storing the new one happen as a single step
     * for callers on different threads. The new value is both stored and returned, so callers can
     * pass the result straight into an SDK call.
     */
    public synchronized int refreshHandle() {
        this.userHandle = FunSDK.GetId(this.userHandle, this);
        return this.userHandle;
    }

    @Override
    public void setNetUpgradeCheck(boolean on) {
        this.netUpgradeCheck = on;
    }

    @Override
    public void startIpcUpgrade() {
        // Sends the current channel from DeviceManager along with the freshly refreshed handle.
        FunSDK.DevStartUpgradeIPC(refreshHandle(), DeviceManager.getInstance().curDevId, DeviceManager.getInstance().channel, 0, 12000, 0);
    }

    public void checkNetUpgrade() {
        // Uses the stored handle and upgradeInfo.upgradeId, not the current device id.
        FunSDK.DevCheckUpgradeAllNet(this.userHandle, this.upgradeInfo.upgradeId, 0);
    }

    public void requestVersionInfo() {
        // Builds {"OPVersionReq":{"Channel":n},"Name":"OPVersionReq","SessionID":...}. The 5128
        // branch matches the reply by the OPVersionReq name.
        com.alibaba.fastjson.JSONObject orderJson = new com.alibaba.fastjson.JSONObject();
        try {
            orderJson.put("Channel", DeviceManager.getInstance().channel);
            com.alibaba.fastjson.JSONObject requestJson = new com.alibaba.fastjson.JSONObject();
            requestJson.put("OPVersionReq", orderJson);
            requestJson.put("Name", "OPVersionReq");
            requestJson.put("SessionID", "0x0000000005");
            FunSDK.DevGetConfigJson(refreshHandle(), DeviceManager.getInstance().curDevId, "OPVersionReq", -1, 2250, requestJson.toString(), 999, 5000, 0);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ever marks face recognition as supported; a 0 or a missing key leaves it as it was. The
     * array is indexed by the current channel.
     */
    public final void parseFaceRecognitionSupport(MsgContent msgContent) {
        try {
            JSONObject json = new JSONObject(ByteUtils.bytesToString(msgContent.pData));
            // For example, with channel 1 and an array [0,1,0], the element at index 1 is 1, so
            // support is set. With [1,0,0] on the same channel, nothing changes.
            if (json.has("ChannelSystemFunction@SupportFaceRecognition")
                    && ((Integer) json.optJSONArray("ChannelSystemFunction@SupportFaceRecognition")
                    .get(DeviceManager.getInstance().channel)).intValue() == 1) {
                this.view.setFaceRecognitionSupported(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void requestLocation() {
        // The 5128 reply caches location and then starts requestTimeZone, whether or not the read
        // succeeded.
        FunSDK.DevGetConfigByJson(refreshHandle(), DeviceManager.getInstance().curDevId, "General.Location", 1024, -1, 5000, 0);
    }

    public final void requestTimeZone() {
        // The 5128 reply shows the zone and then starts requestVersionCheck, so each call here
        // also repeats the version check.
        FunSDK.DevGetConfigByJson(refreshHandle(), DeviceManager.getInstance().curDevId, "System.TimeZone", 1024, -1, 5000, 0);
    }

    /**
     * netUpgradeCheck picks between the network upgrade check and the OPVersionReq query. The
     * latter's reply shows the change log in the 5128 branch.
     */
    public final void requestVersionCheck() {
        if (this.netUpgradeCheck) {
            checkNetUpgrade();
        } else {
            requestVersionInfo();
        }
    }

    // Zone offset negated and given in minutes
    public final int getTimeZoneOffset() {
        // ZONE_OFFSET is in milliseconds: UTC+8 gives -480, UTC+5:30 gives -330.
        return -(Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / 60 / 1000);
    }

    /**
     * Works out the DST window for the current year in tz, at month and day level. When tz uses no
     * DST, only useDLT is set, as false. Fields that the scans never reach stay 0.
     */
    public DayLightTimeBean computeDaylightTime(TimeZone tz) {
        DayLightTimeBean daylightTime = new DayLightTimeBean();
        daylightTime.useDLT = tz.useDaylightTime();
        if (daylightTime.useDLT) {
            try {
                Date today = new Date();
                SimpleDateFormat fmtYear = new SimpleDateFormat("yyyy");
                fmtYear.setTimeZone(tz);
                SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
                fmtDate.setTimeZone(tz);
                SimpleDateFormat fmtDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                fmtDateTime.setTimeZone(tz);
                // The year is taken in tz itself, so it can differ from the phone's year near New
                // Year.
                daylightTime.year = Integer.parseInt(fmtYear.format(today));
                // First month whose first day is in daylight time, and the first one after it that is not
                for (int i = 1; i <= 12; i++) {
                    String dateTime = String.format("%04d-%02d-%02d", Integer.valueOf(daylightTime.year), Integer.valueOf(i), 1);
                    // Example: for a zone in DST from late March to late October, 1 April is the
                    // first month start in DST, so beginMonth is 4. 1 November is the next month
                    // start outside DST, so endMonth is 11. A zone already in DST on 1 January
                    // gets beginMonth 1.
                    if (daylightTime.beginMonth == 0 && tz.inDaylightTime(fmtDate.parse(dateTime))) {
                        daylightTime.beginMonth = i;
                    }
                    if (daylightTime.beginMonth > 0 && daylightTime.endMonth == 0 && !tz.inDaylightTime(fmtDate.parse(dateTime))) {
                        daylightTime.endMonth = i;
                        break;
                    }
                }
                // In the same example, the March scan finds the first DST day, say the 29th. That
                // gives beginDay 29, and the decrement below moves beginMonth to 3.
                boolean exist = false;
                int prevMonthDay = 1;
                while (true) {
                    if (prevMonthDay > 31 || daylightTime.beginMonth == 1) {
                        break;
                    }
                    // Scans the month before beginMonth for its first DST day. If one is found,
                    // the start moves back into that month. A start in January stays there: the
                    // month before it is last year's December.
                    if (tz.inDaylightTime(fmtDate.parse(String.format("%04d-%02d-%02d", Integer.valueOf(daylightTime.year), Integer.valueOf(daylightTime.beginMonth - 1), Integer.valueOf(prevMonthDay))))) {
                        daylightTime.beginDay = prevMonthDay;
                        exist = true;
                        break;
                    }
                    prevMonthDay++;
                }
                // When the month before has no DST day, the switch fell on day 1 of beginMonth.
                // The scan then sets beginDay to 1, and beginMonth stays as it is.
                if (!exist) {
                    for (int day = 1; day <= 31; day++) {
                        if (tz.inDaylightTime(fmtDate.parse(String.format("%04d-%02d-%02d", Integer.valueOf(daylightTime.year), Integer.valueOf(daylightTime.beginMonth), Integer.valueOf(day))))) {
                            daylightTime.beginDay = day;
                            break;
                        }
                    }
                } else {
                    daylightTime.beginMonth--;
                }
                // The end moves back into the month before endMonth, at its first non-DST day. In
                // the example, October's first such day, say the 26th, gives endMonth 10 and
                // endDay 26. If that whole month is in DST, the end stays at day 1 of endMonth. An
                // endMonth of 0 or 1 skips this step.
                if (daylightTime.endMonth > 1) {
                    daylightTime.endDay = 1;
                    int day = 1;
                    while (true) {
                        if (day > 31) {
                            break;
                        } else if (!tz.inDaylightTime(fmtDate.parse(String.format("%04d-%02d-%02d", Integer.valueOf(daylightTime.year), Integer.valueOf(daylightTime.endMonth - 1), Integer.valueOf(day))))) {
                            daylightTime.endMonth--;
                            daylightTime.endDay = day;
                            break;
                        } else {
                            day++;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return daylightTime;
    }

    /**
     * Writes the phone's zone offset to the device. When location is given, it also recomputes DST
     * from the phone's default zone and writes the location back. The passed bean is changed in
     * place, and the sync dialog passes the cached one.
     */
    public void saveTimeZoneConfig(int userHandle, String deviceId, LocationBean location) {
        TimeZoneBean TimeZoneInfo = new TimeZoneBean();
        TimeZoneInfo.timeMin = getTimeZoneOffset();
        TimeZoneInfo.FirstUserTimeZone = 0;
        FunSDK.DevSetConfigByJson(userHandle, deviceId, "System.TimeZone", HandleConfigData.getSendData("System.TimeZone", "0x1", TimeZoneInfo), -1, 5000, 0);
        if (location != null) {
            DayLightTimeBean timeBean = computeDaylightTime(TimeZone.getDefault());
            if (timeBean != null) {
                if (timeBean.useDLT) {
                    // With DST, the rule is On and the start and end dates come from
                    // computeDaylightTime. Without DST, only the rule becomes Off, and the earlier
                    // start and end values stay on the bean.
                    location.setdSTRule("On");
                    DSTimeBean dStart = new DSTimeBean();
                    dStart.setYear(timeBean.year);
                    dStart.setMonth(timeBean.beginMonth);
                    dStart.setDay(timeBean.beginDay);
                    DSTimeBean dEnd = new DSTimeBean();
                    dEnd.setYear(timeBean.year);
                    dEnd.setMonth(timeBean.endMonth);
                    dEnd.setDay(timeBean.endDay);
                    location.setdSTStart(dStart);
                    location.setdSTEnd(dEnd);
                } else {
                    location.setdSTRule("Off");
                }
            }
            FunSDK.DevSetConfigByJson(userHandle, deviceId, "General.Location", HandleConfigData.getSendData("General.Location", "0x02", location), -1, 5000, 0);
        }
    }

    @Override
    public void loadDeviceInfo() {
        // Sends two requests. The safety ability query is answered in the 5150 branch. The
        // attribute request reuses the handle just refreshed, and its argument 4 is the one the
        // 5109 branch checks for.
        FunSDK.DevConfigJsonNotLogin(refreshHandle(), DeviceManager.getInstance().curDevId, "GetSafetyAbility", "", 1650, -1, 0, 5000, 0);
        FunSDK.DevGetAttr(this.userHandle, DeviceManager.getInstance().curDevId, 4, -1, -1, 0, 0);
    }

    @Override
    public int getUpgradeResult() {
        // Returns -1 until a check reply or setUpgradeResult has stored a result.
        return this.upgradeResult;
    }

    @Override
    public void onDestroy() {
        // Unregisters only the handle held now, and the presenter keeps that value afterwards.
        FunSDK.UnRegUser(this.userHandle);
    }

    @Override
    public void sendIpcCommand(String command) {
        // Sends {"Command":command} wrapped under the channel's full OPIPCControl name. The 5131
        // branch reads replies named OPIPCControl and shows their Name field.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("Command", command);
        FunSDK.DevCmdGeneral(refreshHandle(), DeviceManager.getInstance().curDevId, 4010, "OPIPCControl", 1024, 5000, HandleConfigData.getSendData(HandleConfigData.getFullName("OPIPCControl", DeviceManager.getInstance().channel), "0x01", jsonObject).getBytes(), -1, 0);
    }

    /**
     * Sets the device zone to the phone's zone offset, then sends the phone's local wall-clock
     * time.
     */
    public final void syncDeviceTime() {
        TimeZoneBean TimeZoneInfo = new TimeZoneBean();
        TimeZoneInfo.timeMin = getTimeZoneOffset();
        TimeZoneInfo.FirstUserTimeZone = 0;
        FunSDK.DevSetConfigByJson(this.userHandle, DeviceManager.getInstance().curDevId, "System.TimeZone", HandleConfigData.getSendData("System.TimeZone", "0x1", TimeZoneInfo), -1, 5000, 0);
        Calendar cl = Calendar.getInstance(Locale.getDefault());
        // The text is the phone's local wall-clock time with no zone or offset in it. It is sent
        // right after the zone offset computed from the same default zone.
        this.timeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(cl.getTime());
        com.alibaba.fastjson.JSONObject orderJson = new com.alibaba.fastjson.JSONObject();
        orderJson.put("Name", "OPTimeSetting");
        // The name, session id and time text are sent together as one JSON object under the
        // OPTimeSetting config name.
        orderJson.put("SessionID", "0x00000001");
        orderJson.put("OPTimeSetting", this.timeString);
        FunSDK.DevSetConfigByJson(this.userHandle, DeviceManager.getInstance().curDevId, "OPTimeSetting", orderJson.toJSONString(), -1, 5000, 0);
    }
}
