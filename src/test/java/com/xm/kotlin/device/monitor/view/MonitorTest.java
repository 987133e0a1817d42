/*
 * Signs in as "cam", taps a row of the device list, and starts the live-view screen from the
 * intent that tap produced. It checks the title and the player's state. Each step drains the main
 * looper, because FunSDK posts every reply there. A START_PLAY reply carries devLogin's result, so
 * the state follows whether the device accepts its saved password. The second test walks the
 * prompt loop: an empty password is refused, a new dialog appears and the player stays stopped,
 * and then a right password makes it play.
 */
package com.xm.kotlin.device.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.xm.annkehome.R;
import com.xm.kotlin.account.LoginTest;
import com.xm.kotlin.main.XMMainActivity;
import com.xm.ui.widget.XTitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdk.device.player.video.VideoPlayer;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    @BeforeClass
    public static void state() {
        System.setProperty("funsdk.data", "src/test/resources/state/devices.json");
    }

    /** Signs in, taps the device list's row and starts the screen the tap asks for. */
    private XMMonitorActivity openFromList(int row) {
        // login returns the sign-in activity; the main screen is only started here, from the
        // intent it recorded.
        Intent next = shadowOf(LoginTest.login("cam", "pw")).getNextStartedActivity();
        XMMainActivity main = Robolectric.buildActivity(XMMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rv_dev_list);
        list.measure(0, 0);
        // Laying the list out binds the rows, so getChildAt(row) returns a real view to click.
        list.layout(0, 0, 480, 800);
        list.getChildAt(row).performClick();
        Intent live = shadowOf(main).getNextStartedActivity();
        // This fails early if the tap opened some other screen instead of live view.
        assertEquals(XMMonitorActivity.class.getName(), live.getComponent().getClassName());
        XMMonitorActivity activity = Robolectric.buildActivity(XMMonitorActivity.class, live).setup().get();
        // The drain delivers the START_PLAY reply that MediaRealPlay posts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tappedDevicePlaysUnderItsName() {
        XMMonitorActivity live = openFromList(0);
        assertEquals("Hall", ((XTitleBar<?>) live.findViewById(R.id.monitor_title)).getTitle());
        // STATE_PLAYING shows that START_PLAY arrived with arg1 0, meaning the device accepted its
        // saved password.
        assertEquals(VideoPlayer.STATE_PLAYING, live.presenter.getPlayer().state);
    }

    @Test
    public void refusedPasswordIsAskedForUntilTheDeviceTakesIt() {
        XMMonitorActivity live = openFromList(1);
        // Row 1's device refuses its saved password, so the screen asks for one instead of
        // playing.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        // Confirming with the field left empty makes the device refuse again.
        prompt.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog is built for the retry rather than the first one being reused.
        assertNotSame(prompt, again);
        assertTrue(again.isShowing());
        assertEquals(VideoPlayer.STATE_STOPPED, live.presenter.getPlayer().state);

        ((EditText) again.findViewById(R.id.password_input)).setText("secret");
        // With "secret" the retry succeeds, so the dialog closes and the player moves to
        // STATE_PLAYING.
        again.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertEquals(VideoPlayer.STATE_PLAYING, live.presenter.getPlayer().state);
        // Refused passwords do not close the screen; it keeps asking until the device accepts one.
        assertFalse(live.isFinishing());
    }
}
