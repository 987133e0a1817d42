package sdk.device.player;

import com.lib.MsgContent;

import app.sdk.base.BaseManager;
import sdk.device.player.source.PlayerSource;

/**
 * Base of the players: each gets SDK replies under its own handle and passes them to its listener.
 */
public abstract class PlayerController extends BaseManager {

    public interface PlayerListener {
        /** A device error while playing, such as -11301 (the device refuses the saved password). */
        void onDeviceEvent(PlayerSource<?> source, int channel, int msgId);

        void onMessage(PlayerSource<?> source, MsgContent content);

        /** The channel is now playing. */
        void setChannel(PlayerSource<?> source, int channel);

        void onStatus(PlayerSource<?> source, boolean flag, String filterPlayBtn, String filterNvr);
    }

    protected PlayerListener listener;

    public void setOnPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }
}
