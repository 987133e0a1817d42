/*
 * Drives one channel's playback screen around a PlaybackPresenter and a RecordPlayer. searchDay
 * asks the device for the files of the day held in calendar; OnFunSDKResult decodes the reply into
 * files and a per-minute mark grid and hands both to the presenter, whose time model the timeline
 * draws. The presenter calls back through the PlaybackView methods to start, seek or search again,
 * and the activity turns the model's minutes of the day into seconds by adding dayStart. Any day
 * change, from the calendar dialog or the presenter, runs searchDay again, which stops current
 * playback first.
 */
package app.playback.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.entity.DownloadInfo;
import com.lib.entity.PlayInfo;
import com.lib.sdk.entity.H264_DVR_FILE_DATA;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.mainpage.mainalarm.view.DownloadTaskActivity;
import com.mobile.myeye.service.DownLoadService;
import com.mobile.myeye.widget.HorizontalListView;
import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.DeviceManager;
import app.base.BaseActivity;
import app.client.main.setting.download.adapter.FileListAdapter;
import app.base.DeviceController;
import app.core.common.AppInstallUtils;
import app.core.main.utils.AlarmEventText;
import app.data.ByteUtils;
import app.listener.MediaListener;
import app.model.TimeModel;
import app.playback.contract.PlaybackView;
import app.shared.base.ErrorReporter;
import app.ui.dialog2.CalendarDialog;
import app.video.player.RecordPlayer;
import c.k.a.g.RecordFileAdapter;

/**
 * Playback of a channel's recordings: a day is picked on the calendar (days with recordings marked),
 * its recordings show on the timeline and as file tiles, and play from the first; the timeline, the
 * tiles and the ±15 buttons seek, the speed button changes the speed, the snapshot button saves a
 * picture, the download button lets the day's recordings be chosen to download. The presenter
 * (PlaybackPresenter) keeps the playback state.
 */
