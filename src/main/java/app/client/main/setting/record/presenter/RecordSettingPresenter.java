/*
 * Runs the recording settings screen, reading and editing the main stream config "Record" and the
 * extra stream config "ExtRecord". loadConfigs asks the view to read "SupportExtRecord", "Record"
 * and "ExtRecord", and the results come back through handleResult by config name. The
 * SupportExtRecord ability string sets which streams the spinner offers and whether only the sub
 * stream is edited. After a record result, the NotSupportManualRecord ability check runs, and its
 * answer in onAbilityResult starts the NotSupportRecordStreamConfig check. Spinner and seek bar
 * events then write into recordJson or extRecordJson, chosen by streamSelection and subStreamOnly.
 */
package app.client.main.setting.record.presenter;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import app.DeviceManager;
import app.model.ConfigMessage;
import app.ability.ConfigManager;
import app.client.core.module.record.view.RecordPlaybackCallback;
import app.client.core.module.record.view.RecordPlaybackView;
import app.core.ui.text.StringUtils2;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.DEV_RecordJSON_JSON;
import com.lib.bean.DEV_SupportExtRecordJSON_JSON;
import com.xm.annkehome.R;

import java.util.Arrays;

public class RecordSettingPresenter implements RecordPlaybackView, ConfigManager.ConfigListener {

    /**
     * Main stream config; it is replaced by the object that arrives with the "Record" result.
     */
    public DEV_RecordJSON_JSON  recordJson;
    /**
     * Extra stream config; it is replaced by the object that arrives with the "ExtRecord" result.
     */
    public DEV_RecordJSON_JSON  extRecordJson;
    /**
     * Kept so that a failed read or a removal refers to the same message that was requested in
     * loadConfigs.
     */
    public ConfigMessage recordMessage;
    public ConfigMessage extRecordMessage;
    public ConfigMessage supportMessage;
    public DEV_SupportExtRecordJSON_JSON supportExtRecordJson;
    public ConfigManager configManager;
    //是否不支持手动录像
    public boolean notSupportManualRecord;
    //当前录制通道
    public int streamSelection;
    //当前录像模式
    public int recordModeIndex;
    //当前录像流是否仅支持子码流
    public boolean subStreamOnly;
    //是否支持主辅码流录制配置状态
    public String abilityParam;
    /**
     * The order matters: spinner positions index this array, applyRecordMode treats 2 as
     * ConfigRecord, and stream switching uses 1 (ClosedRecord) to turn off the stream that is not
     * selected.
     */
    public String[] recordModes;
    public RecordPlaybackCallback view;
    /**
     * Becomes true once either record read succeeds; until then, switching streams changes no
     * config.
     */
    public boolean recordEnabled = false;

    /**
     * Stays true until the first Record or ExtRecord result arrives; while true, applyRecordMode
     * leaves every config unchanged.
     */
    public boolean initialLoad = true;

