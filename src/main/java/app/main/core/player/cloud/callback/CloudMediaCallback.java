package app.main.core.player.cloud.callback;

import com.lib.MsgContent;

/**
 * Told by the cloud player what it found and where its playback is.
 */
public interface CloudMediaCallback {
    /** The clips found for the searched time changed. */
    void onCloudFileChanged(Object fileData, int type);

    /** The time being played: year, month, day and hour, minute, second. */
    void onPlaybackInfo(String[] ymd, String[] hms, MsgContent msgContent);
}
