/*
 * Talks to the device sharing server. Each public request method signs the call with the app
 * metadata and a fresh timestamp, then sends it through a Retrofit ShareApi built in the
 * constructor. The reply becomes a ShareResult. Results never come back to the caller directly:
 * createCallback and the catch blocks post them on the default EventBus, and
 * receiveEventBusPushInfo, subscribed on the main thread, hands them to the ShareResultListener.
 * The constructor reads the credentials, user name and session token once, so these must exist
 * before the object is built, and unregister stops delivery.
 */
package app.share;

import android.content.Context;

import app.common.AppMetaData;
import app.common.TimeUtils;
import app.DeviceManager;
import app.media.ringtone.LoginManager;
import app.share.api.ShareApi;
import app.share.model.ShareResult;
import app.core.common.AppInstallUtils;
import app.util.AppPrefs;
import app.core.utils.RequestSigner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DeviceShareManager {
    /**
     * Read from the APP_MOVECARD metadata and passed to every signature; it stays 0 when that
     * value is absent or not numeric.
     */
    public int moveCard;
    /**
     * Sent with every request. For third-party logins it is the FunSDK.DecGeneralDevInfo result of
     * the stored third-party token; otherwise it is the token from LoginManager.getToken.
     */
    public String sessionToken;
    public String userName;
    public ShareApi shareApi;
    public ShareResultListener listener;
    public String appUuid;
    public String appKey;
    public String appSecret;
    /**
     * Sent as the version field of every request.
     */
    public String apiVersion = "v1";
    public int loginType;//4xmeye_wx 6xmeye_fb 8xmeye_line
    public static String PTZ_FEATURE = "DP_PTZ";//云台
    public static String LOCAL_STORAGE_FEATURE = "DP_LocalStorage";//本地存储
    public static String MODIFY_CONFIG_FEATURE = "DP_ModifyConfig";//设备配置
    public static String ALARM_PUSH_FEATURE = "DP_AlarmPush";//报警推送
    public static String VIEW_CLOUD_VIDEO_FEATURE = "DP_ViewCloudVideo";//查看云录像
    public static String INTERCOM_FEATURE = "DP_Intercom";//对讲

    public DeviceShareManager(Context context, ShareResultListener listener) {
        // When sharing is disabled, shareApi stays null. The getters and accept/reject/permission
        // methods then return silently. searchUser, shareDevice, cancelShare and addDevice instead
        // throw inside their try and post a failed result, which the listener hears.
        this.listener = listener;
        if (DeviceManager.getInstance().getAppConfig().isShareEnabled()) {
            loginType = DeviceManager.getInstance().getLoginInfo().getLoginType();

            // The app UUID, key and secret are read once here and feed RequestSigner.sign on every
            // call.
            appUuid = AppMetaData.getMetaData(context, "APP_UUID");
            appKey = AppMetaData.getMetaData(context, "APP_KEY");
            appSecret = AppMetaData.getMetaData(context, "APP_SECRET");
            String moveCardStr = AppMetaData.getMetaData(context, "APP_MOVECARD");
            // parseInt runs only when AppInstallUtils.isNumeric accepts the string. A value that
            // passes that check but overflows int throws here, is caught, and leaves moveCard at
            // 0.
            try {
                if (AppInstallUtils.isNumeric(moveCardStr)) {
                    moveCard = Integer.parseInt(moveCardStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The share.server system property overrides the default server, and the default also
            // serves login types not listed below.
            String baseUrl = System.getProperty("share.server", "https://rs.xmeye.net/");//默认地址 包括其他不指定的类型
            // Third-party logins append one path segment per login type; for example, type 6 turns
            // the base into base + "fb/". Each segment ends in "/" because Retrofit rejects a base
            // URL whose path does not end that way.
            if (DeviceManager.getInstance().isThirdPartyLogin(context)) {//第三方登录
                if (loginType == 6) {
                    baseUrl += "fb/";
                } else if (loginType == 4) {
                    baseUrl += "wx/";
                } else if (loginType == 8) {
                    baseUrl += "line/";
                }
                // The stored third-party user string and the token are both run through
                // FunSDK.DecGeneralDevInfo before use. The token fetched here is replaced at the
                // end of this branch.
                String userString = AppPrefs.getInstance(context).getString("user_name_wechat", "");
                sessionToken = LoginManager.getInstance(context).getThirdPartyToken(context);

                if (!StringUtils.isStringNULL(userString)) {
                    String temp = FunSDK.DecGeneralDevInfo(userString);
                    if (!StringUtils.isStringNULL(temp)) {
                        try {
                            // 用户名位于 "ue=" 与其后的 ";" 之间
                            int start = temp.indexOf("ue=");
                            // Worked example: for "a=1;ue=abc;b=2", start is 4, end is 10 and
                            // substring(7, 10) gives "abc". With no ";" after the key, end is -1,
                            // substring throws, and userName stays null.
                            int end = temp.indexOf(";", start);
                            userName = temp.substring(start + 3, end);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Overwrites the raw token fetched above with its FunSDK.DecGeneralDevInfo result.
                sessionToken = FunSDK.DecGeneralDevInfo(sessionToken);
            } else {
                // Normal logins take the user name straight from preferences, or an empty string
                // if none is stored.
                userName = AppPrefs.getInstance(context).getString("user_username", "");
                sessionToken = LoginManager.getInstance(context).getToken(context);//普通登录
            }

            // Read, connect and write timeouts are 30 seconds each, so a stalled call can wait
            // that long before onFailure posts its result.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient).build();
            shareApi = retrofit.create(ShareApi.class);

        }
        // Registration happens whether or not sharing is enabled. Pair every instance with
        // unregister, or the bus keeps this object and its listener referenced.
        EventBus.getDefault().register(this);
    }

    /**
     * Every request method follows the same steps. It takes a new timestamp, signs it with the app
     * UUID, key, secret and moveCard, and enqueues the call with the stored user name and token.
     * The result is tagged with one ShareOperation, and any exception before enqueue posts a
     * failed result with that tag.
     */
    public void searchUser(String searchKeyWord) {
        String timeStamp = TimeUtils.getTimeStamp();
        try {
            String signature = RequestSigner.sign(appUuid,
                    appKey, appSecret, timeStamp, moveCard);
            shareApi.searchUser(appUuid, appKey, apiVersion, timeStamp, signature,
                    userName, sessionToken, searchKeyWord).enqueue(
                    createCallback(ShareOperation.SEARCH_USER));
        } catch (Exception e) {
            e.printStackTrace();
            ShareResult result = new ShareResult(false, null, ShareOperation.SEARCH_USER);
            EventBus.getDefault().post(result);
        }
    }

    public void shareDevice(String devID, String devName, String devUser, String devPwd,
                            String toUsername) {
        String timeStamp = TimeUtils.getTimeStamp();
        try {
            String signature = RequestSigner.sign(appUuid,
                    appKey, appSecret, timeStamp, moveCard);
            // Device ID, user and password are encrypted with port 0, then wrapped as {"devInfo":
            // ...} before sending.
            String devInfo = FunSDK.EncDevInfo(devID, devUser, devPwd, 0);
            JSONObject obj = new JSONObject();
            obj.put("devInfo", devInfo);
            String devInfoStr = obj.toJSONString();

            // A recipient that StringUtils.isStringNULL treats as null is sent as an empty string.
            shareApi.addShare(appUuid, appKey, apiVersion, timeStamp, signature,
                    userName, sessionToken, devID, devName, devInfoStr, StringUtils.isStringNULL(toUsername) ? "" : toUsername).enqueue(
                    createCallback(ShareOperation.SHARE_DEV));
        } catch (Exception e) {
            e.printStackTrace();
            ShareResult result = new ShareResult(false, null, ShareOperation.SHARE_DEV);
            EventBus.getDefault().post(result);
        }
    }

    public void cancelShare(String shareID) {
        String timeStamp = TimeUtils.getTimeStamp();
        try {
            String signature = RequestSigner.sign(appUuid,
                    appKey, appSecret, timeStamp, moveCard);
            shareApi.deleteShare(appUuid, appKey, apiVersion, timeStamp, signature,
                    userName, sessionToken, shareID).enqueue(
                    createCallback(ShareOperation.CANCEL_SHARE));
        } catch (Exception e) {
            e.printStackTrace();
            ShareResult result = new ShareResult(false, null, ShareOperation.CANCEL_SHARE);
            EventBus.getDefault().post(result);
        }
    }

    public void getMyShareDevUserList() {
        if (shareApi == null) {
            return;
        }
        String timeStamp = TimeUtils.getTimeStamp();
        try {
            String signature = RequestSigner.sign(appUuid,
                    appKey, appSecret, timeStamp, moveCard);
            shareApi.shareMyList(appUuid, appKey, apiVersion, timeStamp, signature,
                    userName, sessionToken).enqueue(
                    createCallback(ShareOperation.GET_MY_SHARE_DEV_USER_LIST));
        } catch (Exception e) {
            e.printStackTrace();
            ShareResult result = new ShareResult(false, null, ShareOperation.GET_MY_SHARE_DEV_USER_LIST);
            EventBus.getDefault().post(result);
        }

    }

    /**
     * Posts under the same GET_MY_SHARE_DEV_USER_LIST tag as getMyShareDevUserList. A listener
     * receiving that tag gets either the full list or one device's details, depending on which
     * call was made.
     */
    public void getMyShareDevUsers(String devID) {
        if (shareApi == null) {
            return;
        }
        String timeStamp = TimeUtils.getTimeStamp();
        try {
            String signature = RequestSigner.sign(appUuid,
                    appKey, appSecret, timeStamp, moveCard);
            shareApi.shareMyListDetail(appUuid, appKey, apiVersion, timeStamp, signature,
                    userName, sessionToken, devID).enqueue(
                    createCallback(ShareOperation.GET_MY_SHARE_DEV_USER_LIST));
        } catch (Exception e) {
            e.printStackTrace();
            ShareResult result = new ShareResult(false, null, ShareOperation.GET_MY_SHARE_DEV_USER_LIST);
            EventBus.getDefault().post(result);
        }

    }

    /**
     * Asks for the shares other users made to this account, tagged GET_OTHER_SHARE_DEV_USER_LIST.
     */
    public void getOtherShareDevUserList() {
        if (shareApi == null) {
            return;
        }
        String timeStamp = TimeUtils.getTimeStamp();
        try {
            String signature = RequestSigner.sign(appUuid,
                    appKey, appSecret, timeStamp, moveCard);
            shareApi.shareList(appUuid, appKey, apiVersion, timeStamp, signature,
                    userName, sessionToken).enqueue(
                    createCallback(ShareOperation.GET_OTHER_SHARE_DEV_USER_LIST));
        } catch (Exception e) {
            e.printStackTrace();
            ShareResult result = new ShareResult(false, null, ShareOperation.GET_OTHER_SHARE_DEV_USER_LIST);
            EventBus.getDefault().post(result);
        }
    }

    public void acceptShare(OtherShareDevUserBean user) {
        if (shareApi == null) {
            return;
        }
        // A null user also returns without posting anything. Only the user's share ID goes to the
        // server.
        if (user == null) {
            return;
        }
        String timeStamp = TimeUtils.getTimeStamp();
        try {
            String signature = RequestSigner.sign(appUuid,
                    appKey, appSecret, timeStamp, moveCard);
            shareApi.acceptShare(appUuid, appKey, apiVersion, timeStamp, signature,
                    userName, sessionToken, user.getShareId()).enqueue(
                    createCallback(ShareOperation.ACCPET_SHARE));
        } catch (Exception e) {
            e.printStackTrace();
            ShareResult result = new ShareResult(false, null, ShareOperation.ACCPET_SHARE);
            EventBus.getDefault().post(result);
        }
    }

    public void rejectShare(OtherShareDevUserBean user) {
        if (shareApi == null) {
            return;
        }
        if (user == null) {
            return;
        }
        String timeStamp = TimeUtils.getTimeStamp();
        try {
            String signature = RequestSigner.sign(appUuid,
                    appKey, appSecret, timeStamp, moveCard);
            shareApi.refuseShare(appUuid, appKey, apiVersion, timeStamp, signature,
                    userName, sessionToken, user.getShareId()).enqueue(
                    createCallback(ShareOperation.REJECT_SHARE));
        } catch (Exception e) {
            e.printStackTrace();
            ShareResult result = new ShareResult(false, null, ShareOperation.REJECT_SHARE);
            EventBus.getDefault().post(result);
        }
    }

    /**
     * permissionJson is sent exactly as given; this class neither builds nor checks it.
     */
    public void setDevicePermission(String shareID, String permissionJson) {
        if (shareApi == null) {
            return;
        }
        String timeStamp = TimeUtils.getTimeStamp();
        try {
            String signature = RequestSigner.sign(appUuid,
                    appKey, appSecret, timeStamp, moveCard);
            shareApi.setSharePermission(appUuid, appKey, apiVersion, timeStamp, signature,
                    userName, sessionToken, shareID, permissionJson).enqueue(
                    createCallback(ShareOperation.SET_DEVICE_SHARE_PERMISSION));
        } catch (Exception e) {
            e.printStackTrace();
            ShareResult result = new ShareResult(false, null, ShareOperation.SET_DEVICE_SHARE_PERMISSION);
            EventBus.getDefault().post(result);
        }
    }

    /** The device's owner is sent as the last field, with null sent as "". */
    public void addDevice(String devID, String devName, String devUser, String devPwd, int devPort,
                          String owner) {
        String timeStamp = TimeUtils.getTimeStamp();
        try {
            String signature = RequestSigner.sign(appUuid,
                    appKey, appSecret, timeStamp, moveCard);
            // Unlike shareDevice, the caller's port goes into the encrypted device info, and the
            // request goes through addShare2.
            String devInfo = FunSDK.EncDevInfo(devID, devUser, devPwd, devPort);
            JSONObject obj = new JSONObject();
            obj.put("devInfo", devInfo);
            String devInfoStr = obj.toJSONString();

            shareApi.addShare2(appUuid, appKey, apiVersion, timeStamp, signature,
                    this.userName, sessionToken, devID, devName, devInfoStr,
                    owner == null ? "" : owner).enqueue(
                    createCallback(ShareOperation.ADD_DEVICE_FROM_SHARED));

        } catch (Exception e) {
            e.printStackTrace();
            // A local failure here is reported with the same ADD_DEVICE_FROM_SHARED tag as server
            // results.
            ShareResult result = new ShareResult(false, null, ShareOperation.ADD_DEVICE_FROM_SHARED);
            EventBus.getDefault().post(result);
        }
    }

    /**
     * Turns each reply into one posted ShareResult for op. Code 2000 with non-null data gives
     * success carrying that data, and codes 4101 and 4124 give their ShareErrorCode. Anything else
     * gives a plain failure, including 2000 without data, an empty or unparsable body, or a
     * missing code.
     */
    public final Callback<ResponseBody> createCallback(final ShareOperation op) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                // Starts as an error so that every path that posts nothing of its own falls
                // through to the failure post at the end.
                boolean isShareError = true;
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // The body is URL-decoded as UTF-8 before JSON parsing, so percent
                            // escapes become characters and '+' becomes a space. body.string()
                            // consumes the body, so it is read once.
                            String jsonResult = URLDecoder.decode(body.string(), "UTF-8");
                            System.out.println("jsonResult:" + jsonResult);
                            if (jsonResult != null) {
                                JSONObject obj = JSON.parseObject(jsonResult);
                                if (obj != null && obj.containsKey("code")) {
                                    // For example, a reply {"code":2000,"data":"[]"} posts a
                                    // success whose data is "[]".
                                    int error = obj.getIntValue("code");
                                    switch (error) {
                                        case 2000:
                                            String data = obj.getString("data");
                                            if (data != null) {
                                                isShareError = false;
                                                ShareResult result = new ShareResult(true, data, op);
                                                EventBus.getDefault().post(result);
                                            }
                                            break;
                                        default:
                                            // Only these two server codes map to a ShareErrorCode;
                                            // every other code leaves isShareError true.
                                            if (error == 4101) {
                                                ShareResult result = new ShareResult(ShareErrorCode.CAN_NOT_ADD_DEV_FOR_YOURSELF,
                                                        null, op);
                                                EventBus.getDefault().post(result);
                                                isShareError = false;
                                            } else if (error == 4124) {
                                                ShareResult result = new ShareResult(ShareErrorCode.DELETE_FROM_SHARED,
                                                        null, op);
                                                EventBus.getDefault().post(result);
                                                isShareError = false;
                                            }
                                            System.out.println("error:" + error);
                                            break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (isShareError) {
                    ShareResult result = new ShareResult(false, null, op);
                    EventBus.getDefault().post(result);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // 无法解析主机时按网络问题处理
                if (t instanceof UnknownHostException) {
                    ShareResult result = new ShareResult(ShareErrorCode.NETWORK, null, op);
                    EventBus.getDefault().post(result);
                } else {
                    // Timeouts and all other transport errors post a plain failure, so only an
                    // unresolved host is reported as NETWORK.
                    ShareResult result = new ShareResult(false, null, op);
                    EventBus.getDefault().post(result);
                }
            }
        };
    }

    /**
     * Call this when the owner is done with the manager. After it, results still arriving on the
     * bus no longer reach this listener.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread whatever thread posted, so the listener may touch UI. Because the
     * default bus is shared, ShareResults posted by other registered instances arrive here as
     * well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusPushInfo(ShareResult result) {
        if (result != null) {
            if (listener != null) {
                listener.onShareResult(result);
            }
        }
    }


    /**
     * Receives each result from the request methods, on the main thread.
     */
    public interface ShareResultListener {
        void onShareResult(ShareResult result);
    }

    /**
     * Tags each ShareResult with the request that produced it; a request's successes and failures
     * carry the same value.
     */
    public enum ShareOperation {
        SEARCH_USER,//查找用户
        SHARE_DEV,//分享设备
        CANCEL_SHARE,//取消分享
        GET_MY_SHARE_DEV_USER_LIST,//我的设备分享好友列表
        GET_OTHER_SHARE_DEV_USER_LIST,//好友的设备分享我的列表
        ACCPET_SHARE,//接受分享
        REJECT_SHARE,//拒绝分享
        ADD_DEVICE_FROM_SHARED,//添加分享来的设备
        SET_DEVICE_SHARE_PERMISSION;//设置设备分享权限
    }

    /**
     * Specific failures that a ShareResult carries in place of a plain false flag. NETWORK comes
     * from onFailure; the other two come from server codes 4101 and 4124.
     */
    public enum ShareErrorCode {
        NETWORK,// 网络问题
        CAN_NOT_ADD_DEV_FOR_YOURSELF,//不能给自己的账号分享设备
        DELETE_FROM_SHARED;//主设备移除
    }

}
