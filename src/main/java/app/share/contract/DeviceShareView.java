/*
 * Declares what an implementer provides for device sharing: queries for share state, URL, code,
 * user and QR-code info, and operations that refresh, update, record, remove and show shares for
 * an SDBDeviceInfo and a channel. Because it extends IFunSDKResult, every implementer must also
 * handle FunSDK results through OnFunSDKResult.
 */
package app.share.contract;

import android.content.Context;

import app.callback.ChannelCallback;

import com.lib.IFunSDKResult;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.entity.SDBDeviceInfo;

public interface DeviceShareView extends IFunSDKResult {

    boolean isShareEnabled();

    int getShareState();

    String getShareUrl();

    String getShareCode();

    void setShareDevId(String deviceId);

    boolean isSharing();

    boolean isShareAvailable();

    DevShareQrCodeInfo getQrCodeInfo();

    void clearShareList();

    void refreshShareInfo(SDBDeviceInfo deviceInfo);

    void updateChannelShare(SDBDeviceInfo deviceInfo, int channel);

    String getShareUser();

    void saveShareRecord(String deviceId, int channel);

    void removeShare(String user);

    boolean checkShareLimit(Context context, int channel);

    void setShareListener(ChannelCallback callback);

    void updateShareFlags(SDBDeviceInfo deviceInfo, boolean shareEnabled, boolean qrCodeEnabled);

    boolean isQrCodeEnabled();

    void showShareQrDialog(SDBDeviceInfo deviceInfo, int channel);

    void sendShareInvite(String deviceId, String user, int channel);

    boolean hasSharePermission(String user);

    void showShareDialog(SDBDeviceInfo deviceInfo);
}
