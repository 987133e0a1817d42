/*
 * Robolectric tests drive DeviceListActivity through its list and grid modes, the rename, delete
 * and help dialogs, and the path into the settings menu, and check the results as text. A test
 * gets the activity from the splash screen through fromSplash or directly through start. rows then
 * lays the ListView out and turns each row into its texts plus on or off marks for its status
 * icons. group and the row buttons only reach rows that exist as children, so rows runs first, and
 * rename chains the edit button, the name choice and the name dialog. The main looper is idled
 * after each step that posts work, and device changes stay visible to a second activity built
 * later in the same test.
 */
package com.mobile.myeye.mainpage.maindevlist.view;

import static com.xm.kotlin.account.LoginTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.myeye.device.menu.view.DevMenuSettingActivity;
import com.xm.kotlin.device.devset.ability.view.XMDevAbilityActivity;
import com.xm.annkehome.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.DeviceManager;
import app.devicelist.ui.HelpDialog;
import app.welcome.presenter.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    private static final String PORCH = "7c1a2b3c4d5e6f70";

    @BeforeClass
    public static void state() {
        // Runs once before any test of the class, so the funsdk.data property already names this
        // state file when the first activity is built.
        System.setProperty("funsdk.data", "src/test/resources/state/devlist.json");
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock, so work posted
        // by clicks and replies has landed before views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the splash launcher and follows it to the device list once its countdown ends. */
    private static DeviceListActivity fromSplash() throws InterruptedException {
        WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
        Intent next = null;
        boolean counted = false;
        // Polls in real time, at most 120 times with 100 ms between polls, so about 12 seconds.
        // Each poll idles the looper, and the loop stops at the first started intent; counted
        // stays true once the countdown has shown "3 s|".
        for (int i = 0; i < 120 && next == null; i++) {
            Thread.sleep(100);
            idle();
            counted |= texts(splash.findViewById(R.id.tv_countdown)).equals("3 s|");
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue(counted && splash.isFinishing());
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class, next).setup().get();
        idle();
        return activity;
    }

    private static DeviceListActivity start() {
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Lays the list out and returns its rows: each row's texts, then its (first) status icon's state. */
    public static List<String> rows(DeviceListActivity activity) {
        ViewGroup list = activity.listView;
        // A height spec of 0 is UNSPECIFIED, and the 8000-pixel layout height lets the ListView
        // create a child view for every row, not only the rows that fit on one screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 8000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // An icon id that a row lacks adds an empty string, so each row gets one mark per
            // status icon it carries.
            rows.add(texts(row) + state(row, R.id.icon_isonline) + state(row, R.id.iv_child_isonline)
                    + state(row, R.id.item_gridview_online));
        }
        return rows;
    }

    private static String state(View row, int iconId) {
        ImageView icon = row.findViewById(iconId);
        if (icon == null) {
            return "";
        }
        // The casts assume plain ColorDrawables and throw ClassCastException otherwise. A colour
        // that matches either the online drawable or the theme dot counts as on, and any other
        // colour as off.
        int color = ((ColorDrawable) icon.getDrawable()).getColor();
        int online = ((ColorDrawable) row.getResources().getDrawable(R.drawable.dev_list_online)).getColor();
        int dot = ((ColorDrawable) row.getResources().getDrawable(R.drawable.dot_theme)).getColor();
        return color == online || color == dot ? "on" : "off";
    }

    /**
     * Compares titles exactly and only among existing children, so the list must be laid out
     * first. With no match, the AssertionError carrying the name fails the test.
     */
    public static View group(DeviceListActivity activity, String name) {
        for (int i = 0; i < activity.listView.getChildCount(); i++) {
            View row = activity.listView.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_dev_name);
            if (title != null && title.getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name);
    }

    public static void clickText(Dialog dialog, String text) {
        clickText(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth-first from the dialog's decor view, so buttons are found as well. A matching
     * view returns performClick's result, which is false when it has no listener, so the search
     * then moves on to later siblings.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Dialog rename(DeviceListActivity activity, String device, String name) {
        rows(activity);
        group(activity, device).findViewById(R.id.device_list_edit).performClick();
        // The edit button opens an alert dialog, and picking "modify_devname" in it opens the name
        // dialog, which becomes the latest dialog.
        clickText(ShadowAlertDialog.getLatestAlertDialog(), "modify_devname");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dev_name)).setText(name);
        dialog.findViewById(R.id.modify_ok).performClick();
        idle();
        return dialog;
    }

    @Test
    public void listsDevicesInBothViewsRenamesDeletesAndOpensSettingsAndHelp() throws InterruptedException {
        DeviceListActivity activity = fromSplash();
        // In list mode, rows with OnLine or OffLine text follow the Porch and Shed rows. In grid
        // mode those rows fold into one tile row per device, such as "Door|Drive|on".
        assertEquals(List.of("Porch|on", "Door|OnLine|on", "Drive|OnLine|on", "Shed|off", "Bench|OffLine|off"),
                rows(activity));
        activity.findViewById(R.id.iv_switch_view).performClick();
        assertEquals(List.of("Porch|on", "Door|Drive|on", "Shed|off", "Bench|off"), rows(activity));
        // Child 1 is the tile row after the first device, and its first tile starts an activity
        // for PORCH.
        activity.listView.getChildAt(1).findViewById(R.id.item_gridview_icon).performClick();
        assertEquals(PORCH, shadowOf(activity).getNextStartedActivity().getStringExtra("devId"));

        group(activity, "Shed").findViewById(R.id.rl_view_help).performClick();
        HelpDialog help = (HelpDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, help.listView.getAdapter().getCount());
        help.knowButton.performClick();

        rename(activity, "Porch", "Front porch");
        group(activity, "Shed").findViewById(R.id.device_list_edit).performClick();
        clickText(ShadowAlertDialog.getLatestAlertDialog(), "Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Front porch|on", "Door|Drive|on"), rows(activity));
        // A fresh activity, shown in list mode, has the same rename and deletion, so both outlast
        // the first activity.
        assertEquals(List.of("Front porch|on", "Door|OnLine|on", "Drive|OnLine|on"), rows(start()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        group(activity, "Front porch").findViewById(R.id.dev_list_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevMenuSettingActivity.class.getName(), settings.getComponent().getClassName());
        DevMenuSettingActivity menu = Robolectric.buildActivity(DevMenuSettingActivity.class, settings).setup().get();
        // The new title, and the abilities screen still opened with PORCH, show that renaming
        // changed the name but not the id.
        assertEquals("Front porch|<|", texts(menu.findViewById(R.id.dev_setting_title)));
        ((ListView) menu.findViewById(R.id.lv_dev_settings)).performItemClick(null, 0, 0);
        Intent abilities = shadowOf(menu).getNextStartedActivity();
        assertEquals(XMDevAbilityActivity.class.getName(), abilities.getComponent().getClassName());
        assertEquals(PORCH, abilities.getStringExtra("devId"));
    }

    @Test
    public void anEmptyNameIsRefusedAndTheDialogStays() {
        Dialog dialog = rename(start(), "Porch", "");
        assertEquals("devname_is_empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("Porch", DeviceManager.getInstance().getDeviceInfo(PORCH).getDeviceName());
    }

    @Test
    public void aRenameTheStandInRefusesShowsItsCodeAndKeepsTheName() {
        DeviceListActivity activity = start();
        // With PORCH removed from FunSDK, the rename request fails: the toast carries
        // EE_DEV_NOT_FOUND and the row keeps its old name.
        FunSDK.SysDeleteDev(0, PORCH, "", "", 0);
        rename(activity, "Porch", "Front porch");
        assertEquals("Failed:" + FunSDK.EE_DEV_NOT_FOUND, ShadowToast.getTextOfLatestToast());
        assertEquals("Porch|on", rows(activity).get(0));
    }

    @Test
    public void settingsOfAnOfflineDeviceFoldItsChannelsInstead() {
        DeviceListActivity activity = start();
        rows(activity);
        // On the offline Shed row the settings button starts no screen. The list drops the row
        // after Shed instead, leaving four rows.
        group(activity, "Shed").findViewById(R.id.dev_list_setting).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("Porch|on", "Door|OnLine|on", "Drive|OnLine|on", "Shed|off"), rows(activity));
    }
}
