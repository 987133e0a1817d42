/*
 * Exercises AddDeviceActivity as opened from the device list: three QR payload shapes, a
 * shared-device QR while signed in, AP mode, cloud pairing against a PairingServer, and refusals
 * for an expired share code and for a shared QR while signed out. Before each test the SDK is
 * reinitialised from adddevice.json and the session is marked as not an account login. Results are
 * checked by reading serials from the device list's ExpandableListView adapter. The open helper
 * keeps both the list controller and the add screen in fields, and @After destroys the last list
 * opened.
 */
package c.k.a.j.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.PairingServer;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivity;
import com.xm.annkehome.R;
import com.xm.kotlin.account.LoginTest;
import com.xm.kotlin.account.login.view.XMLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.DeviceManager;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {
    /**
     * The added serials; HALL is also what AP mode and cloud pairing are expected to add.
     */
    private static final String HALL = "a1b2c3d4e5f60718";
    private static final String YARD = "b2c3d4e5f6071829";
    private static final String GATE = "c3d4e5f60718293a";
    /**
     * Reassigned by every open, so close only destroys the most recent list.
     */
    private ActivityController<DeviceListActivity> list;
    private AddDeviceActivity screen;

    @Before
    public void state() {
        System.setProperty("funsdk.data", "src/test/resources/state/adddevice.json");
        // Init runs after the data property is set, in every test.
        FunSDK.Init();
        DeviceManager.getInstance().getLoginInfo().accountLogin = false;
    }

    @After
    public void close() {
        list.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's QR encoding of plain text. */
    private static String encoded(String plain) {
        // URL-safe Base64 without padding of the UTF-8 bytes; for example "ab" becomes "YWI"
        // rather than "YWI=".
        return Base64.getUrlEncoder().withoutPadding().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the add screen from the device list. */
    private void open() {
        // Setup followed by idle lets the list load its devices before the add button starts
        // AddDeviceActivity, whose intent is then built into the screen.
        list = Robolectric.buildActivity(DeviceListActivity.class).setup();
        idle();
        list.get().findViewById(R.id.tv_add_device).performClick();
        screen = Robolectric.buildActivity(AddDeviceActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Puts the text into the field the add screen reads as QR content, then taps add; click idles
     * afterwards so results are visible.
     */
    private void scan(String qrText) {
        ((EditText) screen.findViewById(R.id.et_qr_text)).setText(qrText);
        click(R.id.btn_qr_add);
    }

    /** The serial numbers the device list shows. */
    private List<String> listed() {
        ExpandableListAdapter adapter = ((ExpandableListView) list.get().findViewById(R.id.elv_dev_list))
                .getExpandableListAdapter();
        List<String> serials = new ArrayList<>();
        // Each group is one device, and its group item is an SDBDeviceInfo.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            serials.add(((SDBDeviceInfo) adapter.getGroup(i)).getSN());
        }
        return serials;
    }

    @Test
    public void qrCodesAddDevicesToTheList() {
        open();
        // The sv query parameter carries an encoded "sn=…&user=…&pwd=…" string. A successful add
        // finishes the screen, shows a toast and appends HALL after the device already listed.
        scan("https://qr.example/add?sv=" + encoded("sn=" + HALL + "&user=admin&pwd=9c2f"));
        assertTrue(screen.isFinishing());
        assertEquals("Device added: " + HALL, ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("7c1a2b3c4d5e6f70", HALL), listed());
        // Destroying the list before reopening makes the next open build a fresh list from the
        // stored devices.
        list.destroy();

        open();
        // A bare serial in upper case; the final check expects YARD in lower case, so the stored
        // serial is not kept as typed.
        scan(YARD.toUpperCase());
        list.destroy();

        open();
        // A comma-separated code stamped with the current time in seconds, so it is fresh; the
        // refusal test uses a stamp 31 minutes old.
        scan(encoded(GATE + ",admin,pw," + "0," + System.currentTimeMillis() / 1000));
        assertEquals(List.of("7c1a2b3c4d5e6f70", HALL, YARD, GATE), listed());
    }

    @Test
    public void sharedDeviceQrCodeAddsItWhenSignedIn() {
        // Signing in before opening is what lets the shared QR add the device directly instead of
        // asking to sign in.
        LoginTest.login("ann", "pw1");
        open();
        scan("https://d.share.example/?shareInfo=" + encoded("{\"devId\":\"" + YARD + "\",\"pwd\":\"s1\",\"devType\":0,"
                + "\"shareTimes\":" + System.currentTimeMillis() / 1000 + "}"));
        assertTrue(listed().contains(YARD));
    }

    @Test
    public void apModeAddsTheDeviceOnTheWifi() {
        open();
        ((EditText) screen.findViewById(R.id.et_wifi_ssid)).setText("home");
        click(R.id.btn_ap_config);
        assertTrue(screen.isFinishing());
        assertTrue(listed().contains(HALL));
    }

    @Test
    public void cloudPairingAddsThePairingDevice() throws Exception {
        PairingServer server = new PairingServer();
        // The URL is published before open so the screen can reach the pairing server.
        System.setProperty("pairing.server", server.url());
        try {
            open();
            click(R.id.btn_cloud_pairing);
            // Polls for at most 100 × 50 ms, about 5 seconds, until pairing finishes the screen.
            for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
                Thread.sleep(50);
                idle();
            }
            assertTrue(listed().contains(HALL));
        } finally {
            // finally stops the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void expiredAndSignedOutShareCodesAreRefused() {
        open();
        // The stamp is 31 × 60 = 1860 seconds old, and the screen rejects the code with an invalid
        // QR toast.
        scan(encoded(GATE + ",admin,pw,0," + (System.currentTimeMillis() / 1000 - 31 * 60)));
        assertEquals("TR_Invalid_QR_Code", ShadowToast.getTextOfLatestToast());

        // While signed out, a shared QR opens a confirm dialog instead of adding the device;
        // confirming starts the login screen, the add screen stays open and the list is unchanged.
        scan("https://d.share.example/?shareInfo=" + encoded("{\"devId\":\"" + YARD + "\",\"shareTimes\":"
                + System.currentTimeMillis() / 1000 + "}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("TR_Add_Shared_Dev_QrCode_For_Account",
                ((TextView) dialog.findViewById(R.id.confirm_title)).getText().toString());
        dialog.findViewById(R.id.confirm_layout).performClick();
        assertEquals(XMLoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.isFinishing());
        assertEquals(List.of("7c1a2b3c4d5e6f70"), listed());
    }
}
