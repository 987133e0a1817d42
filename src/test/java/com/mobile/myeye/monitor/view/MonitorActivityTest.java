/*
 * Robolectric tests open MonitorActivity the way a user does, by tapping a channel tile in the
 * grid mode of the device list, and check its playback state, controls, password prompts and
 * channel names. tapInGrid builds a DeviceListActivity, switches it to grid mode, moves the looper
 * clock on, lays the list out and taps a tile, then returns the intent the list started.
 * openFromGrid builds the live view from that intent. The tests share the static opened counter,
 * the device JSON that FunSDK.device returns and that tests edit in place, and the media files
 * under MyEyeApplication.fileRootPath.
 */
package com.mobile.myeye.monitor.view;

import static com.xm.kotlin.account.LoginTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivity;
import com.xm.annkehome.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import app.dialog.DialogUtils;
import app.ui.dialog2.BottomChannelDialog;

@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {
    /**
     * Id of the device at grid index 0; tests edit its data and its saved password through FunSDK.
     */
    private static final String YARD = "5d6e7f8091a2b3c4";

    @BeforeClass
    public static void state() {
        System.setProperty("funsdk.data", "src/test/resources/state/monitor.json");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Switches the device list to its channel grids and taps a device's channel tile, which opens the live view. */
    private static int opened;

    private static MonitorActivity openFromGrid(int device, int channel) {
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class, tapInGrid(device, channel)).setup().get();
        idle();
        return live;
    }

    private static Intent tapInGrid(int device, int channel) {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        idle();
        // Switching to grid mode first gives the list the child_grid rows looked up below.
        list.findViewById(R.id.iv_switch_view).performClick();
        // The tap goes past the grid's double-tap guard, whose last tap (static) may stem from an
        // earlier test of this class at the same clock time: each open goes one hour further.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(++opened));
        list.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.listView.layout(0, 0, 480, 8000);
        // Each device takes two children in grid mode, its own row and then its tile grid, so
        // device 1's grid is child 3. channel is the tile's position within that grid.
        GridView grid = list.listView.getChildAt(2 * device + 1).findViewById(R.id.child_grid);
        grid.getChildAt(channel).findViewById(R.id.item_gridview_icon).performClick();
        // The intent is returned without being started, so a test can change device data before
        // the live view is built from it.
        return shadowOf(list).getNextStartedActivity();
    }

    private static String title(MonitorActivity live) {
        return texts(live.findViewById(R.id.monitor_title));
    }

    private static void click(MonitorActivity live, int id) {
        live.findViewById(id).performClick();
        idle();
    }

    /** The media files' names, pictures first. */
    private static String[] media() {
        String[] names = new File(MyEyeApplication.fileRootPath).list();
        // Sorts by extension only, so a .jpg snapshot comes before an .mp4 recording. Names with
        // equal extensions keep the order File.list gave, because sorting objects is stable.
        Arrays.sort(names, (a, b) -> extension(a).compareTo(extension(b)));
        return names;
    }

    private static String extension(String name) {
        // With no dot, lastIndexOf gives -1, so the whole name is returned.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void tappedChannelPlaysWithTheDevicesDataAndItsControlsWork() {
        MonitorActivity live = openFromGrid(0, 1);
        assertEquals("Lawn|<|", title(live));
        assertEquals("Playing|", texts(live.stateText));
        assertEquals("Split_Off 720P\nAlarm_Out:CLOSE\nBattery:76% WiFi:3|", texts(live.infoText));

        click(live, R.id.btn_monitor_sound);
        assertTrue(live.player.isSoundOn(1));
        click(live, R.id.btn_monitor_pause);
        assertEquals("Paused|", texts(live.stateText));
        click(live, R.id.btn_monitor_pause);
        assertEquals("Playing|", texts(live.stateText));

        click(live, R.id.btn_monitor_snapshot);
        click(live, R.id.btn_monitor_record);
        assertTrue(live.findViewById(R.id.btn_monitor_record).isSelected());
        click(live, R.id.btn_monitor_record);
        String[] files = media();
        // The snapshot and the recording each left one file, found here by extension, and both
        // files must be non-empty.
        assertEquals("jpg mp4", extension(files[0]) + " " + extension(files[1]));
        assertTrue(new File(MyEyeApplication.fileRootPath, files[0]).length() > 0);
        assertTrue(new File(MyEyeApplication.fileRootPath, files[1]).length() > 0);

        click(live, R.id.btn_monitor_alarm);
        assertTrue(texts(live.infoText).contains("Alarm_Out:OPEN"));

        click(live, R.id.btn_monitor_channel);
        BottomChannelDialog dialog = (BottomChannelDialog) ShadowDialog.getLatestDialog();
        ListView channels = dialog.findViewById(R.id.list_bottom_dialog);
        assertEquals(3, channels.getAdapter().getCount());
        channels.performItemClick(null, 2, 2);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Pool|<|", title(live));
        assertEquals(2, live.player.getChannelId());
        assertEquals("Playing|", texts(live.stateText));
        // Picking position 2 switches to Pool as channel 2. The player kept for channel 1 no
        // longer reports sound on, so the sound turned on earlier did not stay with the channel
        // that was left.
        assertFalse(live.channels[1].isSoundOn(1));
    }

    @Test
    public void refusedPasswordIsAskedForUntilTheRightOneIsGivenAndTheChannelPlays() {
        MonitorActivity live = openFromGrid(1, 0);
        assertEquals("Beam|<|", title(live));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Buffering|", texts(live.stateText));

        // A wrong password is refused again and the prompt comes back
        ((EditText) prompt.findViewById(R.id.password_input)).setText("attic");
        prompt.findViewById(R.id.confirm_button).performClick();
        idle();
        assertFalse(prompt.isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        // The refused password closes the first prompt and opens a new dialog object rather than
        // showing the old one again.
        assertNotSame(prompt, again);
        assertTrue(again.isShowing());
        assertEquals("Buffering|", texts(live.stateText));

        ((EditText) again.findViewById(R.id.password_input)).setText("attic1");
        again.findViewById(R.id.confirm_button).performClick();
        idle();
        assertFalse(again.isShowing());
        assertEquals("Playing|", texts(live.stateText));
    }

    @Test
    public void channelNamesAreAskedAgainAfterAReplyWithoutThem() {
        Intent next = tapInGrid(0, 0);
        JSONObject yard = FunSDK.device(YARD);
        JSONArray names = yard.getJSONArray("channels");
        yard.put("channels", new JSONArray()); // the device has no channel names to give yet
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class, next).setup().get();
        idle();
        names.set(0, "Front gate");
        yard.put("channels", names);
        live.devicePresenter.requestChannelNames(YARD);
        idle();
        // Changing the name after the reply tests whether the activity kept its own copy: the
        // dialog must still read "Front gate", a name that came only with the second request.
        names.set(0, "Gate");

        click(live, R.id.btn_monitor_channel);
        ListView channels = ShadowDialog.getLatestDialog().findViewById(R.id.list_bottom_dialog);
        assertEquals("Front gate", ((TextView) channels.getAdapter().getView(0, null, channels)
                .findViewById(R.id.title_item)).getText().toString());
    }

    @Test
    public void aRefusedMultiChannelReadIsNotSentAgainAndAgain() {
        FunSDK.DevSetLocalPwd(YARD, "admin", "old"); // the password saved on the phone is an old one
        MonitorActivity live = openFromGrid(0, 0);
        live.onSplitSucceeded();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 100 tasks, one at a time. If each refused read queued another read, the
        // looper would still be busy at the end.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        // Restored before the assertion, so the saved password is back to empty even when the
        // assertion fails.
        FunSDK.DevSetLocalPwd(YARD, "admin", "");
        assertTrue(looper.isIdle());
    }

    @Test
    public void passwordPromptWithoutDeviceInfoShowsAndCloses() {
        MonitorActivity live = openFromGrid(0, 0);
        // Null device info and a null listener: confirming must still close the prompt without
        // finishing the activity.
        DialogUtils.showDevicePasswordDialog(live, null, 0, null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((EditText) prompt.findViewById(R.id.password_input)).setText("yard1");
        prompt.findViewById(R.id.confirm_button).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertFalse(live.isFinishing());
    }
}
