/*
 * Opens the ability screen for a device of devices.json and checks the rows it builds from the
 * device's SystemFunction flags. open starts the activity with the "devId" extra, drains the main
 * looper so the posted config reply is handled, and lays the list out so it binds rows. The second
 * test gives the device a password through the prompt dialog first. It then expects an error
 * dialog and an empty adapter, because that device has no such config.
 */
package com.xm.kotlin.device.devset.ability.view;

import static com.xm.kotlin.account.LoginTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xm.annkehome.R;
import com.xm.kotlin.account.LoginTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AbilityTest {

    @BeforeClass
    public static void state() {
        // This state file, not the accounts file, must be loaded, because the tests look devices
        // up by their serials.
        System.setProperty("funsdk.data", "src/test/resources/state/devices.json");
    }

    private RecyclerView open(String devId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XMDevAbilityActivity.class);
        XMDevAbilityActivity activity = Robolectric.buildActivity(XMDevAbilityActivity.class,
                intent.putExtra("devId", devId)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_dev_ability);
        list.measure(0, 0);
        // This layout size makes room for all six rows; a smaller list could bind fewer children
        // than the adapter holds.
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void listsEveryFlagWithItsGroupSortedByFlagName() {
        RecyclerView list = open("a1b2c3d4e5f60718");
        // Rows are ordered by flag name across groups, so AlarmFunction and OtherFunction flags
        // are not grouped together. Each row reads flag|group|value.
        assertEquals(6, list.getChildCount());
        assertEquals("Consumer433Alarm|AlarmFunction|false|", texts(list.getChildAt(0)));
        assertEquals("HumanDectionNVRNew|AlarmFunction|false|", texts(list.getChildAt(1)));
        assertEquals("PEAInHumanPed|AlarmFunction|true|", texts(list.getChildAt(2)));
        assertEquals("SupportAlarmVoiceTipsType|OtherFunction|true|", texts(list.getChildAt(3)));
        assertEquals("SupportCustomLocalAlarmAudio|OtherFunction|false|", texts(list.getChildAt(4)));
        assertEquals("SupportDigitalEncode|OtherFunction|false|", texts(list.getChildAt(5)));
    }

    @Test
    public void deviceWithoutSystemFunctionShowsTheError() {
        LoginTest.login("cam", "pw");
        RecyclerView list = open("b2c3d4e5f6071829");
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.password_input)).setText("secret");
        prompt.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView error = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_title);
        // -11406 is EE_DVR_NOT_SUPPORT. DevGetConfigByJson replies it only after devLogin passes
        // and no matching config key exists, so the entered password was accepted. A refused
        // password would reply -11301.
        assertEquals("Error:-11406", error.getText().toString());
        // On the error, the adapter has no items at all.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
