/*
 * Checks the wireless accessory screen of a hub. The device list opens the hub's settings menu,
 * its "Wireless accessories" entry starts AccessoryListActivity, and the test then refreshes with
 * a pull gesture, deletes through a long-press menu, renames through a dialog and pairs a new
 * accessory. Changes made outside the screen are sent through FunSDK on a callback registered with
 * RegUser, and the hub's stored accessory config is read back the same way to confirm what the
 * screen saved. A second test shows that a device without support lacks the entry and that the
 * screen closes itself with a toast.
 */
package c.k.a.j.devices.presenter;

import static com.xm.kotlin.account.LoginTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.entity.OPConsumerProCmd;
import com.mobile.myeye.device.menu.view.DevMenuSettingActivity;
import com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivity;
import com.mobile.myeye.view.MyListView;
import com.xm.annkehome.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.data.ByteUtils;

@RunWith(RobolectricTestRunner.class)
public class AccessoryListTest {
    /**
     * The serial that accessories queries for its stored config.
     */
    private static final String HUB = "6a7b8c9d0e1f2a3b";

    @BeforeClass
    public static void state() {
        System.setProperty("funsdk.data", "src/test/resources/state/accessories.json");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the device's settings menu from the device list; it lists the accessories entry once the device answers. */
    private static DevMenuSettingActivity menu(String device) {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // The tap goes past the list's double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        // Width is exactly 480 and height unconstrained; the 4000-pixel layout makes every row a
        // child, so the loop below can reach any device.
        list.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.listView.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.listView.getChildCount(); i++) {
            // Matching on the name followed by "|" keeps "Hub" from also matching a row such as
            // "Hub2|…".
            if (texts(list.listView.getChildAt(i)).startsWith(device + "|")) {
                list.listView.getChildAt(i).findViewById(R.id.dev_list_setting).performClick();
            }
        }
        // The settings button started DevMenuSettingActivity, and its intent is replayed here.
        DevMenuSettingActivity menu = Robolectric.buildActivity(DevMenuSettingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        return menu;
    }

    private static String rows(MyListView list) {
        // Measure and layout make the rows reflect the adapter's current data before their texts
        // are read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return texts(list);
    }

    /**
     * Down at y 10, a move to 200 and up at 300 within 100 ms make a 290-pixel downward drag,
     * which starts the list's pull refresh.
     */
    private static void pull(MyListView list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    private static void rename(String name) {
        // Expects the latest alert dialog to hold an EditText with android.R.id.edit, and confirms
        // it with the positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The accessories the stand-in holds now. */
    private static String accessories() {
        // A one-slot array lets the callback hand back the value; it stays null if no reply has
        // run by the time idle returns.
        String[] held = new String[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, content) -> {
            held[0] = JSON.parseObject(ByteUtils.bytesToString(content.pData)).getString("Consumer.AddedAlarmDev");
            return 0;
        }), HUB, "Consumer.AddedAlarmDev", 4096, -1, 5000, 0);
        idle();
        return held[0];
    }

    @Test
    public void listsRefreshesRenamesDeletesAndPairsAccessories() {
        DevMenuSettingActivity menu = menu("Hub");
        // The title's index serves as both position and id of the list item.
        int entry = menu.titles.indexOf("Wireless accessories");
        ((ListView) menu.findViewById(R.id.lv_dev_settings)).performItemClick(null, entry, entry);
        Intent next = shadowOf(menu).getNextStartedActivity();
        AccessoryListActivity activity = Robolectric.buildActivity(AccessoryListActivity.class, next).setup().get();
        idle();
        MyListView list = activity.findViewById(R.id.lv_accessories);
        // The first row is the pull-to-refresh header, followed by one row per accessory.
        assertEquals("Pull down to refresh|Window|Smoke|", rows(list));

        OPConsumerProCmd other = new OPConsumerProCmd(); // another phone names the smoke detector
        other.setCmdName("ChangeDevName");
        other.setArg1("433a02");
        other.setArg2("Smoke kitchen");
        // The rename goes to the hub directly, so the screen keeps the old name until it
        // refreshes.
        FunSDK.DevCmdGeneral(FunSDK.RegUser((msg, content) -> 0), HUB, FunSDK.CONSUMER_CMD,
                OPConsumerProCmd.CALSSNAME, 0, 5000, other.getSendMsg().getBytes(), -1, 0);
        pull(list);
        // During the refresh only the header text changes; the rows still show old names until
        // idle delivers the reply.
        assertEquals("Refreshing…|Window|Smoke|", rows(list));
        idle();
        assertEquals("Pull down to refresh|Window|Smoke kitchen|", rows(list));
        String tooSoon = activity.getString(R.string.refresh_too_frequent);
        // The first pull is allowed, so no "too frequent" toast has been shown yet.
        assertFalse(ShadowToast.showedToast(tooSoon));
        pull(list); // again at once: refused, and the screen says so
        assertEquals(tooSoon, ShadowToast.getTextOfLatestToast());
        // The refused pull leaves the rows unchanged.
        assertEquals("Pull down to refresh|Window|Smoke kitchen|", rows(list));

        // Row 2 is "Smoke kitchen" because row 0 is the header; menu item 1 removes it, as the
        // check below shows. Clicking row 1, "Window", then opens the rename dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        ListView menuItems = ShadowAlertDialog.getLatestAlertDialog().getListView();
        menuItems.performItemClick(null, 1, 1);
        idle();
        list.performItemClick(list.getChildAt(1), 1, 1);
        rename("Front window");
        assertEquals("Pull down to refresh|Front window|", rows(list));

        // Pairing shows the "Add_dev_s" toast and then a name dialog for the new accessory.
        activity.findViewById(R.id.btn_start_pairing).performClick();
        idle();
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        rename("Back door");
        assertEquals("Pull down to refresh|Front window|Back door|", rows(list));
        // Parsed arrays are compared, so spacing and formatting in the stored JSON do not matter;
        // 433a02 is gone and 433a03 has been added.
        assertEquals(JSON.parseArray("[{\"DevID\":\"433a01\",\"DevName\":\"Front window\"},"
                + "{\"DevID\":\"433a03\",\"DevName\":\"Back door\"}]"), JSON.parseArray(accessories()));
    }

    @Test
    public void aDeviceWithout433SupportHasNoEntryAndTheScreenSaysSo() {
        assertFalse(menu("Bulb").titles.contains("Wireless accessories"));
        // Built with a default intent, the screen shows the no-support toast and finishes itself.
        AccessoryListActivity activity = Robolectric.buildActivity(AccessoryListActivity.class).setup().get();
        idle();
        assertEquals("No_Support_Wireless", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
