package app.video.cloud;

/**
 * Plays media; its listener hears of the windows and the saved media.
 */
public class CloudPlayManager {
    public interface CloudPlayListener {
        void onFirstFrameShown();

        void onSnapshotSaved(String path);

        void onRecordingChanged(boolean state);

        void onVisibilityChanged(boolean state);

        void setWindowSelected(int index, boolean isSelected);

        boolean isMuted();
    }
}
