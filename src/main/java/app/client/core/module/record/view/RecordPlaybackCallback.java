package app.client.core.module.record.view;

import com.lib.bean.DEV_RecordJSON_JSON;

import app.model.ConfigMessage;

/**
 * View operations the record playback presenter calls for loading state, errors, file lists,
 * playback, downloads and record details.
 */
public interface RecordPlaybackCallback {
    void showLoading();

    void hideLoading();

    void showError(int errorCode, String message);

    void setFileList(int count, String[] fileNames, int[] fileSizes);

    void selectFile(ConfigMessage configMessage);

    void playFile(ConfigMessage configMessage);

    void stopPlayback();

    int findIndex(int currentIndex);

    void startDownload(ConfigMessage configMessage);

    void markFile(ConfigMessage configMessage);

    void refreshRecords();

    void setTimeRange(int startSoc, int endSoc);

    void showRecordInfo(DEV_RecordJSON_JSON record);

    void updateRecordInfo(DEV_RecordJSON_JSON record);

    void setProgress(int progress, int total);

    void removeConfig(ConfigMessage configMessage);

    void setSpinnerSelection(int viewId, int position);
}
