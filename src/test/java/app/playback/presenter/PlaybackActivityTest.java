/*
 * Tests the playback screen against a device whose recordings state() writes to a temporary JSON
 * file: two recordings on day1 and one on day2 of the current month. open() goes from the device
 * list to the channel's live view and then to its playback button. openDay1 picks day1 through
 * onDateSelected without the calendar dialog. The tests cover the calendar's marked days, timeline
 * seeking and stepping, snapshots, download rows and picture-folder tiles. The picture folders are
 * loaded on the TaskExecutor and finished on the main looper.
 */
package app.playback.presenter;

import static com.xm.kotlin.account.LoginTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.entity.H264_DVR_FILE_DATA;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivity;
import com.mobile.myeye.monitor.view.MonitorActivity;
import com.mobile.myeye.widget.CalendarPageView;
import com.xm.annkehome.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import app.core.client.task.TaskExecutor;
import app.core.main.utils.AlarmEventText;
import app.ui.dialog2.CalendarDialog;
import c.k.a.e0.FileNameUtils;

@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {
    /**
     * day1 is 1, or 2 when today is the 1st. day2 is 15, or 16 when today is the 15th. Neither is
     * ever today, the two never coincide, and both exist in every month.
     */
    private static int day1;
    private static int day2;

    /** A device with recordings on two days of this month, neither of them today. */
    @BeforeClass
    public static void state() throws Exception {
        Calendar today = Calendar.getInstance();
        day1 = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        day2 = today.get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15;
        // Builds the "yyyy-MM-" prefix. Calendar.MONTH counts from 0, hence the +1.
        String month = String.format(Locale.ENGLISH, "%04d-%02d-", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
        String day = String.format(Locale.ENGLISH, "%s%02d ", month, day1);
        File file = File.createTempFile("playback", ".json");
        // Single quotes are swapped for double quotes to make valid JSON. Channel 0 gets
        // 08:00–08:10 and 09:30–09:40 on day1, and 20:00–20:05 on day2.
        Files.writeString(file.toPath(), ("{'accounts': [], 'devices': [{'sn': '2b3c4d5e6f708192', 'name': 'Shop', 'type': 0,"
                + " 'user': 'admin', 'password': '', 'online': true, 'channels': ['Till'], 'records': ["
                + "{'channel': 0, 'begin': '" + day + "08:00:00', 'end': '" + day + "08:10:00'},"
                + "{'channel': 0, 'begin': '" + day + "09:30:00', 'end': '" + day + "09:40:00'},"
                + "{'channel': 0, 'begin': '" + String.format(Locale.ENGLISH, "%s%02d ", month, day2) + "20:00:00', 'end': '"
                + String.format(Locale.ENGLISH, "%s%02d ", month, day2) + "20:05:00'}]}]}").replace('\'', '"'));
        System.setProperty("funsdk.data", file.getPath());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Device list, the channel's live view, its playback button. */
    private static PlaybackActivity open() {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        idle();
        list.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.listView.layout(0, 0, 480, 8000);
        // Opens the device in the second child row of the laid-out list.
        list.listView.performItemClick(list.listView.getChildAt(1), 1, 0);
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        live.findViewById(R.id.btn_monitor_playback).performClick();
        Intent next = shadowOf(live).getNextStartedActivity();
        PlaybackActivity playback = Robolectric.buildActivity(PlaybackActivity.class, next).setup().get();
        idle();
        return playback;
    }

    /** The playback screen showing the first day with recordings. */
    private static PlaybackActivity openDay1() {
        PlaybackActivity playback = open();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, day1);
        // Calls the screen's date callback directly with day1's date in the current month.
        playback.onDateSelected(0, day.getTime());
        idle();
        return playback;
    }

    private static String time(PlaybackActivity playback) {
        return texts(playback.timeText);
    }

    private static void click(PlaybackActivity playback, int id) {
        playback.findViewById(id).performClick();
        idle();
    }

    /** The days of the calendar page drawn as having recordings. */
    private static List<String> marked(CalendarPageView page) {
        // A day cell drawn as having recordings is in the selected state.
        List<String> days = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).isSelected()) {
                days.add(((TextView) page.getChildAt(i)).getText().toString());
            }
        }
        return days;
    }

    private static void drag(View view, float x) {
        // DOWN and UP at the same time and place make a tap at x, with y 5 inside the timeline.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        idle();
    }

    @Test
    public void aPickedDaysRecordingsPlayOnTheTimelineAndAsTilesAndSeekStepAndSnap() {
        PlaybackActivity playback = open();
        // Today never has recordings, so opening the screen shows the not-found toast and no
        // tiles.
        assertEquals("Video_Not_Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, playback.fileAdapter.getCount());

        click(playback, R.id.btn_playback_day);
        ViewGroup root = (ViewGroup) playback.calendarDialog.calendarView;
        // The calendar is laid out so that its page has day cells to read and click.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        root.layout(0, 0, 480, 400);
        idle();
        CalendarPageView page = playback.calendarDialog.pageViews.get(0);
        assertEquals(List.of(String.valueOf(day1), String.valueOf(day2)), marked(page));
        for (int i = 0; i < page.getChildCount(); i++) {
            if (((TextView) page.getChildAt(i)).getText().toString().equals(String.valueOf(day1))) {
                page.getChildAt(i).performClick();
            }
        }
        idle();
        CalendarDialog dialog = playback.calendarDialog;
        // After the pick, FunSDK.GetId for the dialog's handle must no longer give that handle
        // back.
        assertNotEquals(dialog.handle, FunSDK.GetId(dialog.handle, dialog));
        assertEquals(2, playback.playback.getTimeModel().records.size());
        Gallery tiles = playback.findViewById(R.id.playback_files);
        assertEquals(2, tiles.getAdapter().getCount());
        // Playback starts at the first recording, 08:00.
        assertEquals("08:00|", time(playback));
        assertTrue(playback.playback.isPlaying());

        click(playback, R.id.btn_playback_snapshot);
        // One snapshot file must appear under the app's file root.
        assertEquals(1, new File(MyEyeApplication.fileRootPath).list().length);

        // Forward steps 15 minutes, from 08:00 to 08:15, and back returns to 08:00.
        click(playback, R.id.btn_playback_forward);
        assertEquals("08:15|", time(playback));
        click(playback, R.id.btn_playback_back);
        assertEquals("08:00|", time(playback));

        // With the timeline 1440 px wide, x 570 matches minute 570 of the day's 1440, which is
        // 09:30, the start of the second recording.
        playback.timeline.layout(0, 0, 1440, 32);
        drag(playback.timeline, 570);
        assertEquals("09:30|", time(playback));
        // From 09:30, forward stops at 09:40, the end of that recording, rather than at 09:45.
        click(playback, R.id.btn_playback_forward);
        assertEquals("09:40|", time(playback));

        tiles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        tiles.layout(0, 0, 480, 90);
        // Clicking the first tile seeks back to its start, 08:00.
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        idle();
        assertEquals("08:00|", time(playback));
    }

    @Test
    public void aDownloadRowShownAfterADownloadedFilesRowCanBePaused() throws Exception {
        PlaybackActivity playback = openDay1();
        click(playback, R.id.btn_playback_download);
        // A one-byte file at the first recording's download path makes it count as downloaded.
        File done = new File(AlarmEventText.getFilePath("n-" + playback.devId, playback.files.get(0)));
        done.getParentFile().mkdirs();
        Files.write(done.toPath(), new byte[]{1});
        FrameLayout list = new FrameLayout(playback);
        View row = playback.fileListAdapter.getView(0, null, list);
        ImageView check = row.findViewById(R.id.iv_file_list_checked);
        // Row 0's check is disabled for the downloaded file.
        assertFalse(check.isEnabled());

        playback.files.get(1).downloadType = 1;
        // The same row is reused for file 1, whose downloadType is 1. Its check must become
        // enabled again rather than keep row 0's state.
        playback.fileListAdapter.getView(1, row, list);
        assertTrue(check.isEnabled());
    }

    /** The first day's tiles on screen: a folder of pictures, a recording and a Live tile. */
    private static PlaybackActivity openDay1WithPicturesAndLive() {
        PlaybackActivity playback = openDay1();
        // Marking the first recording with isFile makes it a folder of pictures. The null appended
        // to files is the Live tile.
        playback.files.get(0).isFile = true;
        playback.files.add(null);
        Gallery tiles = playback.findViewById(R.id.playback_files);
        playback.fileAdapter.notifyDataSetChanged();
        idle();
        tiles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        tiles.layout(0, 0, 480, 90);
        return playback;
    }

    @Test
    public void aLiveTileAmongTheDaysPictureFilesLoadsTheirPicturesAndSortsLast() throws Exception {
        PlaybackActivity playback = openDay1WithPicturesAndLive();
        // Queues the window's loads. The latch task is submitted after them, and idle then runs
        // what they posted to the main looper.
        playback.fileAdapter.updateWindow(0);
        CountDownLatch loaded = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(loaded::countDown);
        loaded.await();
        idle();

        List<H264_DVR_FILE_DATA> files = playback.files;
        // The first entry is no longer a picture folder, the recordings keep their start times,
        // and the Live tile stays last.
        assertEquals(3, files.size());
        assertFalse(files.get(0).isFile);
        assertEquals("08:00:00", files.get(0).getStartTimeOfDay());
        assertEquals("09:30:00", files.get(1).getStartTimeOfDay());
        assertNull(files.get(2));
    }

    @Test
    public void aLoadQueuedBeforeAFolderOfTwoPicturesOpensStillReachesItsRecording() throws Exception {
        PlaybackActivity playback = openDay1WithPicturesAndLive();
        H264_DVR_FILE_DATA folder = playback.files.get(0);
        H264_DVR_FILE_DATA second = playback.files.get(1);
        File pictures = new File(MyEyeApplication.imageCachePath, FileNameUtils.getRecordFileName(folder, 1, true));
        pictures.mkdirs();
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        for (int minute : new int[]{0, 5}) {
            // Two pictures are taken at the folder's start and 5 minutes later, each named
            // devId_yyyyMMddHHmmss.jpg.
            Date taken = new Date(folder.st_3_beginTime.getTime(0).getTime() + minute * 60000L);
            Files.write(new File(pictures, playback.devId + "_" + stamp.format(taken) + ".jpg").toPath(), new byte[]{1});
        }
        // The folder is marked with status 3 and the second recording with -1. Both loads are
        // queued before one idle runs them.
        folder.downloadStatus = 3;
        second.downloadStatus = -1;
        playback.fileAdapter.sendLoadMessage(0);
        playback.fileAdapter.sendLoadMessage(1);
        idle();

        // The folder opens into its two pictures, so files grows from 3 to 4 entries. The second
        // recording's load, queued earlier, still reaches status 3.
        assertEquals(4, playback.files.size());
        assertEquals(3, second.downloadStatus);
    }
}
