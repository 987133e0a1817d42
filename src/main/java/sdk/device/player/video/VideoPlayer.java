package sdk.device.player.video;

import android.os.Message;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;

import sdk.device.player.PlayerController;
import sdk.device.player.source.PlayerSource;

/**
 * Live video of a device's channel 0 in a view added to the given container.
 */
public class VideoPlayer extends PlayerController {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;

    private final PlayerSource<SurfaceView> source;
    private int hPlayer;
    public int state = STATE_STOPPED;

    public VideoPlayer(ViewGroup parent, String devId) {
        SurfaceView view = new SurfaceView(parent.getContext());
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        source = new PlayerSource<>(devId, 0, view);
    }

    /** Starts the stream anew. */
    public void replay() {
        stopPlay();
        hPlayer = FunSDK.MediaRealPlay(userId, source.devId, source.channel, 0, source.view, 0);
    }

    public void stopPlay() {
        if (hPlayer != 0) {
            FunSDK.MediaStop(hPlayer);
            hPlayer = 0;
        }
        state = STATE_STOPPED;
    }

    public void destroyPlay() {
        stopPlay();
        FunSDK.UnRegUser(userId);
        ((ViewGroup) source.view.getParent()).removeView(source.view);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent content) {
        if (listener == null || hPlayer == 0) {
            return 0;
        }
        if (msg.what != FunSDK.START_PLAY) {
            listener.onMessage(source, content);
        } else if (msg.arg1 < 0) {
            listener.onDeviceEvent(source, source.channel, msg.arg1);
        } else {
            state = STATE_PLAYING;
            listener.setChannel(source, source.channel);
        }
        return 0;
    }
}
