/*
 * Asks a remote pairing service over Retrofit and OkHttp to pair a device, then turns the JSON
 * reply into device records for a PairingCallback. requestPairing enqueues the request, and the
 * callback from responseCallback reads the serial number and device type from the reply. It fills
 * deviceInfo and a config, then reports success or failure. OnFunSDKResult later reads that same
 * deviceInfo when message 5004 arrives, posting a device-list update and reporting the added
 * device. The pending request is kept in call so cancelRequest can abort it.
 */
package c.k.a.j.b.presenter;

import android.os.Message;

import app.core.client.device.add.api.PairingApi;
import c.k.a.j.b.callback.PairingCallback;
import app.core.ui.text.StringUtils2;
import app.core.client.utils.UuidUtils;
import app.data.ByteUtils;
import app.ui.common.ActivityUtils;
import app.shared.base.ErrorReporter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bean.devlist.EventBusDevListUpdateInfo;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 云对码连接，请求外网接口通知设备配网
 */
public class CloudPairingPresenter implements IFunSDKResult {
    public PairingCallback callback;
    /**
     * Set only by a successful pairing response, and read again when message 5004 arrives.
     */
    public SDBDeviceInfo deviceInfo;
    public PairingApi api;
    /**
     * Holds the request in flight so cancelRequest can cancel it; it is cleared only after a
     * cancel.
     */
    public Call<ResponseBody> call;
    /**
     * Created on demand by getRandomUuid and then reused.
     */
    public String randomUuid;
    public int msgId;

    public CloudPairingPresenter(PairingCallback callback) {
        this.callback = callback;
        // The read, connect and write timeouts are each 30 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("pairing.server", "https://pairing.service.example/api/"))
                .client(client)
                .build();
        api = retrofit.create(PairingApi.class);
        msgId = FunSDK.GetId(msgId, this);
    }

    /**
     * Each call builds a new callback. A reply counts as success only when it decodes to a JSON
     * object with a serialNumber key. A null response or body, an IOException while reading, or a
     * missing key falls through to onPairingFinished(false).
     */
    public final Callback<ResponseBody> responseCallback() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            String jsonStr = body.string();
                            // The body is URL-decoded as UTF-8 before JSON parsing, so for example
                            // %7B becomes {.
                            jsonStr = URLDecoder.decode(jsonStr, "UTF-8");
                            System.out.println("jsonResult:" + jsonStr);
                            if (jsonStr != null) {
                                JSONObject obj = JSON.parseObject(jsonStr);
                                if (obj != null && obj.containsKey("serialNumber")) {
                                    String sn = obj.getString("serialNumber");
                                    int type = obj.getInteger("deviceType");
                                    deviceInfo = new SDBDeviceInfo();
                                    // The serial number fills both the MAC and the name fields, so
                                    // the device is named after its serial.
                                    ByteUtils.setValue(deviceInfo.st_0_Devmac, sn);
                                    ByteUtils.setValue(deviceInfo.st_1_Devname, sn);
                                    deviceInfo.st_7_nType = type;
                                    deviceInfo.isOnline = true;
                                    SDK_CONFIG_NET_COMMON_V2 config = new SDK_CONFIG_NET_COMMON_V2();
                                    // The config gets the same reference as deviceInfo's MAC
                                    // field, so both point to the same bytes.
                                    config.st_14_sSn = deviceInfo.st_0_Devmac;
                                    config.st_15_DeviceType = type;
                                    callback.onPairedDeviceConfig(config);

                                    if (callback != null) {
                                        callback.onPairingFinished(true);
                                        // On success the finished call is passed to cancelRequest,
                                        // which clears the stored reference.
                                        cancelRequest();
                                    }
                                    // Returning here skips the failure report below.
                                    return;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (callback != null) {
                    callback.onPairingFinished(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport errors report failure the same way as an unusable reply.
                if (callback != null) {
                    callback.onPairingFinished(false);
                }
            }
        };
    }

    public void requestPairing(String connectType) {
        try {
            // If building or enqueueing the call throws, failure is reported at once instead of
            // through the callback.
            call = api.pair(connectType);
            call.enqueue(responseCallback());
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onPairingFinished(false);
            }
        }
    }

    public String getRandomUuid() {
        // The UUID is made on first use and the same value is returned after that.
        if (StringUtils2.isEmpty(randomUuid)) {
            randomUuid = UuidUtils.createUuid();
            System.out.println("randomUuid:" + randomUuid);
        }
        return randomUuid;
    }

    public void cancelRequest() {
        // Repeat calls do nothing; call is nulled only when this method actually cancelled it.
        if (call != null && !call.isCanceled()) {
            call.cancel();
            call = null;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent info) {
        switch (msg.what) {
            case 5004: {
                ActivityUtils.dismissLoading();
                if (msg.arg1 >= 0) {
                    //通知设备列表更新Ui
                    EventBusDevListUpdateInfo updateInfo = new EventBusDevListUpdateInfo();
                    updateInfo.setDevListState(5);
                    // deviceInfo here is whatever the last successful pairing response built.
                    updateInfo.setSdbDeviceInfo(deviceInfo);
                    EventBus.getDefault().post(updateInfo);
                    if (callback != null) {
                        callback.onDeviceAdded(ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
                    }
                } else {
                    // Failures are reported with the last flag false, where the AP presenter
                    // passes true.
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, info.str, false);
                }
                break;
            }
        }

        return 0;
    }
}
