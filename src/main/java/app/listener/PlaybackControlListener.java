package app.listener;

/**
 * Told of the playback controls and the player's messages.
 */
public interface PlaybackControlListener {
    void onNextClicked();

    void onStartRecord();

    void onPlayerMessage(int type, String text, int is_video);
}
