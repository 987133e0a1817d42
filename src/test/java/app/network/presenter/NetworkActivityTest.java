/*
 * Tests the wired network screen of the "Office" device, opened from its settings menu. The
 * screen's texts, separated by "|", are compared with the expected addresses. Each test changes a
 * setting and reads the device's config back with a direct FunSDK request. One test saves DNS
 * servers after DHCP is turned off. The other test makes the DHCP change fail and expects an error
 * dialog and the switches restored.
 */
package app.network.presenter;

import static com.xm.kotlin.account.LoginTest.texts;
import static com.mobile.myeye.setting.AlarmSettingTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import app.data.ByteUtils;

@RunWith(RobolectricTestRunner.class)
public class NetworkActivityTest {
    /**
     * Serial of the Office device, used for the direct config reads and for its local password.
     */
    private static final String OFFICE = "5d6e7f8091a2b3c4";

    @BeforeClass
    public static void state() {
        System.setProperty("funsdk.data", "src/test/resources/state/network.json");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the device's settings menu from the device list and from it the wired network screen. */
    private static NetworkActivity open() {
        DevMenuSettingActivity menu = menu("Office");
        // The settings list is clicked at the position of its "Wired network" title.
        int entry = menu.titles.indexOf("Wired network");
        ((ListView) menu.findViewById(R.id.lv_dev_settings)).performItemClick(null, entry, entry);
        Intent next = shadowOf(menu).getNextStartedActivity();
        NetworkActivity activity = Robolectric.buildActivity(NetworkActivity.class, next).setup().get();
        idle();
        return activity;
    }

    /** The config the stand-in holds now. */
    private static String config(String name) {
        // A one-element array lets the callback hand back the value. The request's callback runs
        // during idle(). If it has not run by then, null is returned.
        String[] held = new String[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, content) -> {
            // Takes the named key from the JSON text in the reply's bytes.
            held[0] = JSON.parseObject(ByteUtils.bytesToString(content.pData)).getString(name);
            return 0;
        }), OFFICE, name, 4096, -1, 5000, 0);
        idle();
        return held[0];
    }

    @Test
    public void showsTheAddressesTurnsDhcpOffAndSavesTwoDnsServers() {
        NetworkActivity activity = open();
        assertEquals("Wired network|<|IP address: 192.168.1.100|Gateway: 192.168.1.1|Subnet mask: 255.255.255.0|"
                + "MAC: 00:12:41:5a:3c:7e|DHCP|DNS from DHCP|192.168.1.1|8.8.8.8|Save|",
                texts(activity.findViewById(android.R.id.content)));
        EditText primary = activity.findViewById(R.id.et_dns_primary);
        // While DNS comes from DHCP, the primary DNS field is disabled.
        assertFalse(primary.isEnabled());

        // Switching DHCP off writes NetWork.NetDHCP at once, before Save. It also clears
        // DNS-from-DHCP, which enables the DNS fields.
        activity.findViewById(R.id.sw_dhcp).performClick();
        idle();
        assertEquals("[{\"Enable\":false,\"Interface\":\"eth0\"}]", config("NetWork.NetDHCP"));
        assertFalse(((CompoundButton) activity.findViewById(R.id.sw_dns_auto)).isChecked());
        assertTrue(primary.isEnabled());

        primary.setText("9.9.9.9");
        ((EditText) activity.findViewById(R.id.et_dns_secondary)).setText("1.0.0.1");
        activity.findViewById(R.id.btn_network_save).performClick();
        idle();
        assertEquals("{\"Address\":\"0x09090909\",\"SpareAddress\":\"0x01000001\"}", config("NetWork.NetDNS"));
        assertEquals("0x6401A8C0", JSONObject.parseObject(config("NetWork.NetCommon")).getString("HostIP"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDhcpSwitchTheDeviceRefusesShowsTheErrorAndSwitchesBack() {
        NetworkActivity activity = open();
        // With this local password the device refuses the DHCP change with error -11301. The error
        // dialog names the config, and both switches go back to checked.
        FunSDK.DevSetLocalPwd(OFFICE, "admin", "stale");
        activity.findViewById(R.id.sw_dhcp).performClick();
        idle();
        assertEquals("Error|Details|Error_code-11301(NetWork.NetDHCP)|OK|",
                texts(ShadowDialog.getLatestDialog().findViewById(R.id.layoutRoot)));
        assertTrue(((CompoundButton) activity.findViewById(R.id.sw_dhcp)).isChecked());
        assertTrue(((CompoundButton) activity.findViewById(R.id.sw_dns_auto)).isChecked());
        // The local password is set again so that the read-back request succeeds and shows DHCP
        // still enabled.
        FunSDK.DevSetLocalPwd(OFFICE, "admin", "");
        assertEquals("[{\"Enable\":true,\"Interface\":\"eth0\"}]", config("NetWork.NetDHCP"));
    }
}
