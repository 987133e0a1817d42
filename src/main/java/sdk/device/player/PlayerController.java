package sdk.device.player;

import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;

import app.sdk.base.BaseManager;
import sdk.device.player.source.PlayerSource;

/**
 * Base of the players: each gets SDK replies under its own handle and passes them to its listeners.
 */
public abstract class PlayerController extends BaseManager {
    /** Event: a picture the player saved is written at its source's path. */
    public static final int EVENT_PICTURE = 19;

    public interface PlayerListener {
        /** A device error while playing, such as -11301 (the device refuses the saved password). */
        default void onDeviceEvent(PlayerSource<?> source, int channel, int msgId) {
        }

        void onMessage(PlayerSource<?> source, MsgContent content);

        /** The channel is now playing. */
        default void onChannelPlaying(PlayerSource<?> source, int channel) {
        }

        void onStatus(PlayerSource<?> source, boolean flag, String filterPlayBtn, String filterNvr);

        /** A player event, such as EVENT_PICTURE. */
        default void onEvent(PlayerSource<?> source, int event) {
        }

        /** A fish-eye frame the stream reports, such as a multi-lens camera's MultiLensParam. */
        default void onFrame(PlayerSource<?> source, SDK_FishEyeFrame frame) {
        }
    }

    /** Told the device errors while playing, as PlayerListener.onDeviceEvent is. */
    public interface ErrorListener {
        void onError(PlayerSource<?> source, int channel, int errCode);
    }

    protected PlayerListener listener;
    protected ErrorListener errorListener;

    public void setOnPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
