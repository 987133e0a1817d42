/*
 * Drives recording downloads from the device list through live view and playback to the download
 * task list. It then runs DownLoadService and checks the states it posts, the files it writes and
 * the removal of a deleted task. @BeforeClass writes a temporary device file with one camera, one
 * channel and three five-minute recordings dated today, the last marked to fail, and points
 * "funsdk.data" at it. The test instance subscribes to the default EventBus and records each
 * DownloadEvent as "state:progress", so events keeps the order in which the service reports them.
 */
package com.mobile.myeye.mainpage.mainalarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.entity.DownloadInfo;
import com.lib.sdk.entity.H264_DVR_FILE_DATA;
import com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivity;
import com.mobile.myeye.monitor.view.MonitorActivity;
import com.mobile.myeye.service.DownLoadService;
import com.xm.annkehome.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.DeviceManager;
import app.main.core.download.DownloadEvent;
import app.playback.presenter.PlaybackActivity;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskActivityTest {

    /** A camera with three recordings today; the device cannot read the last one. */
    @BeforeClass
    public static void state() throws Exception {
        // Today's date with a trailing space is prefixed to each time, so the recordings fall on
        // the day playback opens by default.
        String day = new SimpleDateFormat("yyyy-MM-dd ", Locale.ENGLISH).format(new Date());
        File file = File.createTempFile("downloads", ".json");
        // Single quotes are turned into double quotes to make valid JSON, so no value in this text
        // may contain an apostrophe.
        Files.writeString(file.toPath(), ("{'accounts': [], 'devices': [{'sn': '3c4d5e6f708192a3', 'name': 'Barn', 'type': 0,"
                + " 'user': 'admin', 'password': '', 'online': true, 'channels': ['Door'], 'records': ["
                + "{'channel': 0, 'begin': '" + day + "07:00:00', 'end': '" + day + "07:05:00'},"
                + "{'channel': 0, 'begin': '" + day + "12:00:00', 'end': '" + day + "12:05:00'},"
                + "{'channel': 0, 'begin': '" + day + "18:00:00', 'end': '" + day + "18:05:00', 'fail': true}]}]}")
                .replace('\'', '"'));
        System.setProperty("funsdk.data", file.getPath());
    }

    /** The downloads' states and progress as the service posts them. */
    public final List<String> events = new ArrayList<>();

    @Subscribe
    public void onDownloadEvent(DownloadEvent event) {
        // Each entry reads like "2:50", the state number followed by the percent.
        events.add(event.getState() + ":" + event.getProgress());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row's state word (the download button's text). */
    private static List<String> states(DownloadTaskActivity tasks) {
        // An exact 480-pixel width and an 800-pixel layout make the rows into children whose
        // button texts can be read.
        tasks.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        tasks.recyclerView.layout(0, 0, 480, 800);
        List<String> states = new ArrayList<>();
        for (int i = 0; i < tasks.recyclerView.getChildCount(); i++) {
            states.add(((TextView) tasks.recyclerView.getChildAt(i).findViewById(R.id.iv_download_ctrl)).getText().toString());
        }
        return states;
    }

    /** A finger's tap on a view in the list: down and up on the list, then the list's click after its pressed delay. */
    private static void touch(ListView list, View view) {
        int[] at = new int[2];
        int[] listAt = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        // The view's center in list coordinates: a view at window (40, 300) of size 20 × 30 inside
        // a list at (0, 100) gives x 50 and y 215.
        float x = at[0] - listAt[0] + view.getWidth() / 2f;
        float y = at[1] - listAt[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling one second of clock time runs the list's delayed pressed state and click
        // callbacks that follow the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void chosenRecordingsDownloadThroughTheirStatesAndATaskIsDeleted() {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        idle();
        list.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        // A tall layout makes every device row a child; row 1 is clicked with position 1 and id 0.
        list.listView.layout(0, 0, 480, 8000);
        list.listView.performItemClick(list.listView.getChildAt(1), 1, 0);
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        live.findViewById(R.id.btn_monitor_playback).performClick();
        PlaybackActivity playback = Robolectric.buildActivity(PlaybackActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
        idle();
        playback.findViewById(R.id.btn_playback_download).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The adapter holds all three recordings written in state.
        assertEquals(3, playback.fileListAdapter.getCount());
        // Idling after the chooser shows lets its rows be created before they are touched.
        idle();
        ListView rows = (ListView) shadowOf(chooser).getView();
        // Each row's check box is tapped through the list's own touch handling rather than
        // performClick.
        for (int row = 0; row < 3; row++) {
            touch(rows, rows.getChildAt(row).findViewById(R.id.iv_file_list_checked));
        }
        assertTrue(((H264_DVR_FILE_DATA) playback.fileListAdapter.getItem(2)).isChecked);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent next = shadowOf(playback).getNextStartedActivity();
        DownloadTaskActivity tasks = Robolectric.buildActivity(DownloadTaskActivity.class, next).setup().get();
        // Every chosen recording starts as a waiting task.
        assertEquals(List.of("Waiting", "Waiting", "Waiting"), states(tasks));

        // Registering before the service starts means no posted event is missed.
        EventBus.getDefault().register(this);
        ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class,
                shadowOf(playback).getNextStartedService()).create().startCommand(0, 1);
        for (int start = 2; start <= 3; start++) {
            service.withIntent(shadowOf(playback).getNextStartedService()).startCommand(0, start);
        }
        idle();
        // Each good file goes 2:0, 2:50, 3:100, while the failing one stops at 2:0 and then 7:0,
        // in start order.
        assertEquals(List.of("2:0", "2:50", "3:100", "2:0", "2:50", "3:100", "2:0", "7:0"), events);
        // Finished rows offer "play", and the failed row shows the failure text.
        assertEquals(List.of("play", "play", "Download_Failure"), states(tasks));
        List<DownloadInfo> downloads = DeviceManager.getInstance().getDownloadList();
        assertTrue(new File(downloads.get(0).getFileName()).length() > 0);
        assertTrue(new File(downloads.get(1).getFileName()).length() > 0);
        // The two finished downloads must land in different files.
        assertNotEquals(downloads.get(0).getFileName(), downloads.get(1).getFileName());
        // The failed download leaves no file behind.
        assertFalse(new File(downloads.get(2).getFileName()).exists());

        // The play button of the first row shows the task screen's player dialog.
        tasks.recyclerView.getChildAt(0).findViewById(R.id.iv_download_ctrl).performClick();
        assertSame(tasks.playerDialog, ShadowDialog.getLatestDialog());
        assertTrue(tasks.playerDialog.isShowing());

        // Deleting the first task removes its row and shrinks the shared download list from three
        // entries to two.
        tasks.recyclerView.getChildAt(0).findViewById(R.id.btDelete).performClick();
        assertEquals(List.of("play", "Download_Failure"), states(tasks));
        assertEquals(2, DeviceManager.getInstance().getDownloadList().size());
    }
}
