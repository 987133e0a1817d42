/*
 * Writes its own device state to a temporary JSON file at class start, so that alarm times follow
 * the current date. One device has a video alarm today, a picture alarm yesterday and one three
 * days back; another has no alarms and its cloud normal flag off; a third has 150 alarms today.
 * open signs in, taps a row of the device list, opens the live view and follows its messages
 * button. rows reads the list after a forced layout as day heading plus message text, and the
 * tests check it and the SDK's state.
 */
package app.alarm.picvideo.presenter;

import static com.xm.kotlin.account.LoginTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.bean.alarm.AlarmPicVideoInfo;
import com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivity;
import com.mobile.myeye.monitor.view.MonitorActivity;
import com.mobile.myeye.service.DownLoadService;
import com.xm.annkehome.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import alarm.adapter.AlarmPicVideoRecyclerAdapter;
import app.DeviceManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmPicVideoActivityTest {
    private static final String PORCH = "6a7b8c9d0e1f2a3b";
    private static final String ATTIC = "8c9d0e1f2a3b4c5d";
    private static String today;
    private static String threeDaysAgo;

    /**
     * offset counts days from now and the result is formatted yyyy-MM-dd, so -1 gives yesterday.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A state whose alarms are today, yesterday and three days ago. */
    @BeforeClass
    public static void state() throws Exception {
        today = day(0);
        threeDaysAgo = day(-3);
        // %1$s is today, %2$s yesterday and %3$s three days ago; only a1 carries VideoInfo, so it
        // is the one video alarm.
        String alarms = String.format("["
                + "{'ID':'a1','Channel':0,'Event':'VideoMotion','StartTime':'%1$s 00:10:00','Pic':'a1','PicSize':9,"
                + "'VideoInfo':{'StartTime':'%1$s 00:10:00','StopTime':'%1$s 00:10:10','FileName':'a1.mp4'}},"
                + "{'ID':'a2','Channel':0,'Event':'HumanDetect','StartTime':'%2$s 09:00:00','Pic':'a2','PicSize':9},"
                + "{'ID':'a3','Channel':0,'Event':'VideoMotion','StartTime':'%3$s 08:00:00','Pic':'a3','PicSize':9}]",
                today, day(-1), threeDaysAgo);
        StringBuilder many = new StringBuilder();
        // Alarm i starts at hour 1 + i / 60 and minute i % 60: i = 0 gives 01:00, i = 60 gives
        // 02:00 and i = 149 gives 03:29. Each entry starts with a comma, which substring(1) drops
        // for the first.
        for (int i = 0; i < 150; i++) {
            many.append(String.format(",{'ID':'m%d','Channel':0,'Event':'VideoMotion','StartTime':'%s %02d:%02d:00'}",
                    i, today, 1 + i / 60, i % 60));
        }
        // Written with single quotes and turned into double quotes at the end to make valid JSON.
        // The second device has no alarms and its cloud normal flag is false.
        String state = ("{'accounts':[{'user':'dana','password':'pw4','devices':['" + PORCH + "','7b8c9d0e1f2a3b4c','"
                + ATTIC + "']}],"
                + "'devices':["
                + "{'sn':'" + PORCH + "','name':'Porch','type':0,'user':'admin','password':'','online':true,"
                + "'channels':['Door'],'configs':{'SystemInfo':{'SerialNo':'" + PORCH + "'}},'alarms':" + alarms + ","
                + "'abilities':{'xmc.service.support':true,'xmc.css.vid.enable':true,'xmc.css.vid.normal':true,"
                + "'xmc.css.vid.expirationtime':4102444800}},"
                + "{'sn':'7b8c9d0e1f2a3b4c','name':'Barn','type':0,'user':'admin','password':'','online':true,"
                + "'channels':['Barn'],'configs':{'SystemInfo':{'SerialNo':'7b8c9d0e1f2a3b4c'}},"
                + "'abilities':{'xmc.service.support':true,'xmc.css.vid.enable':true,'xmc.css.vid.normal':false}},"
                + "{'sn':'" + ATTIC + "','name':'Attic','type':0,'user':'admin','password':'','online':true,"
                + "'channels':['Attic'],'configs':{'SystemInfo':{'SerialNo':'" + ATTIC + "'}},'alarms':["
                + many.substring(1) + "],'abilities':{'xmc.service.support':true,'xmc.css.vid.enable':true,"
                + "'xmc.css.vid.normal':true,'xmc.css.vid.expirationtime':4102444800}}]}")
                .replace('\'', '"');
        // The property points the SDK at this temporary file.
        File file = File.createTempFile("alarms", ".json");
        Files.write(file.toPath(), state.getBytes("UTF-8"));
        System.setProperty("funsdk.data", file.getPath());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in, taps a channel row of the device list, and opens the live view's alarm messages. */
    private static AlarmPicVideoActivity open(int row) {
        // The tests check open(1) against the first device's alarms, open(3) against the expired
        // cloud prompt and open(5) against the 150 alarms.
        login("dana", "pw4");
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        idle();
        // The ListView gets a size so its rows exist as children before one is clicked.
        list.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.listView.layout(0, 0, 480, 8000);
        list.listView.performItemClick(list.listView.getChildAt(row), row, 0);
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        idle();
        live.findViewById(R.id.btn_monitor_messages).performClick();
        AlarmPicVideoActivity activity = Robolectric.buildActivity(AlarmPicVideoActivity.class,
                shadowOf(live).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /** The day headings of the list and each row's time. */
    private static List<String> rows(AlarmPicVideoActivity activity) {
        activity.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        activity.listView.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        // Header views are skipped, so index 0 is the first alarm row; row() uses the same offset.
        for (int i = activity.listView.getHeaderViewsCount(); i < activity.listView.getChildCount(); i++) {
            View row = activity.listView.getChildAt(i);
            // A row's heading text and a "|" are added only when that row shows a heading.
            String flag = row.findViewById(R.id.ll_date_flag).getVisibility() == View.VISIBLE
                    ? ((TextView) row.findViewById(R.id.tv_date_flag)).getText() + "|" : "";
            boolean video = row.findViewById(R.id.layout_alarm_pic_video_video).getVisibility() == View.VISIBLE;
            // The message is read from whichever of the video and picture layouts is visible.
            rows.add(flag + ((TextView) row.findViewById(video ? R.id.tv_item_alarm_pic_video_video_msg
                    : R.id.tv_item_alarm_pic_video_pic_msg)).getText());
        }
        return rows;
    }

    private static View row(AlarmPicVideoActivity activity, int index) {
        return activity.listView.getChildAt(activity.listView.getHeaderViewsCount() + index);
    }

    @Test
    public void listsAlarmsByDayPlaysDownloadsAndDeletes() {
        AlarmPicVideoActivity activity = open(1);
        List<String> rows = rows(activity);
        assertEquals(rows.toString(), 3, rows.size());
        // The heading drops leading zeros from month and day, so a day of 05 shows as 5;
        // replace("-0", "-") turns the formatted date into that form.
        assertTrue(rows.get(0), rows.get(0).startsWith(today.replace("-0", "-")) && rows.get(0).contains("today|VideoMotion"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Yesterday") && rows.get(1).endsWith("|HumanDetect"));
        assertTrue(rows.get(2), rows.get(2).startsWith(threeDaysAgo));
        // The picture row's thumbnail is the decoded picture, in place of the placeholder shape.
        assertTrue(((ImageView) row(activity, 1).findViewById(R.id.iv_item_alarm_pic_video_pic_thumb)).getDrawable()
                instanceof BitmapDrawable);
        // The label already reads Playing right after opening, with no tap in the test.
        assertEquals("Playing", ((TextView) activity.findViewById(R.id.tv_alarm_play)).getText().toString());

        activity.findViewById(R.id.btn_alarm_download).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        // Robolectric records a started service without running it, so the test creates the
        // service from that intent and starts it itself.
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        idle();
        String path = DeviceManager.getInstance().getDownloadList().get(0).getFileName();
        assertTrue(path, new File(path).isFile());
        assertEquals("Clip downloaded", ShadowToast.getTextOfLatestToast());

        // Row 1 is yesterday's picture alarm, a2. Its share button selects it for the screen's
        // share button, whose chooser wraps a SEND intent for a file ending in a2_2.png.
        row(activity, 1).findViewById(R.id.tv_share_item_alarm_pic_video_pic).performClick();
        idle();
        activity.findViewById(R.id.btn_alarm_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("a2_2.png"));

        Spinner filter = activity.findViewById(R.id.sp_alarm_type);
        // Type position 2 keeps only yesterday's row, whose first nine characters are "Yesterday";
        // position 0 shows all three rows again.
        filter.getOnItemSelectedListener().onItemSelected(filter, null, 2, 2);
        assertEquals(List.of("Yesterday"), rows(activity).stream().map(row -> row.substring(0, 9)).collect(Collectors.toList()));
        filter.getOnItemSelectedListener().onItemSelected(filter, null, 0, 0);
        assertEquals(3, rows(activity).size());

        // Deleting a2 removes it from the list and from the device's alarms, leaving a1 and a3 in
        // order.
        row(activity, 1).findViewById(R.id.iv_pic_item_alarm_msg_delete).performClick();
        idle();
        assertEquals(2, rows(activity).size());
        assertEquals(2, FunSDK.device(PORCH).getJSONArray("alarms").size());
        assertEquals(List.of("a1", "a3"), List.of(FunSDK.device(PORCH).getJSONArray("alarms").getJSONObject(0).getString("ID"),
                FunSDK.device(PORCH).getJSONArray("alarms").getJSONObject(1).getString("ID")));
    }

    @Test
    public void aRowWithoutAlarmInfoIsBoundWithEmptyTexts() {
        AlarmPicVideoActivity activity = open(1);
        // An AlarmPicVideoInfo with no fields set is bound directly through the adapter, without
        // going through the list.
        activity.selectAdapter.setData(new ArrayList<>(List.of(new AlarmPicVideoInfo())));
        AlarmPicVideoRecyclerAdapter.AlarmPicVideoViewHolder holder =
                activity.selectAdapter.onCreateViewHolder(activity.selectView, 0);
        activity.selectAdapter.onBindViewHolder(holder, 0);
        assertEquals("", holder.deviceNameText.getText().toString());
    }

    @Test
    public void aProgressReportWithoutAClipIsKeptWithoutProgress() {
        AlarmPicVideoActivity activity = open(3);
        // The date parts are joined with "-" and the time parts with ":", with a space between; a
        // null clip still sets playTime.
        activity.alarmPresenter.onPlaybackInfo(new String[]{"2026", "01", "02"}, new String[]{"10", "00", "05"}, null);
        assertEquals("2026-01-02 10:00:05", activity.alarmPresenter.playTime);
    }

    @Test
    public void scrollingPastTheLastOf150AlarmsEndsTheSearch() {
        AlarmPicVideoActivity activity = open(5);
        assertEquals(150, activity.alarmPresenter.alarmItems.size());
        // Index 149 is the last of the 150 alarms already loaded, so the presenter stops
        // searching.
        activity.alarmPresenter.onScrollLoadMore(149);
        idle();
        assertFalse(activity.alarmPresenter.isSearching());
    }

    @Test
    public void anExpiredCloudServiceIsPrompted() {
        // Opening the device whose cloud normal flag is false shows the cloud_expired message in
        // an AlertDialog.
        open(3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cloud_expired),
                shadowOf(dialog).getMessage().toString());
    }
}
