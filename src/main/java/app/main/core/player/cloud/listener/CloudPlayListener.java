package app.main.core.player.cloud.listener;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Told when a cloud clip cannot be played.
 */
public interface CloudPlayListener {
    void onPlayFailed(Message msg, MsgContent msgContent);
}
