package app.device.contract;

import android.content.Context;

/**
 * Units differ between methods: showTime takes seconds, while showElapsed takes milliseconds.
 */
public interface RecordView {
    void showTime(int second);

    void setButtonsState(boolean recording, boolean record);

    /**
     * startSecond is in seconds but maxMills is in milliseconds, so convert before comparing them.
     */
    void setTimeRange(int startSecond, int maxMills);

    void resetControls();

    void setRecordingState(boolean recording);

    Context getContext();

    void showElapsed(long mills);

    void showSpinner();

    void hideSpinner();

    void onStartRecording();

    void setFullScreen(boolean fullScreen);

    void setPreviewEnabled(boolean enabled);

    void setZoomEnabled(boolean enabled);

    void setSnapshotEnabled(boolean enabled);

    void setTrackState(int index, boolean enabled);

    void setMicEnabled(boolean enabled);

    void showSpeed(int speed);

    void showQuality(int quality);

    void showProgress(int progress);

    void showPath(String path);

    void showChannel(int channel);

    void showStatus(String message, boolean error);
}
