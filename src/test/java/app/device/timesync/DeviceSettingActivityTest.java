/*
 * Robolectric tests for the device's about screen, which shows device time, time zone and firmware
 * state and runs syncs and upgrades. Each test opens the screen per device name through the shared
 * menu helper, then drives buttons, dialogs and activity results, checking toasts, views and the
 * configs stored for the device. Tests that change the phone's default time zone rely on the
 * `@After` method to restore it. Reopening Porch after a sync or upgrade checks that the changes
 * were stored.
 */
package app.device.timesync;

import static com.mobile.myeye.setting.AlarmSettingTest.menu;
import static com.mobile.myeye.setting.AlarmSettingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.mobile.myeye.device.menu.view.DevMenuSettingActivity;
import com.xm.annkehome.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.dialog2.BaseDialog;
import app.ui.dialog2.ErrorDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {
    /**
     * Captured when the class loads, before any test replaces the default zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @BeforeClass
    public static void state() {
        System.setProperty("funsdk.data", "src/test/resources/state/about.json");
    }

    @After
    public void zone() {
        // Restores the zone after each test, so a zone set in one test cannot shift another's
        // times.
        TimeZone.setDefault(ZONE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the device's settings menu from the device list, then its time and firmware entry. */
    private static DeviceSettingActivity open(String name) {
        DevMenuSettingActivity menu = menu(name);
        // The entry is found through the string resource's text.
        int entry = menu.titles.indexOf(menu.getString(R.string.device_about));
        ((ListView) menu.findViewById(R.id.lv_dev_settings)).performItemClick(null, entry, entry);
        Intent about = shadowOf(menu).getNextStartedActivity();
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, about).setup().get();
        idle();
        return activity;
    }

    private static String text(DeviceSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Milliseconds between the device time the screen shows and the phone's time. */
    private static long skew(DeviceSettingActivity activity) throws Exception {
        // The pattern has no zone, so the shown time is parsed in the phone's default zone; a
        // negative result means the device is behind the phone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(activity, R.id.tv_dev_time)).getTime()
                - System.currentTimeMillis();
    }

    @Test
    public void showsTimeAndZoneSyncsThemAndUpgradesToTheLatestFirmware() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        DeviceSettingActivity activity = open("Porch");
        // The delta of 5 allows five seconds of drift either way between the screen's reading and
        // now.
        assertEquals(-5 * 3600, skew(activity) / 1000, 5);
        assertEquals("Time zone UTC+00:00", text(activity, R.id.tv_time_zone));
        assertEquals("Can_Upgrade", text(activity, R.id.tv_version_status));

        activity.findViewById(R.id.btn_sync_time).performClick();
        // The sync runs only after the confirm button of the dialog it opens is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        idle();
        assertEquals("Time_Syn_Success", ShadowToast.getTextOfLatestToast());
        // After the sync the zone label follows the phone's zone, UTC+05:30 for Kolkata.
        assertEquals("Time zone UTC+05:30", text(activity, R.id.tv_time_zone));

        assertTrue(activity.findViewById(R.id.btn_upgrade).isEnabled());
        // The download runs to 100% within one idle; the status then reads latest and the button
        // is disabled.
        activity.findViewById(R.id.btn_upgrade).performClick();
        idle();
        assertEquals(100, activity.upgradeDialog.progressBar.getProgress());
        assertEquals("TR_download_success_click", activity.upgradeDialog.progressText.getText().toString());
        assertTrue(activity.upgradeDialog.views.okButton.isEnabled());
        assertEquals("Is the latest version", text(activity, R.id.tv_version_status));
        assertFalse(activity.findViewById(R.id.btn_upgrade).isEnabled());

        activity.findViewById(R.id.btn_change_log).performClick();
        idle();
        assertEquals("Faster start", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText());

        DeviceSettingActivity again = open("Porch");
        // The reopened screen shows the synced device time within five seconds of the phone.
        assertEquals(0, skew(again) / 1000, 5);
        assertEquals("Time zone UTC+05:30", text(again, R.id.tv_time_zone));
        assertEquals("Is the latest version", text(again, R.id.tv_version_status));
    }

    @Test
    public void aPickedFirmwareFileIsInstalledAndAMissingOneIsRefused() throws Exception {
        DeviceSettingActivity activity = open("Porch");
        // Any existing file serves; its name only gets the `V1.3` prefix and `.bin` suffix.
        File file = File.createTempFile("V1.3", ".bin");
        activity.findViewById(R.id.btn_local_upgrade).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Answers the picker intent the button started, as a picked file would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        assertEquals("TR_download_success_click", activity.upgradeDialog.progressText.getText().toString());

        activity.findViewById(R.id.btn_local_upgrade).performClick();
        // The same picker intent is answered with a path that does not exist, which shuts the
        // upgrade dialog and shows the error code with the device id.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file + ".gone"))));
        idle();
        assertFalse(activity.upgradeDialog.isShowing());
        assertEquals("Error_code" + FunSDK.EE_NO_UPGRADE + "(5d6e7f8091a2b3c4)", ErrorDialog.instance.viewHolder.detailCodeText.getText());
    }

    @Test
    public void theFirmwareDialogsLeftButtonClosesItAsCancelDoes() {
        DeviceSettingActivity activity = open("Porch");
        // Uses the shared `tap`, which needs the laid-out button.
        tap(activity.findViewById(R.id.btn_upgrade));
        assertTrue(activity.upgradeDialog.isShowing());
        assertEquals(View.VISIBLE, activity.upgradeDialog.views.leftButton.getVisibility());
        tap(activity.upgradeDialog.views.leftButton);
        assertFalse(activity.upgradeDialog.isShowing());
    }

    @Test
    public void theFirmwareDialogDoesNotShowForAFinishedScreen() {
        DeviceSettingActivity activity = open("Porch");
        tap(activity.findViewById(R.id.btn_upgrade));
        tap(activity.upgradeDialog.views.leftButton);
        activity.finish();
        // Asking the closed dialog to show again for a finishing screen must leave its inner
        // dialog hidden.
        activity.upgradeDialog.showForActivity(activity);
        assertFalse(activity.upgradeDialog.innerDialog.isShowing());
    }

    @Test
    public void aDialogLayoutWithoutItsRootIdUsesTheFocusedWindowAndKeepsAFieldWithoutHint() {
        DeviceSettingActivity activity = open("Porch");
        EditText field = new EditText(activity);
        field.setText("Name");
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(field);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field); // Robolectric's activity reports the focus it is given
        BaseDialog dialog = new BaseDialog() {
        };
        dialog.activity = activity;
        // The bare `FrameLayout` lacks the root id, so the dialog falls back to the window holding
        // the focused field, the activity's decor view.
        ViewGroup root = dialog.findRootLayout(new FrameLayout(activity));
        assertSame(activity.getWindow().getDecorView(), root);
        dialog.translateViews(root);
        // Translating the views leaves the field's text as it was and adds no hint.
        assertEquals("Name", field.getText().toString());
        assertNull(field.getHint());
    }

    @Test
    public void aDeviceThatRefusesTheLoginSaysSo() {
        open("Gate");
        // The Gate device refuses the login, and the screen reports it in a toast.
        assertEquals("The device refused the login", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anNvrOffersAndRunsItsCameraUpgradeEachTimeItsAboutScreenOpensAndACameraHidesIt() {
        // Porch is a camera, so the camera-upgrade button is hidden.
        assertEquals(View.GONE, open("Porch").findViewById(R.id.btn_ipc_upgrade).getVisibility());
        // Two visits check that the camera upgrade is offered and completes again on every
        // opening, not only the first.
        for (int visit = 0; visit < 2; visit++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1)); // past the list's double-tap guard
            DeviceSettingActivity nvr = open("Recorder");
            assertEquals(View.VISIBLE, nvr.findViewById(R.id.btn_ipc_upgrade).getVisibility());
            tap(nvr.findViewById(R.id.btn_ipc_upgrade));
            assertEquals("TR_download_success_click", nvr.upgradeDialog.progressText.getText().toString());
        }
    }

    @Test
    public void aSyncFromAZoneInDaylightTimeOnNewYearSendsAJanuaryStart() {
        // Sydney's daylight time runs across the new year, so the sync must send a start in
        // January and an end in April.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        DeviceSettingActivity activity = open("Porch");
        activity.findViewById(R.id.btn_sync_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        idle();
        JSONObject location = FunSDK.device("5d6e7f8091a2b3c4").getJSONObject("configs").getJSONObject("General.Location");
        assertEquals("On", location.getString("DSTRule"));
        assertEquals(1, location.getJSONObject("DSTStart").getIntValue("Month"));
        assertEquals(1, location.getJSONObject("DSTStart").getIntValue("Day"));
        assertEquals(4, location.getJSONObject("DSTEnd").getIntValue("Month"));
    }
}
