package app.device.contract2;

import android.content.Context;

import app.channel.DeviceChannel;

import com.lib.bean.AVEncMultiChannelEncode;
import com.lib.bean.GeneralLocation;
import com.lib.bean.MultiChannel;
import com.lib.sdk.entity.SDBDeviceInfo;

/**
 * Screen driven by SDK replies. getChannels may return null, and then the presenter drops replies
 * for a single channel. While getMultiChannel returns null, each encode reply requests
 * MultiChannel.
 */
public interface DeviceView {
    void onEncodeSetFailed();

    void refreshEncodeView();

    DeviceChannel[] getChannels();

    Context getContext();

    String getDevId();

    MultiChannel getMultiChannel();

    boolean needsEncodeRefresh();

    void onRequestFinished();

    void onSplitFailed();

    void onSplitSucceeded();

    void refreshChannelList();

    void onAlarmOutSet(boolean success);

    void setEncodeEditable(boolean editable);

    void setIs720p(boolean is720p);

    void showDigitalState(String devId, int channel, String state);

    void showEncodeConfig(AVEncMultiChannelEncode encode);

    void showErrorCode(int what, int type);

    void showLocation(GeneralLocation location);

    void showMultiChannel(MultiChannel multiChannel);

    void showNoDewarpHint(String serialNo);

    void updateDeviceInfo(SDBDeviceInfo info);
}
