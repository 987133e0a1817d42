package app.client.core.module.record.view;

import com.lib.bean.DEV_RecordJSON_JSON;

import app.model.ConfigMessage;

/**
 * View operations the record settings presenter calls to read and save configs and to show
 * them in spinners, seek bars and labels.
 */
public interface RecordPlaybackCallback {
    void removeManualRecordMode();

    void hideStreamChoice();

    void setLabelText(int viewId, String text);

    void setSpinnerItems(int viewId, String[] items, int[] sizes);

    void onConfigReadFailed(ConfigMessage configMessage);

    void playFile(ConfigMessage configMessage);

    void hideRecordStreamConfig();

    int getSeekBarProgress(int seekBarId);

    void readConfigToSave(ConfigMessage configMessage);

    void readConfig(ConfigMessage configMessage);

    void disableSave();

    void setTimeRange(int startSoc, int endSoc);

    void showRecordInfo(DEV_RecordJSON_JSON record);

    void updateRecordInfo(DEV_RecordJSON_JSON record);

    void setPreRecordAndPacketLength(int preRecord, int packetLength);

    void removeConfig(ConfigMessage configMessage);

    void setSpinnerSelection(int viewId, int position);
}