    /**
     * Registers itself with the shared ConfigManager, so config results come back through
     * handleResult and onAbilityResult.
     */
    public RecordSettingPresenter(RecordPlaybackCallback view) {
        this.view = view;
        recordJson = new DEV_RecordJSON_JSON();
        extRecordJson = new DEV_RecordJSON_JSON();
        supportExtRecordJson = new DEV_SupportExtRecordJSON_JSON();
        recordModes = new String[]{"ManualRecord", "ClosedRecord", "ConfigRecord"};
        configManager = ConfigManager.getInstance();
        configManager.addListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void handleResult(boolean success, String configName, Object data) {
        if (configName.equals("SupportExtRecord")) {
            supportExtRecordJson = (DEV_SupportExtRecordJSON_JSON) data;
            if (success) {
                abilityParam = supportExtRecordJson.getAbilityPram();
                // "0x00000001" offers both streams, "0x00000000" offers only the main stream and
                // drops ExtRecord, "0x00000002" marks sub stream only, and any other value leaves
                // the spinner unchanged.
                if ("0x00000001".equals(abilityParam)) {
                    view.setSpinnerItems(R.id.sp_dev_video_setting_recording, new String[]{FunSDK.TS("Main_stream"), FunSDK.TS("Sub_stream")}, null);
                } else if ("0x00000000".equals(abilityParam)) {
                    view.setSpinnerItems(R.id.sp_dev_video_setting_recording, new String[]{FunSDK.TS("Main_stream")}, null);
                    view.removeConfig(extRecordMessage);
                } else if ("0x00000002".equals(abilityParam)) {
                    view.setSpinnerItems(R.id.sp_dev_video_setting_recording, new String[]{FunSDK.TS("Main_stream")}, null);
                    subStreamOnly = true;
                    view.hideStreamChoice();
                }
            } else {
                // A failed ability read falls back to offering the main stream only.
                view.setSpinnerItems(R.id.sp_dev_video_setting_recording, new String[]{FunSDK.TS("Main_stream")}, null);
            }
        } else if (configName.equals("Record")) {
            recordJson = (DEV_RecordJSON_JSON) data;
            if (success) {
                recordEnabled = success;
                view.setPreRecordAndPacketLength(recordJson.getPreRecord(), recordJson.getPacketLength());
                view.showRecordInfo(recordJson);
                // Only the main-only case starts the manual-record check here; in the other cases
                // it is started after the ExtRecord result.
                if ("0x00000000".equals(abilityParam)) {
                    //查询设备是否支持手动录像
                    configManager.checkNotSupport(DeviceManager.getInstance().curDevId,
                            DeviceManager.getInstance().channel,
                            "NotSupportManualRecord", true);
                }
            } else {
                view.onConfigReadFailed(recordMessage);
                // A failed main stream read also blocks saving when the device has only the main
                // stream, since nothing else could be saved.
                if (supportExtRecordJson != null
                        && "0x00000000".equals(supportExtRecordJson.getAbilityPram())) {
                    view.disableSave();
                }
            }
            initialLoad = false;
        } else if (configName.equals("ExtRecord")) {
            extRecordJson = (DEV_RecordJSON_JSON) data;
            if (success) {
                recordEnabled = success;
                // In sub-stream-only mode the extra config is shown through updateRecordInfo and
                // the stream spinner is not moved.
                if (subStreamOnly) {
                    view.updateRecordInfo(extRecordJson);
                } else if ("ConfigRecord".equals(extRecordJson.getRecordMode()) || "ManualRecord".equals(extRecordJson.getRecordMode())) {
                    // The stream switch applies recordModeIndex to the sub stream: make it the sub
                    // stream's own mode, not the one the main stream showed.
                    recordModeIndex = Arrays.asList(recordModes).indexOf(extRecordJson.getRecordMode());
                    // Moves the stream spinner to the sub stream, but only when the sub stream's
                    // mode is ConfigRecord or ManualRecord; ClosedRecord leaves the main stream
                    // showing.
                    view.setSpinnerSelection(R.id.sp_dev_video_setting_recording, 1);
                    view.showRecordInfo(extRecordJson);
                }
            } else {
                view.onConfigReadFailed(extRecordMessage);
            }
            initialLoad = false;
            // Runs after every ExtRecord result, whether it succeeded or not.
            configManager.checkNotSupport(DeviceManager.getInstance().curDevId,
                    DeviceManager.getInstance().channel,
                    "NotSupportManualRecord", true);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        if (parent.getId() == R.id.sp_dev_video_setting_recording) {
            //录制通道
            if (pos == 0) {
                // Choosing a stream makes it the only one recording: the other stream is set to
                // ClosedRecord (index 1) and the chosen one to recordModeIndex. For example, with
                // index 2, Record becomes ConfigRecord and ExtRecord becomes ClosedRecord.
                streamSelection = 0;
                if (recordEnabled) {
                    if (recordJson != null) {
                        view.setPreRecordAndPacketLength(recordJson.getPreRecord(), recordJson.getPacketLength());
                    }
                    applyRecordMode(1, extRecordJson);
                    applyRecordMode(recordModeIndex, recordJson);
                }
            } else if (pos == 1) {
                streamSelection = 1;
                if (recordEnabled) {
                    if (extRecordJson != null) {
                        view.setPreRecordAndPacketLength(extRecordJson.getPreRecord(), extRecordJson.getPacketLength());
                    }
                    // Mirror of the main stream case: Record becomes ClosedRecord and ExtRecord
                    // takes the current mode.
                    applyRecordMode(1, recordJson);
                    applyRecordMode(recordModeIndex, extRecordJson);
                }
            }
        } else if (parent.getId() == R.id.sp_record_mode) {
            //录像模式
            recordModeIndex = pos;
            // In sub-stream-only mode the main mode spinner edits recordJson whatever the stream
            // selection is.
            applyRecordMode(pos, ((streamSelection == 0 || subStreamOnly) ? recordJson : extRecordJson));
        } else if (parent.getId() == R.id.sp_sub_record_mode) {
            //辅码流录像模式
            applyRecordMode(pos, extRecordJson);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.getId();
        }
        // Returning false leaves the touch event to the view's own handling.
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void loadConfigs() {
        // Only the ability query is sent with channel -1, and it goes through readConfig rather
        // than readConfigToSave.
        supportMessage = new ConfigMessage<>("SupportExtRecord", supportExtRecordJson, null);
        supportMessage.channel = -1;
        view.readConfig(supportMessage);
        recordMessage = new ConfigMessage<>("Record", recordJson, null);
        view.readConfigToSave(recordMessage);

        extRecordMessage = new ConfigMessage<>("ExtRecord", extRecordJson, null);
        view.readConfigToSave(extRecordMessage);
    }

    @Override
    public void onSeekBarProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.st_0_iPreRecord:
                // The label shows the raw progress in seconds, but the stored value comes from
                // view.getSeekBarProgress for the same bar.
                view.setLabelText(R.id.st_0_iPreRecord_tv, progress + FunSDK.TS("Second"));
                // In sub-stream-only mode the shared bar always writes to recordJson.
                if (subStreamOnly) {
                    if (recordJson != null)
                        recordJson.setPreRecord(view.getSeekBarProgress(R.id.st_0_iPreRecord));
                } else {
                    view.setLabelText(R.id.st_0_iPreRecord_tv, progress + FunSDK.TS("Second"));
                    switch (streamSelection) {
                        case 0:
                            if (recordJson != null)
                                recordJson.setPreRecord(view.getSeekBarProgress(R.id.st_0_iPreRecord));
                            break;
                        case 1:
                            if (extRecordJson != null)
                                extRecordJson.setPreRecord(view.getSeekBarProgress(R.id.st_0_iPreRecord));
                            break;
                    }
                }
                break;
            case R.id.st_4_iPacketLength:
                // The packet length never drops below 1: a progress of 0 snaps the bar back to 1,
                // and the label shows 1 plus the "Minite" text.
                if (progress <= 0) {
                    progress = 1;
                    seekBar.setProgress(1);
                }
                view.setLabelText(R.id.st_4_iPacketLength_tv, progress + FunSDK.TS("Minite"));
                if (subStreamOnly) {
                    if (recordJson != null)
                        recordJson.setPacketLength(view.getSeekBarProgress(R.id.st_4_iPacketLength));
                } else {
                    switch (streamSelection) {
                        case 0:
                            if (recordJson != null)
                                recordJson.setPacketLength(view.getSeekBarProgress(R.id.st_4_iPacketLength));
                            break;
                        case 1:
                            if (extRecordJson != null)
                                extRecordJson.setPacketLength(view.getSeekBarProgress(R.id.st_4_iPacketLength));
                            break;
                    }
                }
                break;
            // The sub stream's own bars always write to extRecordJson, whatever the stream
            // selection is.
            case R.id.st_sub_0_iPreRecord:
                view.setLabelText(R.id.st_sub_0_iPreRecord_tv, progress + FunSDK.TS("Second"));
                if (extRecordJson != null)
                    extRecordJson.setPreRecord(view.getSeekBarProgress(R.id.st_sub_0_iPreRecord));
                break;
            case R.id.st_sub_4_iPacketLength:
                view.setLabelText(R.id.st_sub_4_iPacketLength_tv, progress + FunSDK.TS("Minite"));
                if (extRecordJson != null)
                    extRecordJson.setPacketLength(view.getSeekBarProgress(R.id.st_sub_4_iPacketLength));
                break;
        }
    }

    @Override
    public boolean onAbilityResult(String cmd, int id, String businessPath, boolean hit) {
        if (StringUtils2.isEqual(businessPath, "NotSupportManualRecord")) {
            // Stored for applyRecordMode, which leaves masks and time sections untouched while
            // this is true.
            notSupportManualRecord = hit;
            if(hit){
                //设备不支持手动录像
                view.removeManualRecordMode();
                // recordJson is shown again after the manual mode is removed from the view.
                if (recordJson != null)
                    view.showRecordInfo(recordJson);
            }
            // The stream config check always follows the manual-record check, hit or not, so the
            // two run in this order.
            configManager.checkNotSupport(
                    DeviceManager.getInstance().curDevId,
                    DeviceManager.getInstance().channel,
                    "NotSupportRecordStreamConfig", true);
        }

        else if (StringUtils2.isEqual(businessPath, "NotSupportRecordStreamConfig")) {
            if (hit) {
                view.hideRecordStreamConfig();
            }
        }
        // Returns false for every path.
        return false;
    }

    /**
     * modePosition must be 0 to 2, or the array access throws. For example, 2 sets "ConfigRecord"
     * and writes "0x00000006" into the first mask column of rows 0 to 6; 0 or 1 write
     * "0x00000007". Each of those rows also gets the all-day time section. Masks and sections are
     * changed only when a mask exists and manual recording is supported, and the loop expects at
     * least 7 rows in both.
     */
    public final void applyRecordMode(int modePosition, DEV_RecordJSON_JSON tmpRecordJson) {
        if (tmpRecordJson != null && !initialLoad) {
            tmpRecordJson.setRecordMode(recordModes[modePosition]);
            if (tmpRecordJson.getMask() != null) {
                if (!notSupportManualRecord) {
                    for (int i = 0; i < 7; i++) {
                        // modePosition == 2 ConfigRecord
                        tmpRecordJson.getMask()[i][0] = modePosition == 2 ? "0x00000006" : "0x00000007";

                        //布防时间 全天
                        tmpRecordJson.getTimeSection()[i][0] = "1 00:00:00-24:00:00";
                    }
                }
            }
        }
    }
}
