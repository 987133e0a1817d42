/*
 * Plays one channel into a SurfaceView it adds to the container at construction. replay stops any
 * stream and starts a new one, keeping the SDK handle in hPlayer and source.index. Replies for
 * that handle come to OnFunSDKResult, which sorts them by message type to the listeners and marks
 * the player playing once START_PLAY succeeds. stopPlay clears the handle, after which replies are
 * dropped, and destroyPlay also takes the view out of its container.
 */
package sdk.device.player.video;

import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.MultiLensParam;

import java.util.Arrays;

import app.data.ByteUtils;
import app.touch.GestureListener;
import sdk.device.player.PlayerController;
import sdk.device.player.source.PlayerSource;

/**
 * Live video of a device's channel (0 until setChannel) in a view added to the given container.
 */
public class VideoPlayer extends PlayerController {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;

    private final PlayerSource<SurfaceView> source;
    /**
     * 0 means no stream; otherwise this is the handle MediaRealPlay returned.
     */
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
        source.index = hPlayer;
    }

    /** Plays the given channel. */
    public void setChannel(int channel) {
        source.channel = channel;
        replay();
    }

    public void pause() {
        FunSDK.MediaPause(hPlayer, 1, 0);
    }

    /** Shows the picture enlarged level times. */
    public void setZoom(float level) {
        // Scales the view itself around its pivot, which is the view's centre by default, so 2f
        // shows the picture twice as large.
        source.view.setScaleX(level);
        source.view.setScaleY(level);
    }

    /** Saves a picture of the stream in the folder path (ending in a separator): then EVENT_PICTURE. */
    public void setSavePath(String path) {
        // The file is named path + current milliseconds + ".jpg"; the saved path comes back in the
        // SAVE_IMAGE_FILE reply.
        FunSDK.MediaSnapImage(hPlayer, path + System.currentTimeMillis() + ".jpg", 0);
    }

    /** Tells the listener where a touch on the picture starts. */
    public void setGestureListener(GestureListener gestureListener) {
        source.view.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                gestureListener.onGestureStart(event.getX(), event.getY(), view, event);
            }
            // Returning false leaves the event to the view's own handling; only ACTION_DOWN is
            // reported to the listener.
            return false;
        });
    }

    public void stopPlay() {
        // Calling stopPlay twice sends MediaStop once, since the handle is zeroed the first time.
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
        if (msg.what == FunSDK.ON_FISH_EYE_FRAME && msg.arg2 == FunSDK.FRAME_MULTI_LENS) {
            MultiLensParam frame = new MultiLensParam();
            // The first 8 bytes of pData are skipped and the rest fills the struct.
            ByteUtils.fillStruct(frame, Arrays.copyOfRange(content.pData, 8, content.pData.length));
            listener.onFrame(source, frame);
        } else if (msg.what == FunSDK.SAVE_IMAGE_FILE && msg.arg1 >= 0) {
            source.path = content.str;
            listener.onEvent(source, EVENT_PICTURE);
        } else if (msg.what != FunSDK.START_PLAY) {
            listener.onMessage(source, content);
        } else if (msg.arg1 < 0) {
            listener.onDeviceEvent(source, source.channel, msg.arg1);
            if (errorListener != null) {
                errorListener.onError(source, source.channel, msg.arg1);
            }
        } else {
            state = STATE_PLAYING;
            listener.onChannelPlaying(source, source.channel);
        }
        return 0;
    }
}
