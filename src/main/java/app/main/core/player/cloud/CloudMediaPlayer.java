/*
 * Wraps one player window bound in the constructor to a PlayerInfo holding the device id and an
 * SDK id registered to this object, so search and play replies arrive at OnFunSDKResult. A search
 * replaces the clip list in filesBean and hands it to cloudMediaCallback, while a failed search
 * goes to playListener instead. Playback remembers the last requested range in startTime and
 * endTime, and replay, seekTo, playForward and playBackward each restart through playByTime with a
 * range worked out from it.
 */
package app.main.core.player.cloud;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.bean.cloudmedia.CloudMediaFilesBean;

import app.data.ByteUtils;
import app.main.core.player.cloud.callback.CloudMediaCallback;
import app.main.core.player.cloud.listener.CloudPlayListener;
import app.main.core.player.cloud.record.RecordLength;
import app.video.player.BaseVideoPlayer;
import base.media.PlayerInfo;

/**
 * Plays a device's cloud clips in one window: searchByTime finds the clips around a time (told to
 * the CloudMediaCallback), playByTime plays the clip of a time range.
 */
public class CloudMediaPlayer extends BaseVideoPlayer<PlayerInfo> {
    /** The clips of the last search. */
    public CloudMediaFilesBean filesBean;
    public CloudMediaCallback cloudMediaCallback;
    public CloudPlayListener playListener;
    public RecordLength recordLength;
    private int startTime;
    private int endTime;

    public CloudMediaPlayer(Context context, int windowCount, ViewGroup playView, CloudMediaFilesBean filesBean,
                            String devId) {
        super(context, windowCount, playView);
        this.filesBean = filesBean;
        PlayerInfo info = new PlayerInfo();
        info.deviceId = devId;
        info.userId = FunSDK.GetId(0, this);
        bindDevice(0, info);
    }

    public void setCloudMediaCallback(CloudMediaCallback callback) {
        cloudMediaCallback = callback;
    }

    public void setPlayListener(CloudPlayListener listener) {
        playListener = listener;
    }

    public void setRecordLenType(RecordLength recordLength) {
        this.recordLength = recordLength;
    }

    public void setDevId(String devId) {
        device.deviceId = devId;
    }

    /** Finds the clips between two times (FunSDK.ToTimeType seconds). */
    public void searchByTime(int start, int end) {
        FunSDK.CloudSearchMedia(device.userId, device.deviceId, device.channel, start, end, 0);
    }

    /** Plays the clip that holds start, from start to end. */
    public void playByTime(int start, int end) {
        // Stops window 0's current stream first, so each call replaces the playback instead of
        // adding to it.
        stopMedia(0);
        startTime = start;
        endTime = end;
        // The clip is found by the start's time text; when no clip holds that time, an empty file
        // name is passed.
        CloudMediaFileInfoBean file = filesBean.getContain(FunSDK.timeText(start));
        device.handle = FunSDK.MediaCloudPlay(device.userId, device.deviceId, device.channel,
                file == null ? "" : file.fileName, start, end, windowCtrl.d(0), 0);
        device.paused = 0;
        showLoading(0);
    }

    public void replay(int index) {
        playByTime(startTime, endTime);
    }

    /** Plays on from a percentage of the range played. */
    public void seekTo(int percent) {
        // The percentage is taken of the range since the last restart, because playByTime moves
        // startTime; e.g. range 1000 to 1200 at 25 gives 1000 + 200 * 25 / 100 = 1050, with 1200
        // kept as the end. Multiplying before dividing keeps small ranges moving: a range of 50 at
        // 10 percent still gives 5.
        playByTime(startTime + (endTime - startTime) * percent / 100, endTime);
    }

    public void playForward(int index) {
        // Moves 5 seconds ahead but never past endTime; e.g. start 1198 with end 1200 restarts at
        // 1200.
        playByTime(Math.min(startTime + 5, endTime), endTime);
    }

    public void playBackward(int index) {
        // Restarts 5 seconds before the current start and keeps the same end.
        playByTime(startTime - 5, endTime);
    }

    public void stopAll() {
        stopMedia(0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == FunSDK.CLOUD_SEARCH_MEDIA) {
            if (msg.arg1 < 0) {
                if (playListener != null) {
                    playListener.onPlayFailed(msg, msgContent);
                }
                return 0;
            }
            // A failed search has already returned above, so the previous clips stay in filesBean
            // in that case.
            filesBean.fileList.clear();
            JSONArray clips = JSON.parseArray(ByteUtils.bytesToString(msgContent.pData));
            for (int i = 0; i < clips.size(); i++) {
                JSONObject clip = clips.getJSONObject(i);
                CloudMediaFileInfoBean file = new CloudMediaFileInfoBean();
                file.startTime = clip.getString("StartTime");
                file.endTime = clip.getString("StopTime");
                file.fileName = clip.getString("FileName");
                // The fields read from each clip carry no channel, so every clip takes the
                // player's channel.
                file.channel = device.channel;
                filesBean.fileList.add(file);
            }
            if (cloudMediaCallback != null) {
                cloudMediaCallback.onCloudFileChanged(filesBean, 0);
            }
            return 0;
        }
        // Every other message goes to the base player's handling.
        return super.OnFunSDKResult(msg, msgContent);
    }

    /** The device's password was given anew: the clip plays again. */
    @Override
    public void onCallback(int seq, String json) {
        // Plays the last requested range again.
        replay(0);
    }
}
