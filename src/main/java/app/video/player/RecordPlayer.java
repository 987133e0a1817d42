package app.video.player;

import android.content.Context;
import android.view.ViewGroup;

import com.lib.FunSDK;

import base.media.PlayerInfo;

/**
 * Plays a channel's recordings from a time on, in a window added to the given container; seeks
 * within them and changes their speed.
 */
public class RecordPlayer extends BaseVideoPlayer<PlayerInfo> {
    public int begin;
    public int end;

    public RecordPlayer(Context context, ViewGroup parent, String devId, int channel) {
        super(context, 1, parent);
        PlayerInfo info = new PlayerInfo();
        info.deviceId = devId;
        info.channel = channel;
        info.userId = FunSDK.GetId(0, this);
        bindDevice(channel, info);
    }

    /** Plays from begin to end (seconds since 1970); the window shows loading until the start reply. */
    public void playByTime(int begin, int end) {
        this.begin = begin;
        this.end = end;
        stopMedia(device.channel);
        device.handle = FunSDK.MediaNetRecordPlayByTime(device.userId, device.deviceId, device.channel, begin, end,
                windowCtrl.d(0), 0);
        device.paused = 0;
        showLoading(device.channel);
    }

    public void seekToTime(int time) {
        FunSDK.MediaSeekToTime(device.handle, 0, time, 0);
    }

    /** 0 plays at normal speed, each step up twice as fast, each step down half as fast. */
    public void setSpeed(int speed) {
        setPlayRate(0, speed);
        FunSDK.MediaSetPlaySpeed(device.handle, speed, 0);
    }

    /** The device's password was given anew: the recordings play again. */
    @Override
    public void onCallback(int seq, String json) {
        playByTime(begin, end);
    }
}
