/*
 * Robolectric tests that drive the image settings screen the way a user reaches it and check what
 * reaches the device's stored configs. Each test walks device list, settings menu and image
 * settings through `list()`, `menu()` and `image()`, and each step starts the next screen from the
 * intent the previous one fired. `channelMenu()` opens the channel's live view first, so the
 * channel's abilities are read before the menu opens. After each change the tests either read
 * `FunSDK.device(YARD)` configs or reopen the screen from the same menu, so they check saved
 * values rather than leftover view state. `idle()` runs queued main-looper work so SDK replies and
 * posted callbacks land before each assertion.
 */
package app.camera.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.mobile.myeye.device.alarm.intelligentalert.view.IntelligentAlertActivity;
import com.mobile.myeye.device.menu.view.DevMenuSettingActivity;
import com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivity;
import com.mobile.myeye.monitor.view.MonitorActivity;
import com.xm.annkehome.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ability.ConfigManager;
import app.camera.image.impl.ImageSettingsActivity;
import app.whitelight.WhiteLightSettingView;

@RunWith(RobolectricTestRunner.class)
public class ImageSettingsTest {
    /**
     * Id of the device whose stored configs the tests read back after saving.
     */
    private static final String YARD = "7a1b2c3d4e5f6a7b";

    @BeforeClass
    public static void state() {
        // Runs once before any activity in the class is built, so every screen loads the same
        // image-settings state file.
        System.setProperty("funsdk.data", "src/test/resources/state/image.json");
    }

    private static void idle() {
        // Runs every task already queued on the main looper, including config replies, so views
        // are filled before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DeviceListActivity list() {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        idle();
        // The list is not laid out inside a measured window, so it is measured 480 px wide with an
        // unspecified height (spec 0) and laid out 4000 px tall; without this `getChildAt` finds
        // no rows.
        list.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.listView.layout(0, 0, 480, 4000);
        return list;
    }

