package app.ui.playback;

/**
 * startPlayback takes the path to play, while stopPlayback takes no path.
 */
public interface PlaybackActions {
    void startPlayback(String path);

    void stopPlayback();

    void setDisplayOptions(boolean isPlayback, boolean visible, int[] rotateAngles, int[] options);
}
