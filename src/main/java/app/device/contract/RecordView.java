package app.device.contract;

import android.content.Context;

/**
 * Units differ between methods: showTime takes seconds, while showDeviceTime takes milliseconds.
 */
public interface RecordView {
    void showTime(int second);

    void showChangeLog(boolean hasLog, boolean failed);

    /**
     * error 2: the device refused the password, 3: it refused the user; seq names the request.
     */
    void onLoginRefused(int seq, int error);

    void refreshIpcUpgrade();

    void setUpgradeEnabled(boolean canUpgrade);

    Context getContext();

    void showDeviceTime(long mills);

    void showSpinner();

    void onUpgradeStopped();

    void retryUpgrade();

    void onVersionInfoLoaded(boolean loaded);

    void setFaceRecognitionSupported(boolean supported);

    void setHumanDetectionSupported(boolean supported);

    void setCustomAlarmAudioSupported(boolean supported);

    void showTimeZone(int timeMin, boolean dst);

    void setDigitalChannel(boolean digital);

    void showDownloadProgress(int percent);

    void showTransferProgress(int percent);

    void showUpgradeProgress(int percent);

    void showIpcName(String name);

    void onUpgradeFinished(int result);

    void showStatus(String message, boolean canUpgrade);
}