public class PlaybackActivity extends BaseActivity<DeviceController> implements PlaybackView, IFunSDKResult,
        View.OnClickListener, MediaListener, CalendarDialog.DateSelectListener, RecordFileAdapter.OnPlayClickListener {
    /**
     * Speed codes the speed button cycles through; the label shows 1 << code, or 1/2 for a
     * negative code: 0 gives x1, 1 gives x2, 2 gives x4, -1 gives x1/2.
     */
    private static final int[] SPEEDS = {0, 1, 2, -1};
    public String devId;
    public int channel;
    public PlaybackPresenter playback;
    public RecordPlayer player;
    /**
     * The picked day; dayStart reads only its year, month and day, and the same object is passed
     * to the presenter.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * The day's decoded records, shared by reference with the tile adapter and the download list
     * adapter, so clearing or toggling it shows in both after a refresh.
     */
    public List<H264_DVR_FILE_DATA> files = new ArrayList<>();
    public RecordFileAdapter fileAdapter;
    public HorizontalListView timeline;
    public TextView timeText;
    public XTitleBar<?> titleBar;
    public CalendarDialog calendarDialog;
    /**
     * Index into SPEEDS, from 0 to 3; it starts at 0, which is code 0.
     */
    public int speedIndex;
    /**
     * FunSDK user id that DevFindFile replies come back on; released in onDestroy.
     */
    public int handle;
    public FileListAdapter fileListAdapter;
    public AlertDialog fileDialog;

    public static void startPlayback(Context context, String devId, int channel) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        devId = getIntent().getStringExtra("devId");
        channel = getIntent().getIntExtra("channel", 0);
        titleBar = findViewById(R.id.playback_title);
        titleBar.setLeftClick(this);
        timeText = findViewById(R.id.tv_playback_time);
        for (int id : new int[]{R.id.btn_playback_day, R.id.btn_playback_back, R.id.btn_playback_pause,
                R.id.btn_playback_forward, R.id.btn_playback_speed, R.id.btn_playback_snapshot,
                R.id.btn_playback_download}) {
            findViewById(id).setOnClickListener(this);
        }
        // The presenter gets the shared calendar and a one-entry play list for this channel;
        // initHandler runs before the player and timeline are bound to it.
        playback = new PlaybackPresenter(null, this, calendar,
                new ArrayList<>(Collections.singletonList(new PlayInfo(channel, devId))));
        playback.initHandler();
        player = new RecordPlayer(this, (ViewGroup) findViewById(R.id.playback_layout), devId, channel);
        player.setStateListener(playback);
        player.setMediaListener(this);
        timeline = findViewById(R.id.playback_timeline);
        timeline.setTimeModel(playback.getTimeModel());
        timeline.setOnItemScrollListener(playback);
        Gallery gallery = findViewById(R.id.playback_files);
        fileAdapter = new RecordFileAdapter(this, files, gallery);
        gallery.setAdapter(fileAdapter);
        fileAdapter.setDevice(devId, channel);
        fileAdapter.setItemClickListener(this);
        fileAdapter.setAutoScroll(true);
        fileAdapter.computeWindowSize(getResources().getDisplayMetrics().widthPixels);
        // Registers for SDK results before searchDay, whose reply arrives through OnFunSDKResult
        // with this handle.
        handle = FunSDK.GetId(0, this);
        searchDay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback stops before the player is destroyed, and the SDK id is released last.
        player.stopMedia(channel);
        player.onDestroy();
        fileAdapter.onDestroy();
        FunSDK.UnRegUser(handle);
    }

    /** 00:00 of the picked day, in seconds since 1970. */
    public int dayStart() {
        // Calendar months start at 0, hence the +1; hour, minute and second are zero.
        return FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
    }

    /** Asks the device for the picked day's recordings. */
    public void searchDay() {
        titleBar.setTitleText(AppInstallUtils.format("yyyy-MM-dd", calendar.getTime()));
        // Stops what is playing before the new search so the old day's video does not keep running
        // over the new results.
        player.stopMedia(channel);
        playback.setPlaying(false);
        showLoading(true, "");
        // Searches the whole day, from dayStart to 24 × 3600 seconds later.
        FunSDK.DevFindFile(handle, devId, channel, dayStart(), dayStart() + 24 * 3600, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what != FunSDK.DEV_FIND_FILE) {
            return 0;
        }
        // A negative result is reported but still handled: the file count becomes 0, so the list
        // is cleared and the presenter gets an empty day.
        if (msg.arg1 < 0) {
            ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
        }
        files.clear();
        char[][] marks = playback.getTimeModel().createEmptyData();
        // Each record in pData is the byte size of one H264_DVR_FILE_DATA struct, and record i
        // starts at i × size.
        int size = ByteUtils.toBytes(new H264_DVR_FILE_DATA()).length;
        String[] names = new String[Math.max(msg.arg1, 0)];
        for (int i = 0; i < names.length; i++) {
            H264_DVR_FILE_DATA file = new H264_DVR_FILE_DATA();
            byte[] data = new byte[size];
            System.arraycopy(msgContent.pData, i * size, data, 0, size);
            ByteUtils.fillStruct(file, data);
            files.add(file);
            names[i] = file.getFileName();
            int begin = minuteOfDay(file.st_3_beginTime.getTime(0));
            int end = minuteOfDay(file.st_4_endTime.getTime(0));
            // Marks each minute the file spans, and at least its start minute: begin 10:05:00 and
            // end 10:07:30 mark minutes 605 and 606, while a 20-second file inside 10:05 marks 605
            // alone.
            for (int time = begin; time < Math.max(end, begin + 1); time++) {
                marks[time / 60][time % 60] = '1';
            }
        }
        // The names go in as both the names and the paths.
        playback.onFilesFound(names, names, msgContent);
        // An empty day sends null marks instead of the all-'0' grid.
        playback.onRecordDataReceived(files.isEmpty() ? null : marks, 10000 + channel);
        return 0;
    }

    /** Minutes since 00:00 of the picked day (0 for earlier, the day's last minute for later). */
    private int minuteOfDay(Date time) {
        // Integer division drops partial minutes, so 10:07:30 gives 607; the clamp to 0..1439 puts
        // a file that began the day before at 0.
        long minutes = (time.getTime() / 1000 - dayStart()) / 60;
        return (int) Math.max(0, Math.min(24 * 60 - 1, minutes));
    }

    @Override
    public void onSearchResult(String[] names, String[] paths, MsgContent msgContent) {
        // New results: tile playback stops, the tiles refresh from the cleared or refilled files
        // list, and the window returns to the first tile.
        fileAdapter.stopPlayback();
        fileAdapter.notifyDataSetChanged();
        fileAdapter.updateWindow(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_playback_day:
                calendarDialog = new CalendarDialog(this, calendar, devId, "h264", 0, 0);
                calendarDialog.setDateSelectListener(this);
                calendarDialog.show();
                break;
            case R.id.btn_playback_back:
                playback.onTimeAdjust(false);
                break;
            case R.id.btn_playback_forward:
                playback.onTimeAdjust(true);
                break;
            case R.id.btn_playback_pause:
                player.togglePause(channel);
                // The button shows selected while the player reports state 1 after the toggle.
                v.setSelected(player.getState(channel) == 1);
                break;
            case R.id.btn_playback_speed:
                // Wraps after the last code: index 3 (-1, x1/2) goes back to 0 (x1).
                speedIndex = (speedIndex + 1) % SPEEDS.length;
                player.setSpeed(SPEEDS[speedIndex]);
                ((Button) v).setText(String.format(Locale.ENGLISH, "x%s", SPEEDS[speedIndex] < 0 ? "1/2" : String.valueOf(1 << SPEEDS[speedIndex])));
                break;
            case R.id.btn_playback_snapshot:
                // The result arrives later through onMediaSaved, which forwards the path to the
                // presenter.
                player.captureSnapshot(channel, MyEyeApplication.fileRootPath);
                break;
            case R.id.btn_playback_download:
                chooseFiles();
                break;
        }
    }

    /** The day's recordings to choose from; the chosen ones download and the download list opens. */
    public void chooseFiles() {
        // The shared current device becomes this one while choosing and downloading.
        DeviceManager.getInstance().curDevId = devId;
        ListView list = new ListView(this);
        fileListAdapter = new FileListAdapter(this, files);
        // One toggle serves both the adapter's own click callback and a row touch; it flips the
        // file's isChecked and redraws the list.
        FileListAdapter.FileClickListener toggle = position -> {
            files.get(position).isChecked = !files.get(position).isChecked;
            fileListAdapter.notifyDataSetChanged();
        };
        fileListAdapter.setClickListener(toggle);
        // A row's check mark is not clickable until downloading, so a touch on the row toggles it.
        list.setOnItemClickListener((parent, view, position, id) -> toggle.onFileClick(position));
        list.setAdapter(fileListAdapter);
        fileDialog = new AlertDialog.Builder(this)
                .setTitle(FunSDK.TS("playback_download"))
                .setView(list)
                .setPositiveButton(R.string.playback_download, (dialog, which) -> download())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void download() {
        for (H264_DVR_FILE_DATA file : files) {
            if (file.isChecked) {
                // Unchecks each queued file so the next dialog opens with nothing chosen.
                file.isChecked = false;
                DownloadInfo<H264_DVR_FILE_DATA> task = new DownloadInfo<>(1, devId, file);
                // The file is saved under a path that AlarmEventText builds from the "n-" plus
                // device-id prefix.
                task.setFileName(AlarmEventText.getFilePath("n-" + devId, file));
                task.setChnId(channel);
                // Each task joins the shared download list and is handed to DownLoadService in its
                // own start; the task list opens afterwards even when nothing was checked.
                DeviceManager.getInstance().getDownloadList().add(task);
                startService(new Intent(this, DownLoadService.class).putExtra("download_info", task));
            }
        }
        startActivity(new Intent(this, DownloadTaskActivity.class));
    }

    @Override
    public void onDateSelected(int type, Date date) {
        calendar.setTime(date);
        searchDay();
    }

    /** A tile plays its recording from its start. */
    @Override
    public void onItemClicked(View v, int position, boolean play) {
        // Takes the same path as a timeline pick: the model's selected time becomes the file's
        // start minute, then seekToTime plays from there.
        int begin = minuteOfDay(files.get(position).st_3_beginTime.getTime(0));
        playback.getTimeModel().hour = begin / 60;
        playback.getTimeModel().minute = begin % 60;
        seekToTime();
    }

    @Override
    public void onMediaSaved(int result, String path, int loginHandle) {
        playback.onSnapshotSaved(path);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /** The day's recordings are in: they play from the first one's start. */
    @Override
    public void onVideoReady(int windowId) {
        TimeModel model = playback.getTimeModel();
        // Relies on the model holding at least one run; the first run's start becomes the selected
        // and playing time, e.g. start 125 gives 02:05, played from dayStart + 7500 s to the day's
        // end.
        int first = (Integer) model.records.get(0).get("start");
        model.hour = first / 60;
        model.minute = first % 60;
        model.playTime = first;
        player.playByTime(dayStart() + first * 60, dayStart() + 24 * 3600);
        showTime(first);
    }

    @Override
    public void playVideo(int windowId) {
        // Restarts with the range the player last used.
        player.playByTime(player.begin, player.end);
    }

    @Override
    public boolean hasVideo(int windowId) {
        return !files.isEmpty();
    }

    @Override
    public void onSeekFinished() {
        timeline.invalidate();
    }

    /** Shows a time of the day (minutes) under the video. */
    public void showTime(int minutes) {
        timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60));
        timeline.invalidate();
    }

    @Override
    public void onTimeChanged(int hour, int minute, int seconds) {
        // Seconds are dropped, since the display is only as fine as a minute.
        showTime(hour * 60 + minute);
    }

    @Override
    public void toggleControls() {
        View controls = findViewById(R.id.ll_playback_controls);
        // Toggles between VISIBLE and GONE, so hidden controls take no layout space.
        controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPlayerEvent(int type, String text, int is_video) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** The selected time plays: the player seeks there. */
    @Override
    public void seekToTime() {
        TimeModel model = playback.getTimeModel();
        // The selected hour and minute as minutes of the day, e.g. 10:05 gives 605, sent to the
        // player as dayStart + 36300 seconds.
        int time = (int) model.getSelectedTime();
        player.seekToTime(dayStart() + time * 60);
        model.playTime = time;
        showTime(time);
    }

    @Override
    public void selectWindow(int index, boolean selected) {
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public int getTimelineWidth() {
        return timeline.getWidth();
    }

    @Override
    public void updateWindows() {
    }

    @Override
    public void onTimeSet(int offset, int time) {
        // time is in seconds, hence × 1000 for the calendar; offset is not used, and the whole new
        // day is searched again.
        calendar.setTimeInMillis(time * 1000L);
        searchDay();
    }

    @Override
    public void onSnapshot(String path) {
        Toast.makeText(this, FunSDK.TS("Save_Success") + ":" + path, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateTimeline() {
        timeline.invalidate();
    }

    @Override
    public void onTimeSelected(int currentTime) {
        showTime(currentTime);
    }

    @Override
    public void onNext() {
    }

    @Override
    public void onTouched() {
    }

    @Override
    public void setRecordingEnabled(boolean enabled) {
    }

    @Override
    public void handleMessageResult(Message msg, MsgContent msgContent) {
    }

    @Override
    public void onFirstFrame() {
        // The first decoded frame marks the presenter as playing; searchDay sets it back to false.
        playback.setPlaying(true);
    }

    @Override
    public void onCancelled() {
        player.stopMedia(channel);
    }

    @Override
    public void showLoading(boolean isShowLoadingIcon, String message) {
        if (isShowLoadingIcon) {
            // The given message is not shown; the standard loading text is used instead.
            showLoading(getString(R.string.loading));
        } else {
            dismissLoading();
        }
    }
}
