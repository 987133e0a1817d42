/*
 * onCreate wires the title bar, four buttons, the message list with its tap, delete and play
 * callbacks, the selection list and the event filter. It then gives the presenter the channel, the
 * device id and the player container, and asks it to check the device. onDeviceChecked starts a
 * seven-day search. onSearchFinished and onDeleteResult rebuild both lists through showAlarms.
 * Scrolling passes the last visible row to the presenter so it can load more. The message whose
 * picture is showing is kept for sharing, and onDestroy releases the presenter.
 */
package app.alarm.picvideo.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.bean.alarm.AlarmPicVideoInfo;
import com.mobile.myeye.view.MyListView;
import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import alarm.adapter.AlarmPicVideoListAdapter;
import alarm.adapter.AlarmPicVideoRecyclerAdapter;
import app.alarm.callback.AlarmView;
import app.alarm.callback.PicVideoItemListener;
import app.base.BaseActivity;
import app.base.DeviceController;
import app.media.ringtone.ThumbLoader;

/**
 * A device's alarm messages of the last days, newest first under each day (today, yesterday, a
 * date): filtered by event, loaded further on scroll. A message's clip plays from the cloud and can
 * be downloaded, its picture shows and can be shared; one message or a selection can be deleted.
 * Extras "devId" and "channel".
 */
