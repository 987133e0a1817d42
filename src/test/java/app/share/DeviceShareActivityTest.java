/*
 * Drives device sharing end to end under Robolectric, with device state loaded from share.json and
 * one ShareServer started for the whole class. The test signs in as one account and opens the
 * share screen through the device list's group menu. It shares "Hall" with a second account, signs
 * in as that account to accept the share and add the device, and then checks that the main device
 * list shows it. Replies from the server arrive asynchronously, so each check goes through await,
 * which alternates short sleeps with draining the main looper.
 */
package app.share;

import static com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivityTest.clickText;
import static com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivityTest.group;
import static com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivityTest.rows;
import static com.xm.kotlin.account.LoginTest.login;
import static com.xm.kotlin.account.LoginTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.ShareServer;
import com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivity;
import com.xm.annkehome.R;
import com.xm.kotlin.main.XMMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class DeviceShareActivityTest {
    private static ShareServer server;

    @BeforeClass
    public static void state() throws Exception {
        // Both properties are set in @BeforeClass, before any activity is built, so every screen
        // the test opens reads this state file and this server URL.
        System.setProperty("funsdk.data", "src/test/resources/state/share.json");
        server = new ShareServer();
        System.setProperty("share.server", server.url());
    }

    @AfterClass
    public static void stop() {
        // The server is static and shared by all tests in the class, so it is stopped once after
        // the last test.
        server.stop();
    }

    /** Runs the main looper until the share server's replies give what is expected. */
    private static void await(String expected, Supplier<String> actual) throws InterruptedException {
        // The loop polls up to 400 times with 50 ms pauses, about 20 seconds, and stops early once
        // the value matches. The sleep gives the server thread time to reply, and idle runs the
        // callbacks that the reply posts to the main thread.
        for (int i = 0; i < 400 && !expected.equals(actual.get()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If time ran out, this assertion reports the last value seen instead of passing silently.
        assertEquals(expected, actual.get());
    }

    /** Signs in and opens the share screen from the device list menu's share entry. */
    private static ActivityController<DeviceShareActivity> open(String user, String password) {
        // Signing in first makes the device list built next belong to this user.
        login(user, password);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // Idling lets the list finish loading before its rows and groups are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        rows(list);
        // The "Hall" group's edit button shows an alert dialog, and its "Share_Device" item starts
        // the share screen; that started intent is then built into a real DeviceShareActivity.
        group(list, "Hall").findViewById(R.id.device_list_edit).performClick();
        clickText(ShadowAlertDialog.getLatestAlertDialog(), "Share_Device");
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(DeviceShareActivity.class, next).setup();
    }

    private static void type(DeviceShareActivity activity, String account) {
        ((EditText) activity.findViewById(R.id.et_share_account)).setText(account);
    }

    /**
     * Returns the child at index of the ViewGroup with id list, or null when index is out of
     * range, as getChildAt does.
     */
    private static View row(DeviceShareActivity activity, int list, int index) {
        return ((ViewGroup) activity.findViewById(list)).getChildAt(index);
    }

    @Test
    public void sharesWithAnotherAccountWhoAcceptsAndGetsTheDevice() throws InterruptedException {
        ActivityController<DeviceShareActivity> controller = open("ann", "pw1");
        DeviceShareActivity ann = controller.get();
        // The expected strings show that texts joins view texts with "|", so stripping the
        // separators leaves the bare title.
        assertEquals("Hall", texts(ann.findViewById(R.id.tv_share_title)).replace("|", ""));
        // Sharing with "carl" without a search first is expected to fail with the SHARE_DEV toast.
        type(ann, "carl");
        ann.findViewById(R.id.btn_share).performClick();
        await("Share failed:SHARE_DEV", ShadowToast::getTextOfLatestToast);

        type(ann, "bob");
        ann.findViewById(R.id.btn_search_account).performClick();
        // The account must be found by search before the share button sends the share.
        await("bob|", () -> texts(ann.findViewById(R.id.tv_found_account)));
        // Ticking these two rights makes DP_PTZ and DP_AlarmPush appear in the share row below.
        ann.findViewById(R.id.cb_ptz).performClick();
        ann.findViewById(R.id.cb_alarm_push).performClick();
        ann.findViewById(R.id.btn_share).performClick();
        await("bob: Hall DP_PTZ DP_AlarmPush (waiting)|Set rights|Cancel share|",
                () -> texts((ViewGroup) ann.findViewById(R.id.ll_my_shares)));
        // Ann's screen is destroyed before signing in as bob, so only one share screen is live.
        controller.destroy();

        DeviceShareActivity bob = open("bob", "pw2").get();
        await("ann: Hall DP_PTZ DP_AlarmPush (waiting)|Accept|Refuse|",
                () -> texts((ViewGroup) bob.findViewById(R.id.ll_shared_to_me)));
        // Row 0's first button reads "Accept" at this point; after acceptance the same button
        // becomes "Add device", so the second click on the same id adds the device.
        row(bob, R.id.ll_shared_to_me, 0).findViewById(R.id.btn_share_first).performClick();
        await("ann: Hall DP_PTZ DP_AlarmPush (accepted)|Add device||",
                () -> texts((ViewGroup) bob.findViewById(R.id.ll_shared_to_me)));
        row(bob, R.id.ll_shared_to_me, 0).findViewById(R.id.btn_share_first).performClick();
        await(bob.getString(R.string.share_device_added), ShadowToast::getTextOfLatestToast);

        // Signing in again starts the main activity, and its intent is replayed here.
        Intent main = shadowOf(login("bob", "pw2")).getNextStartedActivity();
        XMMainActivity devices = Robolectric.buildActivity(XMMainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = devices.findViewById(R.id.rv_dev_list);
        // A RecyclerView has no child rows until it is measured and laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // startsWith is used because other devices may follow "Hall" in the list.
        assertTrue(texts(list).startsWith("Hall|5a6b7c8d9e0f1a2b|"));
    }
}
