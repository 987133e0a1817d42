package com.mobile.myeye.setting;

import static com.xm.kotlin.account.LoginTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

import app.alarm.voice.presenter.VoiceTipActivity;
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

    /** Opens the device's settings from the device list, then its alarm settings entry. */
    private static IPCAlarmActivity open(String name) {
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        idle();
        ViewGroup list = devices.listView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(name + "|")) {
                list.getChildAt(i).findViewById(R.id.dev_list_setting).performClick();
            }
        }
        DevMenuSettingActivity menu = Robolectric.buildActivity(DevMenuSettingActivity.class,
                shadowOf(devices).getNextStartedActivity()).setup().get();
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
        IPCAlarmActivity activity = open("Yard");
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
        IPCAlarmActivity activity = open("Door");
        assertEquals("Detect.HumanDetection: " + FunSDK.EE_DVR_NOT_SUPPORT, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_human).getVisibility());
        assertFalse(checked(activity, R.id.sw_wechat));
        assertEquals(View.GONE, activity.findViewById(R.id.sw_face).getVisibility());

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
        IPCAlarmActivity activity = open("Hall");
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

    @Test
    public void picksTheAlarmSoundAndSwitchesFaceDetection() {
        IPCAlarmActivity activity = open("Yard");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sw_face).getVisibility());
        activity.findViewById(R.id.sw_face).performClick();
        idle();
        assertTrue(config(YARD, "Detect.FaceDetection").getBooleanValue("enable"));

        activity.findViewById(R.id.tv_alarm_sound).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YARD, next.getStringExtra("devId"));
        VoiceTipActivity voice = Robolectric.buildActivity(VoiceTipActivity.class, next).setup().get();
        idle();
        ListView list = voice.findViewById(R.id.lv_voice_tips);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        int selected = ((ColorDrawable) voice.getResources().getDrawable(R.drawable.ic_alarm_voice_sel)).getColor();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView mark = list.getChildAt(i).findViewById(R.id.iv_select);
            rows.add(texts(list.getChildAt(i)) + (((ColorDrawable) mark.getDrawable()).getColor() == selected));
        }
        assertEquals(List.of("TR_None|false", "\u8702\u9e23\u58f0|false", "Welcome|true", "Warning|false",
                "Leave|false"), rows);

        list.performItemClick(null, 4, 4);
        idle();
        JSONObject motion = config(YARD, "Detect.MotionDetect.[0]");
        assertEquals(3, motion.getIntValue("voiceType"));
        assertTrue(motion.getBooleanValue("voiceEnable") && !motion.getBooleanValue("beepEnable"));
        list.performItemClick(null, 1, 1);
        idle();
        motion = config(YARD, "Detect.MotionDetect.[0]");
        assertTrue(!motion.getBooleanValue("voiceEnable") && motion.getBooleanValue("beepEnable"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }
}