public class AlarmPicVideoActivity extends BaseActivity<DeviceController>
        implements AlarmView, PicVideoItemListener, View.OnClickListener {
    public AlarmPicVideoPresenter alarmPresenter;
    public AlarmPicVideoListAdapter listAdapter;
    public AlarmPicVideoRecyclerAdapter selectAdapter;
    public MyListView listView;
    public RecyclerView selectView;
    private ImageView pictureView;
    private TextView playText;
    private TextView emptyText;
    /** The message whose picture shows, to share. */
    private AlarmPicVideoInfo shown;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_pic_video);
        XTitleBar<?> titleBar = findViewById(R.id.alarm_msg_title);
        titleBar.setTitleText(getString(R.string.alarm_messages));
        titleBar.setLeftClick(this);
        pictureView = findViewById(R.id.iv_alarm_pic);
        playText = findViewById(R.id.tv_alarm_play);
        emptyText = findViewById(R.id.tv_alarm_empty);
        listView = findViewById(R.id.lv_alarm_msg);
        selectView = findViewById(R.id.rv_alarm_select);
        // The four action buttons all go through this activity's onClick.
        for (int id : new int[]{R.id.btn_alarm_download, R.id.btn_alarm_share, R.id.btn_alarm_select,
                R.id.btn_alarm_delete_selected}) {
            findViewById(id).setOnClickListener(this);
        }
        String devId = presenter.getDeviceId();
        alarmPresenter = new AlarmPicVideoPresenter(this);
        listAdapter = new AlarmPicVideoListAdapter(this, listView);
        listAdapter.setCallback(this);
        listAdapter.setDeviceSn(devId);
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                // first + visible - 1 is the index of the last visible row; for example, first 10
                // with 6 visible gives 15.
                alarmPresenter.onScrollLoadMore(first + visible - 1);
            }
        });
        selectAdapter = new AlarmPicVideoRecyclerAdapter(this, devId);
        selectView.setLayoutManager(new LinearLayoutManager(this));
        selectView.setAdapter(selectAdapter);

        // The raw array values are what the filter compares and sends. An empty value stands for
        // all events and shows the all_events text, and the other values show their FunSDK.TS
        // translation.
        String[] types = getResources().getStringArray(R.array.alarm_event_types);
        List<String> names = new ArrayList<>();
        for (String type : types) {
            names.add(type.isEmpty() ? getString(R.string.all_events) : FunSDK.TS(type));
        }
        Spinner filter = findViewById(R.id.sp_alarm_type);
        filter.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports its first item once it is laid out; only a change filters.
                if (!types[position].equals(alarmPresenter.getEventType() == null ? "" : alarmPresenter.getEventType())) {
                    // A null event type from the presenter counts as the empty all-events value,
                    // so a first report of that item does not filter; filterByEventType returns
                    // the list to show at once.
                    showAlarms(alarmPresenter.filterByEventType(types[position]));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The channel defaults to 0 without the extra. Channel and device id are set before
        // loadDeviceInfo, whose answer comes through onDeviceChecked.
        alarmPresenter.setChannel(getIntent().getIntExtra("channel", 0));
        alarmPresenter.setDevId(devId);
        alarmPresenter.initPlayer(this, (ViewGroup) findViewById(R.id.fl_alarm_play));
        alarmPresenter.loadDeviceInfo();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class tears the activity down.
        alarmPresenter.release();
        super.onDestroy();
    }

    private void showAlarms(List<AlarmPicVideoInfo> alarms) {
        // A null result becomes an empty list, so the empty text shows and both adapters still get
        // a list.
        List<AlarmPicVideoInfo> list = alarms == null ? new ArrayList<>() : alarms;
        emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // The list adapter also gets the index the presenter reports as selected.
        listAdapter.setData(list, alarmPresenter.findSelectedIndex());
        selectAdapter.setData(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_alarm_download:
                // A false return means no clip could be downloaded, and a toast says so.
                if (!alarmPresenter.downloadCurrent(alarmPresenter.channel)) {
                    Toast.makeText(this, R.string.no_clip, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_alarm_share:
                sharePicture();
                break;
            case R.id.btn_alarm_select:
                // Switches between the timeline and the list to select messages from.
                boolean selecting = selectView.getVisibility() != View.VISIBLE;
                selectView.setVisibility(selecting ? View.VISIBLE : View.GONE);
                listView.setVisibility(selecting ? View.GONE : View.VISIBLE);
                // The delete-selected button shows only while the selection list is up.
                findViewById(R.id.btn_alarm_delete_selected).setVisibility(selecting ? View.VISIBLE : View.GONE);
                break;
            case R.id.btn_alarm_delete_selected:
                // A false return means nothing was selected.
                if (!alarmPresenter.deleteSelected()) {
                    Toast.makeText(this, R.string.none_selected, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /** Shares the picture that shows. */
    private void sharePicture() {
        // The path is the thumbnail path of type 2, the picture of the shown message. With no
        // message shown or no file at that path, the user gets the no_picture toast.
        File file = shown == null ? null : new File(ThumbLoader.getThumbPath(shown.getAlarmInfo(), 2));
        if (file == null || !file.isFile()) {
            Toast.makeText(this, R.string.no_picture, Toast.LENGTH_SHORT).show();
            return;
        }
        // The file is shared as a content URI under the authority package name plus ".files", and
        // the receiving app is granted read access.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".files", file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    /** Plays a message's clip (type 1) or shows its picture (type 2). */
    private void open(int type, AlarmPicVideoInfo info, int index) {
        // The row is highlighted before either branch runs.
        listAdapter.setSelected(index);
        if (type == 1) {
            pictureView.setVisibility(View.GONE);
            // The clip is sought by the message's alarm time.
            alarmPresenter.setPlayPosition(info.getAlarmTime());
        } else {
            // For a picture the play position is reset, the message is kept for sharing, and the
            // picture view is made visible only when the thumbnail loads.
            alarmPresenter.resetPlayPosition();
            shown = info;
            listAdapter.loadThumbFor(index, new ThumbLoader.ThumbCallback() {
                @Override
                public void onThumbLoaded(boolean success, String path, Bitmap bitmap, int thumbType, int pos) {
                    if (success) {
                        pictureView.setImageBitmap(bitmap);
                        pictureView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onPicItemClick(View view, int type, AlarmPicVideoInfo info, int index) {
        open(type, info, index);
    }

    /** The delete button of a message. */
    @Override
    public void onPicVideoDelete(View view, AlarmPicVideoInfo info, int position) {
        // The outcome comes back through onDeleteResult.
        alarmPresenter.deleteAlarm(info);
    }

    @Override
    public void onPicVideoPlayAt(View view, int type, int index) {
        // The index refers to the list adapter's current alarm list.
        open(type, listAdapter.getAlarmList().get(index), index);
    }

    /** A clip started. */
    @Override
    public void onPlayStarted() {
        pictureView.setVisibility(View.GONE);
    }

    /** Playback progress: percent, seconds played, clip length. */
    @Override
    public void onPlayProgress(int progress, int played, int length) {
        // The percent is not shown; for example, 12 seconds of a 30-second clip fill clip_progress
        // with 12 and 30.
        playText.setText(getString(R.string.clip_progress, played, length));
    }

    /** The device is ready (or not: -1 waking up, -2 offline, else an SDK code); the search starts. */
    @Override
    public void onDeviceChecked(boolean ready, int code) {
        if (ready) {
            // Calendar.getInstance() is the current time, and the search covers 7 days from it.
            alarmPresenter.loadAlarmsForDays(Calendar.getInstance(), 7);
        } else {
            // Only -2 has its own text; any other code, including -1, shows the translated
            // "Failed" followed by the code, such as "Failed-1" when TS returns the word as it is.
            Toast.makeText(this, code == -2 ? getString(R.string.device_offline) : FunSDK.TS("Failed") + code,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /** A search runs. */
    @Override
    public void onSearching(boolean searching) {
        findViewById(R.id.pb_alarm_search).setVisibility(searching ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDeviceResult(int code, String devID) {
    }

    /** A delete ended. */
    @Override
    public void onDeleteResult(boolean deleted) {
        if (!deleted) {
            Toast.makeText(this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
        }
        // The list is rebuilt after every delete, failed or not.
        showAlarms(alarmPresenter.refreshAlarms());
    }

    /** The cloud service of the device has expired. */
    @Override
    public void onCloudExpired() {
        new AlertDialog.Builder(this).setMessage(R.string.cloud_expired).setPositiveButton(R.string.confirm, null).show();
    }

    /** A search ended. */
    @Override
    public void onSearchFinished(boolean hasAlarms) {
        findViewById(R.id.pb_alarm_search).setVisibility(View.GONE);
        // The list is rebuilt from refreshAlarms whatever hasAlarms says; an empty result shows
        // the empty text.
        showAlarms(alarmPresenter.refreshAlarms());
    }

    /** A tap on the video: it plays again. */
    @Override
    public void onVideoClicked() {
        // A tap on the video asks the presenter to refresh the cloud files.
        alarmPresenter.refreshCloudFiles();
    }

    /** The player's state: 0 playing, -1 failed. */
    @Override
    public void onPlayStateChanged(int state) {
        // Any state other than 0 or -1 clears the text.
        playText.setText(state == 0 ? getString(R.string.clip_playing) : state == -1 ? getString(R.string.clip_failed) : "");
    }

    @Override
    public void onDownloadStateChanged(int state, String path) {
        // Only state 3 counts as downloaded; every other reported state shows the failure toast.
        Toast.makeText(this, state == 3 ? R.string.clip_downloaded : R.string.clip_download_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
