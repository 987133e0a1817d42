package app.ui.playback;

import com.lib.IFunSDKResult;

/**
 * Implementers also receive SDK results through OnFunSDKResult.
 */
public interface PlaybackView extends IFunSDKResult {
    void onPlaybackStart();

    void setPlaying(boolean playing);

    /**
     * Only data[offset] to data[offset + length - 1] belong to this frame.
     */
    void onFrameData(byte[] data, int offset, int length);

    void setSeekPosition(int pos, int max);

    void setLoading(boolean loading);

    void onPlaybackStop();

    void setTimeDisplay(int progress, int max);

    void resetPlayback();

    void showPlaybackError(String message);
}