    /** From the device list: the device's settings menu, its image settings. */
    private static DevMenuSettingActivity menu(DeviceListActivity list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1)); // past the list's double-tap guard
        // Clicks the settings button in the first row, the device whose configs are later read
        // under `YARD`.
        list.listView.getChildAt(0).findViewById(R.id.dev_list_setting).performClick();
        // Building from the started intent hands the menu the same extras the list sent.
        return Robolectric.buildActivity(DevMenuSettingActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
    }

    /**
     * The entry is found by its title, so reordering the menu does not break the lookup; a missing
     * title gives position -1.
     */
    private static ImageSettingsActivity image(DevMenuSettingActivity menu) {
        ((ListView) menu.findViewById(R.id.lv_dev_settings)).performItemClick(null,
                menu.titles.indexOf("Image settings"), 0);
        ImageSettingsActivity image = Robolectric.buildActivity(ImageSettingsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // Waits for the config replies so the checkboxes and bars show device values before the
        // caller asserts.
        idle();
        return image;
    }

    private static SeekBar bar(ImageSettingsActivity image, int id) {
        return image.findViewById(id);
    }

    /** Lays the screen out, so that spinners report their selections. */
    private static void layout(Activity screen) {
        // Measures the whole decor view at exactly 480 by 4000, which also gives the seek bars a
        // real width that `tap(gain, …)` needs.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        idle();
    }

    /** A finger's tap at x, y of a laid-out view. */
    private static void tap(View view, float x, float y) {
        // Down at time 0 and up at 50 ms at the same point makes a short press with no movement,
        // which the view treats as a click, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void tap(View view) {
        // Taps the centre of the view, so it only works after `layout()` has given the view a
        // size.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    @Test
    public void flipAndColoursAreSavedToTheChannel() {
        DevMenuSettingActivity menu = menu(list());
        ImageSettingsActivity image = image(menu);
        // Starting state from the state file: flip off, mirror on, brightness 50.
        assertFalse(((CheckBox) image.findViewById(R.id.cb_flip)).isChecked());
        assertTrue(((CheckBox) image.findViewById(R.id.cb_mirror)).isChecked());
        assertEquals(50, bar(image, R.id.sb_brightness).getProgress());

        image.findViewById(R.id.cb_flip).performClick();
        // Bars set in code report the change as not from the user; only the save button below
        // sends them.
        bar(image, R.id.sb_brightness).setProgress(70);
        bar(image, R.id.sb_contrast).setProgress(40);
        bar(image, R.id.sb_saturation).setProgress(65);
        layout(image);
        SeekBar gain = bar(image, R.id.sb_gain);
        // Taps 60% of the way along the track between the paddings. For example, with 10 px
        // paddings on a 480 px bar, x = 10 + 0.6 × 460 = 286, which the bar turns into progress
        // 60.
        tap(gain, gain.getPaddingLeft() + 0.6f * (gain.getWidth() - gain.getPaddingLeft() - gain.getPaddingRight()),
                gain.getHeight() / 2f); // the gain dragged to 60
        assertEquals(60, gain.getProgress());
        tap(image.findViewById(R.id.btn_save_color));
        // Gain is read from the first entry of the channel's `AVEnc.VideoColor` array.
        assertEquals(60, FunSDK.device(YARD).getJSONObject("configs").getJSONArray("AVEnc.VideoColor")
                .getJSONObject(0).getIntValue("Gain"));

        // Reopening from the same menu builds a new screen that reads the device again, so each
        // value below must have been stored.
        ImageSettingsActivity again = image(menu);
        assertTrue(((CheckBox) again.findViewById(R.id.cb_flip)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_mirror)).isChecked());
        assertEquals(70, bar(again, R.id.sb_brightness).getProgress());
        assertEquals(40, bar(again, R.id.sb_contrast).getProgress());
        assertEquals(65, bar(again, R.id.sb_saturation).getProgress());
        assertEquals(60, bar(again, R.id.sb_gain).getProgress());
    }

    private static JSONObject config(String name) {
        return FunSDK.device(YARD).getJSONObject("configs").getJSONObject(name);
    }

    @Test
    public void flipThenADayNightPickKeepsBoth() {
        DevMenuSettingActivity menu = menu(list());
        ImageSettingsActivity image = image(menu);
        // Layout comes first so the flip tap lands on a sized checkbox.
        layout(image);
        tap(image.findViewById(R.id.cb_flip));
        ((Spinner) image.findViewById(R.id.sp_day_night)).setSelection(2);
        // The spinner passes the new selection to its listener only during a layout pass, so the
        // config is checked afterwards.
        layout(image);
        // The flip and the day/night pick are each saved on their own, with no save button.
        assertEquals(1, config("Camera.Param").getIntValue("PictureFlip"));
        assertEquals(2, config("Camera.Param").getIntValue("DayNightColor"));
        tap(image.findViewById(R.id.cb_mirror)); // and back: the mirror's save keeps the day/night pick
        assertEquals(2, config("Camera.Param").getIntValue("DayNightColor"));
        assertEquals(0, config("Camera.Param").getIntValue("PictureMirror"));

        ImageSettingsActivity again = image(menu);
        assertTrue(((CheckBox) again.findViewById(R.id.cb_flip)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_mirror)).isChecked());
        // Position 2 of the day/night spinner is the black-and-white mode.
        assertEquals("Black and white", ((Spinner) again.findViewById(R.id.sp_day_night)).getSelectedItem().toString());
    }

    /** The settings menu, after the channel's live view has read the channel's abilities. */
    private static DevMenuSettingActivity channelMenu() {
        DeviceListActivity list = list();
        list.listView.performItemClick(list.listView.getChildAt(1), 1, 0); // the channel's live view
        // Only the live view's setup is needed; the activity itself is dropped once it has read
        // the channel's abilities.
        Robolectric.buildActivity(MonitorActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        idle();
        // `menu()` advances the clock an hour, which clears the list's guard after the item click
        // just made.
        return menu(list);
    }

    @Test
    public void dayNightModeAndIntelligentWhiteLightAreSaved() {
        DevMenuSettingActivity menu = channelMenu();
        ImageSettingsActivity image = image(menu);
        WhiteLightSettingView panel = image.whiteLight;
        View intelligent = image.findViewById(R.id.intelligent_model_setting);
        // The full-colour light mode is selected at first, which keeps the intelligent panel
        // hidden.
        assertTrue(image.findViewById(R.id.btn_light_switch_full_color).isSelected());
        assertEquals(View.GONE, intelligent.getVisibility());

        // Switching to the double-light mode reveals the intelligent panel, which shows
        // sensitivity position 1 and a 60-second duration.
        image.findViewById(R.id.btn_light_switch_double_light).performClick();
        idle();
        assertEquals(View.VISIBLE, intelligent.getVisibility());
        Spinner sensitivity = image.findViewById(R.id.setting_intelligent_sensitivity);
        assertEquals(1, sensitivity.getSelectedItemPosition());
        assertEquals("60TR_Second", ((TextView) image.findViewById(R.id.tv_intelligent_duration)).getText().toString());

        sensitivity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        sensitivity.setSelection(2);
        ((Spinner) image.findViewById(R.id.sp_day_night)).setSelection(2);
        layout(image);
        SeekBar duration = image.findViewById(R.id.sb_intelligent_duration);
        // `setProgress` reports the change as not from the user, so the panel's listener methods
        // are called by hand to replay a drag that ends at 120.
        duration.setProgress(120);
        panel.onProgressChanged(duration, 120, true); // a drag to 120 s
        panel.onStopTrackingTouch(duration);
        idle();

        ImageSettingsActivity again = image(menu);
        // The reopened screen shows the double-light mode, sensitivity 2, 120 s and the
        // black-and-white pick all stored.
        assertEquals(View.VISIBLE, again.findViewById(R.id.intelligent_model_setting).getVisibility());
        assertTrue(again.findViewById(R.id.btn_light_switch_double_light).isSelected());
        assertEquals(2, ((Spinner) again.findViewById(R.id.setting_intelligent_sensitivity)).getSelectedItemPosition());
        assertEquals("120TR_Second", ((TextView) again.findViewById(R.id.tv_intelligent_duration)).getText().toString());
        assertEquals("Black and white", ((Spinner) again.findViewById(R.id.sp_day_night)).getSelectedItem().toString());
    }

    @Test
    public void theIntelligentAlertPageSetsTheChannelsHumanTrack() {
        ImageSettingsActivity image = image(channelMenu());
        layout(image);
        View row = image.findViewById(R.id.intelligent_vigilance_set);
        // The vigilance row shows only after the channel's abilities were read through
        // `channelMenu()`.
        assertEquals(View.VISIBLE, row.getVisibility());
        tap(row);
        IntelligentAlertActivity alert = Robolectric.buildActivity(IntelligentAlertActivity.class,
                shadowOf(image).getNextStartedActivity()).setup().get();
        idle();
        layout(alert);
        // The alert page shows human detection on with tracking shown and on, and its layout has
        // no motion switch.
        assertEquals(View.VISIBLE, alert.findViewById(R.id.ll_human).getVisibility());
        assertTrue(((CompoundButton) alert.findViewById(R.id.sw_human)).isChecked());
        CompoundButton track = alert.findViewById(R.id.sw_track);
        assertTrue(track.isShown() && track.isChecked());
        assertNull(alert.findViewById(R.id.sw_motion));

        tap(track);
        // The track switch only flips the view; the save button writes the change and raises the
        // success toast.
        tap(alert.findViewById(R.id.btn_save));
        assertFalse(track.isChecked());
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // The channel's first human-detection entry must have tracking off while detection itself
        // stays enabled.
        JSONObject human = config("Detect.HumanDetection.[0]");
        assertFalse(human.getBooleanValue("showTrack"));
        assertTrue(human.getBooleanValue("enable"));
    }

    @Test
    public void aClosedImageScreenLeavesTheSdkAndTheAbilityManager() {
        DevMenuSettingActivity menu = channelMenu();
        ((ListView) menu.findViewById(R.id.lv_dev_settings)).performItemClick(null,
                menu.titles.indexOf("Image settings"), 0);
        ActivityController<ImageSettingsActivity> screen = Robolectric.buildActivity(ImageSettingsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        idle();
        ImageSettingsActivity image = screen.get();
        View vigilance = image.findViewById(R.id.intelligent_vigilance_set);
        assertEquals(View.VISIBLE, vigilance.getVisibility());
        // Runs the end of the lifecycle in order, so the screen's teardown runs before the checks
        // below.
        screen.pause().stop().destroy();

        int handle = image.image.sdkHandle;
        // Looking up the old handle with the screen's image object gives a different id, so the
        // handle no longer maps to that object.
        assertNotEquals(handle, FunSDK.GetId(handle, image.image));
        // Another ability query after the screen is gone; if the destroyed screen still listened,
        // the answer could change its vigilance row.
        ConfigManager.getInstance().checkNotSupport(YARD, 0, "SupportPeaInHumanPed", true); // another screen asks
        idle();
        assertEquals(View.VISIBLE, vigilance.getVisibility());
    }
}
