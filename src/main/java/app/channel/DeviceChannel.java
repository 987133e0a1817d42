package app.channel;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;

import app.video.player.BaseVideoPlayer;
import base.media.PlayerInfo;

/**
 * Live video of one channel of a device in the player's window; the stream's SDK replies reach the
 * base player.
 */
public class DeviceChannel extends BaseVideoPlayer<PlayerInfo> {

    public DeviceChannel(Context context, String devId, int channel, int channelCount) {
        super(context, 1);
        PlayerInfo info = new PlayerInfo();
        info.deviceId = devId;
        info.channel = channel;
        info.channelCount = channelCount;
        info.userId = FunSDK.GetId(0, this);
        bindDevice(channel, info);
    }

    /** Starts the stream into the window, which shows loading until the start reply. */
    public void startPlay() {
        device.handle = FunSDK.MediaRealPlay(device.userId, device.deviceId, device.channel, 0, windowCtrl.d(0), 0);
        device.paused = 0;
        showLoading(device.channel);
    }

    /** The device's password was given anew: the stream starts again. */
    @Override
    public void onCallback(int seq, String json) {
        stopMedia(device.channel);
        startPlay();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A password the device refuses comes with the start reply; it is asked for as the play
        // info reply (5508) asks for it.
        if (msg.what == 5501 && (msg.arg1 == -11301 || msg.arg1 == -11318)) {
            msg.what = 5508;
        }
        return super.OnFunSDKResult(msg, msgContent);
    }
}
