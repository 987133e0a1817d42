package app.listener;

/**
 * Told when a player has saved a snapshot or a recording to path.
 */
public interface MediaListener {
    void onMediaSaved(int result, String path, int loginHandle);
}
