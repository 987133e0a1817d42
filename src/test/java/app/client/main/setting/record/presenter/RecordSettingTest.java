/*
 * Robolectric tests for the record settings screen, opened per device name through the menu helper
 * shared from `AlarmSettingTest`. They change the mode spinner and the pre-record and file-length
 * bars, save, and read the stored config back through a user callback registered with `FunSDK`.
 * The Porch, Yard and Shed devices each start from different records in the state file, covering a
 * normal save, a device with no manual mode and a screen that opens on the sub stream.
 */
package app.client.main.setting.record.presenter;

import static com.mobile.myeye.setting.AlarmSettingTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.mobile.myeye.device.menu.view.DevMenuSettingActivity;
import com.xm.annkehome.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.ByteUtils;

@RunWith(RobolectricTestRunner.class)
public class RecordSettingTest {

    @BeforeClass
    public static void state() {
        // Set before any screen is built, so every test starts from the record state file.
        System.setProperty("funsdk.data", "src/test/resources/state/record.json");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the device's settings menu from the device list and picks its record settings entry. */
    private static RecordSettingActivity open(String name) {
        DevMenuSettingActivity menu = menu(name);
        ListView list = menu.findViewById(R.id.lv_dev_settings);
        // The entry is found through the string resource's text, so it follows the menu's own
        // titles.
        int entry = menu.titles.indexOf(menu.getString(R.string.record_settings));
        list.performItemClick(null, entry, entry);
        RecordSettingActivity activity = Robolectric.buildActivity(RecordSettingActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    private static String modes(Spinner spinner) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Joins every item with a trailing `|`, so a single string compare checks the whole
            // list in order.
            all.append(spinner.getItemAtPosition(i)).append('|');
        }
        return all.toString();
    }

    /** A finger's press and release on the middle of a laid-out view. */
    private static void tap(View view) {
        // A zero-width view would get its events at 0,0, so the tap requires a laid-out view.
        assertTrue(view.getWidth() > 0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
        idle();
    }

    /** The device's config as the stand-in now holds it. */
    private static JSONObject config(String devId, String name) {
        // One-slot array so the callback lambda can hand back its reply.
        JSONObject[] reply = new JSONObject[1];
        int user = FunSDK.RegUser((msg, content) -> {
            // The reply's payload bytes hold the config as JSON text.
            reply[0] = JSON.parseObject(ByteUtils.bytesToString(content.pData));
            return 0;
        });
        FunSDK.DevGetConfigByJson(user, devId, name, 4096, 0, 5000, 0);
        // The reply is delivered through the main looper, so without this `reply[0]` is still
        // null.
        idle();
        // The reply wraps the config under the key named by its `Name` field, so that inner object
        // is returned.
        return reply[0].getJSONObject(reply[0].getString("Name"));
    }

    @Test
    public void changedModePreRecordAndFileLengthAreSaved() {
        RecordSettingActivity activity = open("Porch");
        Spinner mode = activity.findViewById(R.id.sp_record_mode);
        SeekBar preRecord = activity.findViewById(R.id.st_0_iPreRecord);
        SeekBar fileLength = activity.findViewById(R.id.st_4_iPacketLength);
        // Porch starts in manual mode with 5 s of pre-record and a 30-minute file length.
        assertEquals("ManualRecord", mode.getSelectedItem());
        assertEquals(5, preRecord.getProgress());
        assertEquals(30, fileLength.getProgress());

        // Position 2 is the mode later stored as `ConfigRecord`.
        mode.setSelection(2);
        preRecord.setProgress(8);
        fileLength.setProgress(0);
        idle();
        // The bar's lowest position shows one minute and is saved as `PacketLength` 1, so progress
        // 0 never means zero length.
        assertEquals("1Minite", ((TextView) activity.findViewById(R.id.st_4_iPacketLength_tv)).getText().toString());
        activity.findViewById(R.id.btn_record_save).performClick();
        idle();

        JSONObject record = config("5d6e7f8091a2b3c4", "Record");
        assertEquals("ConfigRecord", record.getString("RecordMode"));
        assertEquals(8, record.getIntValue("PreRecord"));
        assertEquals(1, record.getIntValue("PacketLength"));
        // The save also writes the schedule mask and time section, not only the changed fields.
        assertEquals("0x00000006", record.getJSONArray("Mask").getJSONArray(6).getString(0));
        assertEquals("1 00:00:00-24:00:00", record.getJSONArray("TimeSection").getJSONArray(0).getString(0));
        // A save finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceThatCannotRecordByHandOffersNoManualMode() {
        RecordSettingActivity activity = open("Yard");
        Spinner mode = activity.findViewById(R.id.sp_record_mode);
        // Yard cannot record by hand, so only two modes are offered and its stored `ConfigRecord`
        // is selected.
        assertEquals("ClosedRecord|ConfigRecord|", modes(mode));
        assertEquals("ConfigRecord", mode.getSelectedItem());
    }

    @Test
    public void reopenedScreenShowsTheSubStreamsOwnModeAndSaveKeepsBoth() {
        RecordSettingActivity activity = open("Shed");
        Spinner stream = activity.findViewById(R.id.sp_dev_video_setting_recording);
        Spinner mode = activity.findViewById(R.id.sp_record_mode);
        // Shed opens on the sub stream, so the controls show `ExtRecord` values: `ConfigRecord`, 8
        // s and 60 minutes.
        assertEquals("Sub_stream", stream.getSelectedItem());
        assertEquals("ConfigRecord", mode.getSelectedItem());
        assertEquals(8, ((SeekBar) activity.findViewById(R.id.st_0_iPreRecord)).getProgress());
        assertEquals(60, ((SeekBar) activity.findViewById(R.id.st_4_iPacketLength)).getProgress());

        tap(activity.findViewById(R.id.btn_record_save));
        assertTrue(activity.isFinishing());
        // A save from the sub stream leaves the main stream's closed mode in `Record` and keeps
        // the sub stream's mode in `ExtRecord`.
        assertEquals("ClosedRecord", config("7f8091a2b3c4d5e6", "Record").getString("RecordMode"));
        assertEquals("ConfigRecord", config("7f8091a2b3c4d5e6", "ExtRecord").getString("RecordMode"));
    }
}
