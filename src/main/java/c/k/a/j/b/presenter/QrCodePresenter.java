/*
 * Turns scanned QR text into device credentials, sends add or edit requests to FunSDK and reports
 * results through a QrCodeView. parseQrCode handles three inputs: a URL with an encrypted sv
 * parameter, a share URL with a shareInfo parameter, or plain text holding a serial or an
 * encrypted device string. It fills the shared fields devId, username, password, md5Pwd, devType,
 * shareInfo and expired, which the getters then read. Only expired is reset at the start of each
 * parse, so values from an earlier scan can remain. addDevice and changeDevInfo take a fresh id
 * from getMsgId, and OnFunSDKResult maps message 5004 to onAddDeviceResult and 5005 to
 * onChangeDevInfoResult.
 */
package c.k.a.j.b.presenter;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.DeviceManager;
import c.k.a.j.b.callback.QrCodeView;
import app.dialog.DialogUtils;
import app.core.main.utils.AlarmEventText;
import app.core.ui.text.StringUtils2;
import app.core.common.AppInstallUtils;
import app.data.ByteUtils;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.entity.SDBDeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class QrCodePresenter implements IFunSDKResult {

    public QrCodeView viewCallback;
    /**
     * A seed passed to the first GetId call; each getMsgId call replaces it with the returned id.
     */
    public int msgId = 0x00FF00FF;
    /**
     * Set only by parseDevInfo when its timestamp is too old.
     */
    public boolean expired; //过期标记

    public QrCodePresenter(QrCodeView viewCallback) {
        this.viewCallback = viewCallback;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean parseQrCode(String strParam) {
        expired = false;
        // Any text containing "http" is treated as a URL; everything else goes to the serial or
        // encrypted-string branch.
        if (null != strParam && strParam.contains("http")) {
            Map<String, String> urlParams = AlarmEventText.parseUrlParams(strParam);
            String strSv = null;
            if (null != urlParams) {
                strSv = urlParams.get("sv");
            }
            if (null != strSv && strSv.length() > 0) {
                // The sv value is decrypted by DecQRCodeDevInfo and parsed again as URL parameters
                // holding sn, user and pwd.
                urlParams = AlarmEventText.parseUrlParams(FunSDK.DecQRCodeDevInfo(strSv));
                if (null != urlParams) {
                    devId = urlParams.get("sn");
                    username = urlParams.get("user");
                    password = urlParams.get("pwd");
                }
                if (null != devId && devId.length() > 0) {
                    if (AlarmEventText.isDevSn(devId)) {
                        // A missing user defaults to admin.
                        if (null == username || username.length() == 0) {
                            username = "admin";
                        }
                        // With no pwd the password is an empty plain string. With a pwd, md5Pwd
                        // makes getPassword add the MD5_ prefix, so pwd abc is returned as
                        // MD5_abc.
                        if (null == password) {
                            password = "";
                            md5Pwd = false;
                        } else {
                            md5Pwd = true;
                        }
                        // A devId that fails isDevSn falls through to the final return false.
                        return true;
                    }
                } else {
                    return false;
                }
            } else if (strParam.contains(System.getProperty("share.host", "https://d.share.example"))) {
                //设备分享二维码数据
                if (urlParams.get("shareInfo") != null && (urlParams.get("shareInfo").length() > 0)) {
                    // This branch is reached only when the URL has no sv value but contains the
                    // share host from the share.host property; the whole URL is then parsed again
                    // by parseShareInfo.
                    return parseShareInfo(strParam);
                } else {
                    return false;
                }
            }
        } else {
            // Plain text is first tested as a raw serial in lower case; it sets devType 0 and
            // leaves username and password unchanged.
            if (AlarmEventText.isDevSn(strParam.toLowerCase())) {
                md5Pwd = false;
                devId = strParam.toLowerCase();
                this.devType = 0;
                return true;
            } else if (parseDevInfo(strParam)) {
                return true;
            }
        }
        return false;
    }

    public String devId;
    public String username;
    public String password;
    public boolean shareValid;
    public DevShareQrCodeInfo shareInfo;
    public boolean md5Pwd;

    public int devType;

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            case 5004:
                // A non-negative arg1 means success; the raw code and the SDK string still reach
                // the view.
                viewCallback.onAddDeviceResult(message.arg1 >= 0, message.what, message.arg1, msgContent.str);
                break;
            case 5005:
                viewCallback.onChangeDevInfoResult(message.arg1 >= 0, message.what, message.arg1, msgContent.str);
                break;
        }
        return 0;
    }

    public DevShareQrCodeInfo getShareInfo() {
        return shareInfo;
    }

    public int getDevType() {
        return devType;
    }

    /**
     * Synchronized so concurrent callers do not interleave; each call registers again and
     * overwrites msgId, so the latest id wins.
     */
    public synchronized int getMsgId() {
        msgId = FunSDK.GetId(msgId, this);
        return msgId;
    }

    public void changeDevInfo(SDBDeviceInfo deviceInfo) {
        // The device struct is serialized to bytes and sent under a fresh id.
        FunSDK.SysChangeDevInfo(getMsgId(), ByteUtils.toBytes(deviceInfo), "", "", 0);
    }

    public final boolean parseDevInfo(String enDecDevInfo) {
        try {
            if (StringUtils2.isEmpty(enDecDevInfo)) {
                return false;
            }
            // The decrypted text is comma-separated in this order: serial, user, password, type,
            // and an optional timestamp in seconds.
            String s = FunSDK.DecDevInfo(enDecDevInfo);
            if (TextUtils.isEmpty(s)) {
                return false;
            }
            String[] info = s.split(",");
            if (AlarmEventText.isDevSn(info[0])) {
                // The age check runs only when a fifth field exists and is numeric.
                if (info.length >= 5) {
                    if (AppInstallUtils.isNumeric(info[4])) {
                        long timestamp = System.currentTimeMillis() / 1000;
                        long devTimestamp = Long.parseLong(info[4]);
                        long diffTimestamp = timestamp - devTimestamp;
                        long maxTimestamp = 30 * 60; //最大有效时间
                        //判断二维码有效期，超过一定时间算失效
                        if (diffTimestamp > maxTimestamp) {
                            expired = true;
                            return false;
                        }
                    }
                }
                devId = info[0];
                // An empty user field means admin. With only two fields, info[2] throws and the
                // outer catch returns false after devId and username are already set.
                username = TextUtils.isEmpty(info[1]) ? "admin" : info[1];
                password = info[2];
                md5Pwd = false;
                try {
                    // A missing or non-numeric type field is caught here and devType becomes 0.
                    devType = Integer.parseInt(info[3]);
                } catch (Exception e) {
                    e.printStackTrace();
                    devType = 0;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final boolean parseShareInfo(String qrUrl) {
        try {
            if (StringUtils2.isEmpty(qrUrl)) {
                return false;
            }
            HashMap<String, String> infoMap = AlarmEventText.parseUrlParams(qrUrl);
            // Only the shareInfo parameter is handled; without it the method returns false.
            if (infoMap.containsKey("shareInfo")) {
                // The parameter is decrypted by DecGeneralDevInfo and then mapped from JSON onto
                // DevShareQrCodeInfo.
                String shareInfo = FunSDK.DecGeneralDevInfo(infoMap.get("shareInfo"));
                if (TextUtils.isEmpty(shareInfo)) {
                    return false;
                }
                this.shareInfo = JSON.parseObject(shareInfo, DevShareQrCodeInfo.class);
                if (this.shareInfo != null) {
                    //判断是否已登录帐号，如还没有登录，提示需要登录，并且打开登录界面进行登录操作
                    if (DeviceManager.getInstance().getLoginInfo().isAccountLogin()) {
                        long timestamp = System.currentTimeMillis() / 1000;
                        // getShareTimes is compared in seconds against the same 1800-second
                        // window. Failing here shows a toast but leaves expired false.
                        long devTimestamp = this.shareInfo.getShareTimes();
                        long diffTimestamp = timestamp - devTimestamp;
                        long maxTimestamp = 30 * 60; //最大有效时间
                        //判断二维码有效期，超过一定时间算失效
                        if (diffTimestamp > maxTimestamp) {
                            Toast.makeText(viewCallback.getContext(),
                                    FunSDK.TS("TR_Invalid_QR_Code"),
                                    Toast.LENGTH_LONG).show();
                            return false;
                        }
                        devId = this.shareInfo.getDevId();
                        password = this.shareInfo.getPwd();
                        // The shared password is used as given, without the MD5_ prefix.
                        md5Pwd = false;
                        this.devType = this.shareInfo.getDevType();
                        // Only this line sets shareValid, and nothing resets it.
                        shareValid = true;
                        return true;
                    } else {
                        //提示未登录，用户可选择是否进入登录界面
                        DialogUtils.showConfirmCancel(viewCallback.getContext(),
                                FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        viewCallback.onShareNeedsLogin();
                                    }
                                },
                                null);
                        return false;
                    }
                } else {
                    // JSON that maps to null shows the invalid-serial toast.
                    Toast.makeText(viewCallback.getContext(),
                            FunSDK.TS("sn_invalid"),
                            Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the add request under a fresh id, then stores the local login for the device's MAC
     * from the same struct's name and password fields.
     */
    public void addDevice(SDBDeviceInfo deviceInfo) {
        //执行添加设备动作
        FunSDK.SysAddDevice(getMsgId(), ByteUtils.toBytes(deviceInfo), "", "", 0);
        FunSDK.DevSetLocalPwd(ByteUtils.bytesToString(deviceInfo.st_0_Devmac),
                ByteUtils.bytesToString(deviceInfo.st_4_loginName),
                ByteUtils.bytesToString(deviceInfo.st_5_loginPsw));
    }

    public boolean isShareValid() {
        return shareValid;
    }

    public String getDevId() {
        return devId;
    }

    public String getUsername() {
        // An empty or null username is reported as admin.
        return TextUtils.isEmpty(username) ? "admin" : username;
    }

    public String getPassword() {
        // When md5Pwd is set the stored password gets the MD5_ prefix.
        if (md5Pwd) {
            return "MD5_" + password;
        }
        return password;
    }
}
