/*
 * Drives the encode settings screen the way a user reaches it: from the device list, through the
 * device's settings menu and its "Encode and image" entry, to the encode settings button. Device
 * state comes from the JSON file named by the funsdk.data property, which is set before any test
 * runs. A save is checked either by reopening the screen through the same menu or by reading the
 * device's configs through FunSDK.device. Each step idles the main looper, so posted callbacks
 * have run before anything is asserted.
 */
package app.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.myeye.device.menu.view.DevMenuSettingActivity;
import com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivity;
import com.xm.annkehome.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.encode.presenter.EncodeActivity;
import app.encode.settings.EncodeSettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class EncodeSettingsTest {

    /**
     * Runs once, before the first activity of any test is built, so every activity in the class
     * sees this state file.
     */
    @BeforeClass
    public static void state() {
        System.setProperty("funsdk.data", "src/test/resources/state/encode.json");
    }

    /**
     * Runs every task already queued on the main looper. Without it, callbacks posted by the
     * activities would not have run when the views are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives only the activity. Use menuController instead when a test must drive the menu's
     * lifecycle, as the closed-menu test does.
     */
    public static EncodeActivity menu(String device) {
        return menuController(device).get();
    }

    /** From the device list: the device's settings menu, its encode and image menu. */
    public static ActivityController<EncodeActivity> menuController(String device) {
        // setup() takes the list through create, start and resume, and idling lets it fill with
        // devices.
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        idle();
        // Taps go past the list's double-tap guard, and later tests' taps are not taken as repeats of this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        // The list is measured and laid out by hand at 480 by 4000 px so that its rows exist as
        // children. Without this, getChildCount stays zero and no row can be found.
        list.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.listView.layout(0, 0, 480, 4000);
        // Clicks the settings button of each row whose name matches. If no row matches, nothing
        // starts and the intent read below is null.
        for (int i = 0; i < list.listView.getChildCount(); i++) {
            View row = list.listView.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_dev_name);
            if (name != null && name.getText().toString().equals(device)) {
                row.findViewById(R.id.dev_list_setting).performClick();
            }
        }
        // Each screen is built from the intent the previous one started, so a click that starts
        // nothing breaks the chain here. The settings list is clicked at the position of its
        // "Encode and image" title.
        DevMenuSettingActivity settings = Robolectric.buildActivity(DevMenuSettingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((ListView) settings.findViewById(R.id.lv_dev_settings)).performItemClick(null,
                settings.titles.indexOf("Encode and image"), 0);
        // The controller is returned after setup and idle, so a caller can still pause, stop or
        // destroy the menu.
        ActivityController<EncodeActivity> menu = Robolectric.buildActivity(EncodeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        idle();
        return menu;
    }

    /**
     * Can be called again on the same menu; a second call builds a fresh screen that reads the
     * settings back after a save.
     */
    public static EncodeSettingsActivity encode(EncodeActivity menu) {
        menu.findViewById(R.id.tv_encode_settings).performClick();
        EncodeSettingsActivity settings = Robolectric.buildActivity(EncodeSettingsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        idle();
        return settings;
    }

    /** Touches the spinner, as a user opening it does, and gives its entries. */
    public static List<String> open(EncodeSettingsActivity settings, int spinnerId) {
        // Only an ACTION_DOWN is sent. The entries come from the adapter rather than from a shown
        // drop-down, so the list holds each adapter item's toString in adapter order.
        Spinner spinner = settings.findViewById(spinnerId);
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        List<String> entries = new ArrayList<>();
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            entries.add(adapter.getItem(i).toString());
        }
        return entries;
    }

    /**
     * Throws NullPointerException if the spinner has no selected item.
     */
    private static String selected(EncodeSettingsActivity settings, int spinnerId) {
        return ((Spinner) settings.findViewById(spinnerId)).getSelectedItem().toString();
    }

    @Test
    public void palChannelOffersWhatItsAbilityAllowsAndSavesTheChange() {
        // "Gate" shows the video colour row but no day/night row, and its encode settings entry is
        // enabled.
        EncodeActivity menu = menu("Gate");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_video_color).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_day_night).getVisibility());
        assertTrue(menu.findViewById(R.id.tv_encode_settings).isEnabled());

        EncodeSettingsActivity settings = encode(menu);
        assertEquals("1080P", selected(settings, R.id.sp_main_resolution));
        assertEquals("Good", selected(settings, R.id.sp_main_definition));
        assertEquals("H.264", selected(settings, R.id.sp_encode_mode));
        // 4K is in the mask but needs more than the channel's encode power at 25 fps
        assertEquals(List.of("D1", "720P", "1080P"), open(settings, R.id.sp_main_resolution));
        // The PAL channel offers 25 frame rates, and the last of them is "25".
        List<String> frames = open(settings, R.id.sp_main_frame);
        assertEquals(25, frames.size());
        assertEquals("25", frames.get(24));

        ((Spinner) settings.findViewById(R.id.sp_main_resolution)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.sp_main_definition)).setSelection(5);
        // Index 1 of the resolution list D1, 720P, 1080P is 720P, and definition index 5 reads
        // back below as "Best". Idling lets the selection listeners run before the save.
        idle();
        settings.findViewById(R.id.btn_save).performClick();
        idle();

        // The reopened screen shows the saved values. The sub stream is expected at D1 once the
        // main stream is at 720P.
        EncodeSettingsActivity again = encode(menu);
        assertEquals("720P", selected(again, R.id.sp_main_resolution));
        assertEquals("Best", selected(again, R.id.sp_main_definition));
        assertEquals("D1", selected(again, R.id.sp_sub_resolution));
    }

    /** A tap on the view with real touch events, after the screen is laid out. */
    private static void tap(EncodeSettingsActivity settings, int viewId) {
        // The decor view is laid out at 480 by 2000 px so that the target has a real size. The
        // touch lands at its centre.
        View root = settings.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
        View view = settings.findViewById(viewId);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // DOWN at 0 ms and UP at 50 ms make a short tap, well under the long-press timeout.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void smartCodecChannelOffersItsChoicesAndSavesSmartH264Off() {
        EncodeSettingsActivity settings = encode(menu("Gate"));
        assertEquals(List.of("OFF", "H.264+", "H.265++"), open(settings, R.id.sp_smart_h264));
        CheckBox smart = settings.findViewById(R.id.ck_h264);
        assertTrue(smart.isShown());
        assertTrue(smart.isChecked());

        // A real touch goes through the check box's own touch handling, not just performClick.
        tap(settings, R.id.ck_h264);
        assertFalse(smart.isChecked());
        settings.findViewById(R.id.btn_save).performClick();
        idle();
        // The first entry of the device's stored AVEnc.SmartH264 array must now hold SmartH264
        // false.
        assertFalse(FunSDK.device("5e1f00aa11bb22cc").getJSONObject("configs").getJSONArray("AVEnc.SmartH264")
                .getJSONObject(0).getBooleanValue("SmartH264"));
    }

    @Test
    public void ntscChannelOffersThirtyFramesAndNoVideoColourWithoutItsConfigs() {
        // "Lane" is the NTSC channel: its frame list has 30 entries, and its selected rate is 30.
        EncodeActivity menu = menu("Lane");
        assertEquals(View.GONE, menu.findViewById(R.id.tv_video_color).getVisibility());
        EncodeSettingsActivity settings = encode(menu);
        assertEquals("30", selected(settings, R.id.sp_main_frame));
        List<String> frames = open(settings, R.id.sp_main_frame);
        assertEquals(30, frames.size());
        // no smart codec support: its rows are hidden, and the save sends no AVEnc.SmartH264
        assertEquals(View.GONE, settings.findViewById(R.id.ll_smart_codec).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_smart_h264).getVisibility());
        settings.findViewById(R.id.btn_save).performClick();
        idle();
        // A save on a channel without smart codec must leave the device's configs without an
        // AVEnc.SmartH264 key.
        assertFalse(FunSDK.device("6e2f00aa11bb22dd").getJSONObject("configs").containsKey("AVEnc.SmartH264"));
    }

    @Test
    public void digitalChannelWithoutAVideoInputCountShowsItsDigitalEncode() {
        // "Hall" is read from its digital encode config, which holds 720P at 20 frames.
        EncodeSettingsActivity settings = encode(menu("Hall"));
        assertEquals("720P", selected(settings, R.id.sp_main_resolution));
        assertEquals("20", selected(settings, R.id.sp_main_frame));
    }

    @Test
    public void digitalChannelWhoseAbilityFailsSavesItsDigitalEncode() {
        EncodeSettingsActivity settings = encode(menu("Hall"));
        ((Spinner) settings.findViewById(R.id.sp_main_definition)).setSelection(5);
        settings.findViewById(R.id.btn_save).performClick();
        idle();
        // Definition index 5 is stored as Quality 6 in NetUse.DigitalEncode, MainFormat.Video,
        // that is, the index plus one.
        assertEquals(6, FunSDK.device("7e3f00aa11bb22ee").getJSONObject("configs").getJSONObject("NetUse.DigitalEncode")
                .getJSONObject("MainFormat").getJSONObject("Video").getIntValue("Quality"));
    }

    @Test
    public void aClosedMenuNoLongerHearsAbilityAnswers() {
        // Gate's menu is built and then destroyed before Yard's menu opens. Yard's encode entry
        // must stay disabled, while the destroyed Gate activity keeps the enabled entry it had
        // before it closed.
        ActivityController<EncodeActivity> gate = menuController("Gate");
        gate.pause().stop().destroy();
        EncodeActivity yard = menu("Yard");
        assertFalse(yard.findViewById(R.id.tv_encode_settings).isEnabled());
        assertTrue(gate.get().findViewById(R.id.tv_encode_settings).isEnabled());
    }
}
