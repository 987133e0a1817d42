/*
 * Robolectric tests walk from the device list into a device's settings menu and on to its alarm,
 * PIR, alarm-sound and shape screens. They change settings there and read the saved values back
 * from the device JSON that FunSDK.device returns. menu lays the list out and clicks the settings
 * button of the named row; entry picks a menu item by its title and returns the started intent;
 * alarm and open build the alarm screen from that intent. Most steps click views directly, while
 * tap and drag dispatch touch events, so a view's own touch handling and its parents' dispatch are
 * exercised. ShapeModel is also tested on its own, without a view.
 */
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
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.alarm.impl.AlarmPresenter;
import app.facedetect.impl.FaceDetectPresenter;
import app.alarm.pir.impl.PirAlarmActivity;
import app.alarm.shape.impl.ShapeAlarmActivity;
import app.alarm.voice.presenter.VoiceTipActivity;
import app.sweep.geometry.Point;
import app.sweep.geometry.ShapeModel;
import app.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingTest {
    /**
     * Ids of the devices listed as Yard and Hall, used to read their configs and to mark Hall as a
     * recorder.
     */
    private static final String YARD = "c0a1b2c3d4e5f601";
    private static final String HALL = "e0a1b2c3d4e5f603";

    @BeforeClass
    public static void state() {
        System.setProperty("funsdk.data", "src/test/resources/state/alarm.json");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the named device's settings menu with its row's settings button in the device list. */
    public static DevMenuSettingActivity menu(String name) {
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        idle();
        ViewGroup list = devices.listView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matching the name followed by a bar accepts only a row whose texts begin with
            // exactly that name, and the loop stops at the first match.
            if (texts(list.getChildAt(i)).startsWith(name + "|")) {
                list.getChildAt(i).findViewById(R.id.dev_list_setting).performClick();
                break;
            }
        }
        DevMenuSettingActivity menu = Robolectric.buildActivity(DevMenuSettingActivity.class,
                shadowOf(devices).getNextStartedActivity()).setup().get();
        idle();
        return menu;
    }

    private static Intent entry(DevMenuSettingActivity menu, int title) {
        // The position comes from the menu's own titles list, whose entries differ between devices
        // (Door has no PIR entry), so the click follows whatever order this device's menu has.
        int entry = menu.titles.indexOf(menu.getString(title));
        ((ListView) menu.findViewById(R.id.lv_dev_settings)).performItemClick(null, entry, entry);
        return shadowOf(menu).getNextStartedActivity();
    }

    private static IPCAlarmActivity alarm(DevMenuSettingActivity menu) {
        IPCAlarmActivity activity = Robolectric.buildActivity(IPCAlarmActivity.class,
                entry(menu, R.string.alarm_settings)).setup().get();
        idle();
        return activity;
    }

    private static IPCAlarmActivity open(String name) {
        return alarm(menu(name));
    }

    private static boolean checked(android.app.Activity activity, int id) {
        // CompoundButton covers both the switches and the radio buttons checked here.
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /** A finger's tap on the middle of a view, once its window is laid out on the 320 dp screen. */
    public static void tap(View view) {
        View root = view.getRootView();
        // Measures the whole window 320 pixels wide and at most 470 high, then lays it out at the
        // measured size, so the view has a real position to hit.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Finds the centre of the view in window coordinates; for example, a view at (10, 100)
        // that is 100 by 40 gives (60, 120).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // A down and an up, 50 ms apart at the same point, go through the root's dispatch, so
        // parents can intercept and the view decides for itself whether it was clicked, as with a
        // finger.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static JSONObject config(String devId, String name) {
        // Configs are keyed by their full name, for example "Detect.MotionDetect.[0]".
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
        // High is stored as level 6, and turning recording off clears the record mask as well as
        // the record flag.
        assertEquals(6, motion.getIntValue("level"));
        assertFalse(motion.getBooleanValue("record"));
        assertEquals("0x00000000", motion.getString("recordMask"));
        assertTrue(motion.getBooleanValue("message"));
        // One push switch writes three places: the message flag of the motion config, the enable
        // flag of NetWork.PMS and the device's push flag.
        assertTrue(config(YARD, "NetWork.PMS").getBooleanValue("enable"));
        assertTrue(FunSDK.device(YARD).getBooleanValue("push"));
        assertTrue(config(YARD, "Detect.HumanDetection.[0]").getBooleanValue("showTrack"));
    }

    @Test
    public void aDeviceWithoutHumanDetectionHidesItAndWeChatPushToggles() {
        DevMenuSettingActivity menu = menu("Door");
        assertFalse(menu.titles.contains(menu.getString(R.string.pir_alarm)));
        IPCAlarmActivity activity = alarm(menu);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_shape_alarm).getVisibility());
        // Door's HumanDetection read fails with EE_DVR_NOT_SUPPORT, which is shown in a toast, and
        // the human, shape and face controls stay hidden.
        assertEquals("Detect.HumanDetection: " + FunSDK.EE_DVR_NOT_SUPPORT, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_human).getVisibility());
        assertFalse(checked(activity, R.id.sw_wechat));
        assertEquals(View.GONE, activity.findViewById(R.id.sw_face).getVisibility());

        // The WeChat switch saves on each tap, without Save, and flips wxAlarm on the device with
        // the id written here.
        activity.findViewById(R.id.sw_wechat).performClick();
        idle();
        assertTrue(FunSDK.device("d0a1b2c3d4e5f602").getBooleanValue("wxAlarm"));
        assertTrue(checked(activity, R.id.sw_wechat));
        activity.findViewById(R.id.sw_wechat).performClick();
        idle();
        assertFalse(FunSDK.device("d0a1b2c3d4e5f602").getBooleanValue("wxAlarm"));
    }

    @Test
    public void aRecorderAsksItsChannelsAbilitiesAndSaves() {
        // Setting this preference for HALL before opening makes the screen treat Hall as a
        // recorder, and its rule then offers only the area option.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).putBoolean("is_nvr_or_dvr" + HALL, true);
        IPCAlarmActivity activity = open("Hall");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_human).getVisibility());
        assertTrue(checked(activity, R.id.rb_rule_area));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rb_rule_area).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rb_rule_line).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sw_face).getVisibility());
        assertFalse(checked(activity, R.id.sw_face));

        activity.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecorderChannelOtherThanTheCurrentOneGetsItsRuleLimitsAndHumanDetection() {
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).putBoolean("is_nvr_or_dvr" + HALL, true);
        IPCAlarmActivity activity = open("Hall");
        // A second presenter for channel 1 loads that channel's configs apart from the screen's
        // current channel.
        AlarmPresenter stairs = new AlarmPresenter(activity, HALL, 1);
        stairs.loadConfigs();
        idle();
        assertTrue(stairs.getChannelRuleLimit().isSupportLine());
        assertTrue(stairs.getHumanDetection().isEnable());
    }

    @Test
    public void theFaceSwitchIsUsableOnceItsConfigIsInAndSendsNothingBefore() {
        IPCAlarmActivity activity = open("Yard");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sw_face).getVisibility());
        assertTrue(activity.findViewById(R.id.sw_face).isEnabled());

        // A new FaceDetectPresenter has loaded no config, so this call must write nothing, and
        // enable stays false on the device.
        new FaceDetectPresenter(activity).setFaceDetectConfig("Detect.FaceDetection", true);
        idle();
        assertFalse(config(YARD, "Detect.FaceDetection").getBooleanValue("enable"));
    }

    @Test
    public void picksTheAlarmSoundAndSwitchesFaceDetection() {
        IPCAlarmActivity activity = open("Yard");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sw_face).getVisibility());
        activity.findViewById(R.id.sw_face).performClick();
        idle();
        // The face switch saves on tap, without Save.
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
            // Each row becomes its texts plus whether its mark has the selected colour, so exactly
            // one row, Welcome, shows as chosen.
            rows.add(texts(list.getChildAt(i)) + (((ColorDrawable) mark.getDrawable()).getColor() == selected));
        }
        assertEquals(List.of("TR_None|false", "\u8702\u9e23\u58f0|false", "Welcome|true", "Warning|false",
                "Leave|false"), rows);

        list.performItemClick(null, 4, 4);
        idle();
        JSONObject motion = config(YARD, "Detect.MotionDetect.[0]");
        // Picking a row saves at once: the fifth row stores voiceType 3 with voice on and beep
        // off, and the second row turns beep on and voice off.
        assertEquals(3, motion.getIntValue("voiceType"));
        assertTrue(motion.getBooleanValue("voiceEnable") && !motion.getBooleanValue("beepEnable"));
        list.performItemClick(null, 1, 1);
        idle();
        motion = config(YARD, "Detect.MotionDetect.[0]");
        assertTrue(!motion.getBooleanValue("voiceEnable") && motion.getBooleanValue("beepEnable"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSoundPickedOnTheSoundScreenSurvivesALaterAlarmSave() {
        IPCAlarmActivity activity = open("Yard");
        tap(activity.findViewById(R.id.tv_alarm_sound));
        Intent next = shadowOf(activity).getNextStartedActivity();
        VoiceTipActivity voice = Robolectric.buildActivity(VoiceTipActivity.class, next).setup().get();
        idle();
        ((ListView) voice.findViewById(R.id.lv_voice_tips)).performItemClick(null, 4, 4);
        idle();
        voice.finish();
        // The alarm screen gets back only a cancelled result with no data.
        shadowOf(activity).receiveResult(next, android.app.Activity.RESULT_CANCELED, null);
        idle();

        tap(activity.findViewById(R.id.sw_voice));
        tap(activity.findViewById(R.id.btn_save));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertFalse(checked(activity, R.id.sw_voice));
        JSONObject motion = config(YARD, "Detect.MotionDetect.[0]");
        // Saving after turning voice off keeps the voiceType 3 picked on the sound screen while
        // storing voiceEnable false.
        assertEquals(3, motion.getIntValue("voiceType"));
        assertFalse(motion.getBooleanValue("voiceEnable"));
    }

    private static PirAlarmActivity pir(Intent intent) {
        PirAlarmActivity activity = Robolectric.buildActivity(PirAlarmActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void savesThePirScheduleAndReadsItBack() {
        Intent intent = entry(menu("Yard"), R.string.pir_alarm);
        PirAlarmActivity activity = pir(intent);
        assertTrue(checked(activity, R.id.sw_pir) && checked(activity, R.id.sw_time_one));
        assertEquals("08:00:00", text(activity, R.id.et_one_start));
        ViewGroup days = activity.findViewById(R.id.ll_week_one);
        assertTrue(!((CompoundButton) days.getChildAt(0)).isChecked() && ((CompoundButton) days.getChildAt(5)).isChecked());

        activity.findViewById(R.id.sw_time_two).performClick();
        ((TextView) activity.findViewById(R.id.et_two_start)).setText("20:00:00");
        ((TextView) activity.findViewById(R.id.et_two_end)).setText("23:30:00");
        days = activity.findViewById(R.id.ll_week_two);
        days.getChildAt(0).performClick();
        days.getChildAt(6).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // Week masks use one bit per day child, so ticking children 0 and 6 gives 1 + 64 = 65.
        assertEquals(65, config(YARD, "Alarm.PIR").getIntValue("timeTwoWeekMask"));

        // Reopening from the same intent loads the saved slot-two times and days back.
        activity = pir(intent);
        assertTrue(checked(activity, R.id.sw_time_two));
        assertEquals("20:00:00|23:30:00", text(activity, R.id.et_two_start) + "|"
                + text(activity, R.id.et_two_end));
        days = activity.findViewById(R.id.ll_week_two);
        assertTrue(((CompoundButton) days.getChildAt(6)).isChecked() && !((CompoundButton) days.getChildAt(5)).isChecked());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saturdayIsTickedAndSavedInBothPirSlots() {
        PirAlarmActivity activity = pir(entry(menu("Yard"), R.string.pir_alarm));
        CompoundButton one = (CompoundButton) ((ViewGroup) activity.findViewById(R.id.ll_week_one)).getChildAt(6);
        CompoundButton two = (CompoundButton) ((ViewGroup) activity.findViewById(R.id.ll_week_two)).getChildAt(6);
        tap(one);
        tap(two);
        assertTrue(one.isChecked() && two.isChecked());
        tap(activity.findViewById(R.id.btn_save));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // 126 is bits 1 through 6 set (2+4+8+16+32+64): the seventh child adds 64 to the days slot
        // one already had, while slot two, holding 64 alone, had no days before.
        assertEquals(126, config(YARD, "Alarm.PIR").getIntValue("timeOneWeekMask"));
        assertEquals(64, config(YARD, "Alarm.PIR").getIntValue("timeTwoWeekMask"));
    }

    private static void drag(View view, Point from, Point to) {
        // Sends a down at from, one move straight to to, and an up there, all to the view itself
        // rather than through its window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to.x, to.y, 0));
    }

    @Test
    public void dragsAnAreasVertexAndItsRotationHandle() {
        IPCAlarmActivity alarm = open("Yard");
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.tv_shape_alarm).getVisibility());
        alarm.findViewById(R.id.tv_shape_alarm).performClick();
        ShapeAlarmActivity activity = Robolectric.buildActivity(ShapeAlarmActivity.class,
                shadowOf(alarm).getNextStartedActivity()).setup().get();
        ShapeModel model = activity.shapeView.model;
        // The view is laid out at 400 by 400 before the area button is pressed, and the default
        // area then puts vertex 2 at x = 300.
        activity.shapeView.layout(0, 0, 400, 400);
        activity.findViewById(R.id.btn_shape_area).performClick();
        assertEquals(300, model.getPoint(2).x, 0);

        drag(activity.shapeView, new Point(300, 300), new Point(340, 360));
        assertEquals(340, model.getPoint(2).x, 0);
        assertEquals(360, model.getPoint(2).y, 0);
        // 220 and 230 are the midpoints of x 100 to 340 and y 100 to 360, the span from vertex 0
        // at (100, 100) to the moved vertex 2.
        assertEquals(220, model.center.x, 0);
        assertEquals(230, model.center.y, 0);

        Point handle = model.getHandle();
        float start = (float) ShapeModel.angleOf(handle.x - 220, handle.y - 230);
        float vertex = (float) ShapeModel.angleOf(100 - 220, 100 - 230);
        // The handle is dragged to the point a quarter turn further round the centre, at radius
        // 100, and % 360 wraps that angle. The model's rotation then becomes 90 degrees.
        drag(activity.shapeView, new Point(handle.x, handle.y),
                ShapeModel.polarPoint((start + 90) % 360, 100, model.center));
        assertEquals(90, model.rotation, 0.01);
        // Vertex 0 must have turned by the same quarter turn about the centre while staying
        // hypot(120, 130), about 176.9, away from it.
        Point turned = ShapeModel.polarPoint((vertex + 90) % 360, (float) Math.hypot(120, 130), model.center);
        assertEquals(turned.x, model.getPoint(0).x, 0.01);
        assertEquals(turned.y, model.getPoint(0).y, 0.01);
    }

    @Test
    public void aFinishedMultiLineShapeTurnsAndAScaledCircleStaysACircle() {
        ShapeModel lines = new ShapeModel();
        lines.setMode(ShapeModel.MULTI_LINEAR_MODE);
        lines.configure(null, 400, 400);
        // Adds seven points, at x 120 to 240 in steps of 20, with y alternating between 130 and
        // 100.
        for (int i = 1; i < 8; i++) {
            lines.addPoint(new Point(100 + 20 * i, 100 + 30 * (i % 2)));
        }
        // Copied, so the check below compares against the coordinates before moveHandle whether or
        // not getPoint returns the model's own object.
        Point last = new Point(lines.getPoint(7).x, lines.getPoint(7).y);
        lines.moveHandle(new Point(0, 400));
        assertTrue(lines.getPoint(7).x != last.x || lines.getPoint(7).y != last.y);

        ShapeModel circle = new ShapeModel();
        circle.setMode(ShapeModel.CIRCULAR_MODE);
        circle.configure(null, 400, 400);
        // Scaling by 2 must succeed and must leave point 0 at x = 200.
        assertTrue(circle.scale(2));
        assertTrue(circle.getPath() != null);
        assertEquals(200, circle.getPoint(0).x, 0);
    }
}
