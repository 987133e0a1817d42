package com.mobile.myeye.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.mobile.myeye.device.menu.view.DevMenuSettingActivity;
import com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivity;
import com.xm.annkehome.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingTest {
    private static final String YARD = "c0a1b2c3d4e5f601";
    private static final String HALL = "e0a1b2c3d4e5f603";

    @BeforeClass
    public static void state() {
        System.setProperty("funsdk.data", "src/test/resources/state/alarm.json");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads the device list, then opens the device's settings menu and its alarm settings entry. */
    private static IPCAlarmActivity open(String devId) {
        Robolectric.buildActivity(DeviceListActivity.class).setup();
        idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevMenuSettingActivity.class);
        DevMenuSettingActivity menu = Robolectric.buildActivity(DevMenuSettingActivity.class,
                intent.putExtra("devId", devId)).setup().get();
        int entry = menu.titles.indexOf(menu.getString(R.string.alarm_settings));
        ((ListView) menu.findViewById(R.id.lv_dev_settings)).performItemClick(null, entry, entry);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(IPCAlarmActivity.class.getName(), next.getComponent().getClassName());
        IPCAlarmActivity activity = Robolectric.buildActivity(IPCAlarmActivity.class, next).setup().get();
        idle();
        return activity;
    }

    private static boolean checked(IPCAlarmActivity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private static JSONObject config(String devId, String name) {
        return FunSDK.device(devId).getJSONObject("configs").getJSONObject(name);
    }

    @Test
    public void loadsMotionAndHumanSettingsChangesThemAndSaves() {
        IPCAlarmActivity activity = open(YARD);
        assertTrue(checked(activity, R.id.sw_motion) && checked(activity, R.id.sw_record));
        assertTrue(checked(activity, R.id.rb_level_middle) && checked(activity, R.id.sw_voice));
        assertFalse(checked(activity, R.id.sw_push) || checked(activity, R.id.sw_snap));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_human).getVisibility());
        assertTrue(checked(activity, R.id.sw_human) && checked(activity, R.id.rb_rule_line));
        assertEquals(View.GONE, activity.findViewById(R.id.rb_rule_area).getVisibility());

        activity.findViewById(R.id.rb_level_high).performClick();
        activity.findViewById(R.id.sw_record).performClick();
        activity.findViewById(R.id.sw_push).performClick();
        activity.findViewById(R.id.sw_track).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        idle();

        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        JSONObject motion = config(YARD, "Detect.MotionDetect.[0]");
        assertEquals(6, motion.getIntValue("level"));
        assertFalse(motion.getBooleanValue("record"));
        assertEquals("0x00000000", motion.getString("recordMask"));
        assertTrue(motion.getBooleanValue("message"));
        assertTrue(config(YARD, "NetWork.PMS").getBooleanValue("enable"));
        assertTrue(FunSDK.device(YARD).getBooleanValue("push"));
        assertTrue(config(YARD, "Detect.HumanDetection.[0]").getBooleanValue("showTrack"));
    }

    @Test
    public void aDeviceWithoutHumanDetectionHidesItAndWeChatPushToggles() {
        IPCAlarmActivity activity = open("d0a1b2c3d4e5f602");
        assertEquals("Detect.HumanDetection: " + FunSDK.EE_DVR_NOT_SUPPORT, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_human).getVisibility());
        assertFalse(checked(activity, R.id.sw_wechat));

        activity.findViewById(R.id.sw_wechat).performClick();
        idle();
        assertTrue(FunSDK.device("d0a1b2c3d4e5f602").getBooleanValue("wxAlarm"));
        assertTrue(checked(activity, R.id.sw_wechat));
        activity.findViewById(R.id.sw_wechat).performClick();
        idle();
        assertFalse(FunSDK.device("d0a1b2c3d4e5f602").getBooleanValue("wxAlarm"));
    }

    @Test
    public void aRecorderAsksItsChannelsAbilitiesAndSavesFaceDetection() {
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).putBoolean("is_nvr_or_dvr" + HALL, true);
        IPCAlarmActivity activity = open(HALL);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_human).getVisibility());
        assertTrue(checked(activity, R.id.rb_rule_area));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rb_rule_area).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rb_rule_line).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sw_face).getVisibility());
        assertFalse(checked(activity, R.id.sw_face));

        activity.findViewById(R.id.sw_face).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertTrue(config(HALL, "Detect.FaceDetection").getBooleanValue("enable"));
    }
}
