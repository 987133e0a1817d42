/*
 * Tests the fisheye screen with native graphics. One test reaches the screen from the device list
 * and the live view, drags the zoom bar to switch the lens, then takes a snapshot that is saved to
 * the gallery and to the image directory and is shown in a preview dialog. The other test opens
 * the screen from an intent for a device whose password is refused, and expects a prompt. Device
 * state comes from the fisheye JSON file, and the lens choice is read back from the device's
 * Camera.MultiLens config.
 */
package app.fisheye.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lib.FunSDK;
import com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivity;
import com.mobile.myeye.monitor.view.MonitorActivity;
import com.xm.annkehome.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.util.PathUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FisheyeActivityTest {

    /**
     * Set before any activity is built, so both tests start from the same device file.
     */
    @BeforeClass
    public static void state() {
        System.setProperty("funsdk.data", "src/test/resources/state/fisheye.json");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads the device list, which the app keeps its devices from. */
    private static DeviceListActivity deviceList() {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        idle();
        return list;
    }

    /** Moves the zoom bar one step at a time from one progress to another, as a drag does. */
    private static void drag(FisheyeActivity fisheye, int from, int to) {
        // step is +1 or -1, and the loop covers both ends. For example, drag(1, 20) sets progress
        // 1, 2, …, 20, which is twenty changes, each followed by an idle. With from equal to to,
        // step is 0 and the loop does not run.
        int step = Integer.signum(to - from);
        for (int progress = from; progress != to + step; progress += step) {
            fisheye.zoomBar.setProgress(progress);
            idle();
        }
    }

    private static int sensorMain(String devId) {
        return FunSDK.device(devId).getJSONObject("configs").getJSONObject("Camera.MultiLens").getIntValue("SensorMain");
    }

    @Test
    public void zoomSwitchesTheLensAndASnapshotIsPreviewedAndSaved() {
        DeviceListActivity list = deviceList();
        list.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.listView.layout(0, 0, 480, 8000);
        // Opens the device in the second child row of the laid-out list.
        list.listView.performItemClick(list.listView.getChildAt(1), 1, 0);
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        idle();
        live.findViewById(R.id.btn_monitor_fisheye).performClick();
        Intent next = shadowOf(live).getNextStartedActivity();
        FisheyeActivity fisheye = Robolectric.buildActivity(FisheyeActivity.class, next).setup().get();
        idle();
        // The screen starts in mode 0.
        assertEquals(0, fisheye.presenter.currentMode);

        // Dragging up to 20 must move SensorMain to 1 and scale the main picture to 1.4. Dragging
        // back down to 10 must return SensorMain to 0.
        drag(fisheye, 1, 20);
        assertEquals(1, sensorMain("3c4d5e6f708192a3"));
        View mainPicture = ((ViewGroup) fisheye.findViewById(R.id.fisheye_main)).getChildAt(0);
        assertEquals(1.4f, mainPicture.getScaleX(), 0.001f);
        drag(fisheye, 19, 10);
        assertEquals(0, sensorMain("3c4d5e6f708192a3"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The shadow resolver gives the next insert id 1, so the stream registered for that URI
        // captures the bytes written for the gallery entry.
        shadowOf(fisheye.getContentResolver()).setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream galleryEntry = new ByteArrayOutputStream();
        shadowOf(fisheye.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), galleryEntry);
        fisheye.findViewById(R.id.btn_fisheye_snapshot).performClick();
        idle();
        assertTrue(galleryEntry.size() > 0);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertNotNull(((ImageView) preview.findViewById(R.id.snapshot_image)).getDrawable());
        // Exactly one picture file, not empty, must be in the app's image directory.
        File[] pictures = new File(PathUtils.getImageDir(fisheye)).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
    }

    @Test
    public void refusedPasswordIsAskedForAndThePictureComesOnceItIsGiven() {
        deviceList();
        // The intent carries only devId, so the device list is loaded first to hold that device.
        Intent intent = new Intent().putExtra("devId", "7b8c9d0e1f2a3b4c");
        FisheyeActivity fisheye = Robolectric.buildActivity(FisheyeActivity.class, intent).setup().get();
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // While the password prompt is up, the mode stays -1.
        assertEquals(-1, fisheye.presenter.currentMode);

        ((EditText) prompt.findViewById(R.id.password_input)).setText("twin1");
        // Confirming "twin1" must close the prompt, set mode 1 and move the zoom bar to 16.
        prompt.findViewById(R.id.confirm_button).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertEquals(1, fisheye.presenter.currentMode);
        assertEquals(16, fisheye.zoomBar.getProgress());
    }
}
