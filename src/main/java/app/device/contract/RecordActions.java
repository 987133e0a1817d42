package app.device.contract;

import com.lib.IFunSDKResult;

/**
 * Implementers also receive SDK results through OnFunSDKResult.
 */
public interface RecordActions extends IFunSDKResult {
    void hideControls();

    int getRecordTime();

    void stopRecord();

    void setAudioOn(boolean isOn);

    void setVoiceOn(boolean isOn);

    void showFileName(String name);

    void onRecordFinished();

    void refreshStorage();

    int getChannel();

    void onDestroy();

    void setRecordQuality(int quality);

    void setRecordPath(String path);

    void startRecord();
}
