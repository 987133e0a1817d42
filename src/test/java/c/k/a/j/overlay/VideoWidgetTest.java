/*
 * Checks the video overlay screen of the "Gate" camera: it hides the time title, drags the channel
 * title to a quarter of the preview, changes the date format and saves. It then reads back what
 * the device stored. The screen opens through AlarmSettingTest.menu and the settings list's video
 * text entry. Device state is read with FunSDK calls whose replies land in a callback registered
 * with RegUser and are delivered by idling the main looper. The class runs in native graphics
 * mode, and the final check reads back a bit image of the channel title that must contain set
 * bits.
 */
package c.k.a.j.overlay;

import static com.mobile.myeye.setting.AlarmSettingTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.data.ByteUtils;
import app.encode.EncodeSettingsTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoWidgetTest {
    /**
     * The serial that held sends its config and command requests to.
     */
    private static final String GATE = "8091a2b3c4d5e6f7";

    @BeforeClass
    public static void state() {
        System.setProperty("funsdk.data", "src/test/resources/state/video.json");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the device list, opens the device's settings and picks the video text entry. */
    private static VideoWidgetActivity open() {
        DevMenuSettingActivity menu = menu("Gate");
        // The entry is found by its string resource, so the test follows whatever label the menu
        // uses.
        int entry = menu.titles.indexOf(menu.getString(R.string.video_widget));
        ((ListView) menu.findViewById(R.id.lv_dev_settings)).performItemClick(null, entry, entry);
        VideoWidgetActivity activity = Robolectric.buildActivity(VideoWidgetActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    private static void touch(View view, int action, float x, float y) {
        // Both event times are "now", so a down and up pair carries no elapsed time.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** What the stand-in device now holds for a config (pData of its reply) or a command. */
    private static byte[] held(String name, boolean command) {
        // A one-slot array captures the reply's pData; it stays null if no reply has run by the
        // time idle returns.
        byte[][] reply = new byte[1][];
        int user = FunSDK.RegUser((msg, content) -> {
            reply[0] = content.pData;
            return 0;
        });
        if (command) {
            // The command branch sends no payload, only the name, and returns whatever data the
            // reply carries.
            FunSDK.DevCmdGeneral(user, GATE, 1050, name, 1024, 5000, null, -1, 0);
        } else {
            FunSDK.DevGetConfigByJson(user, GATE, name, 1024, 0, 5000, 0);
        }
        idle();
        return reply[0];
    }

    private static JSONObject config(String name) {
        JSONObject reply = JSON.parseObject(ByteUtils.bytesToString(held(name, false)));
        // The reply is keyed by its own "Name" value; for
        // {"Name":"AVEnc.VideoWidget","AVEnc.VideoWidget":{…}} the inner object is returned.
        return reply.getJSONObject(reply.getString("Name"));
    }

    @Test
    public void hiddenTimeMovedChannelTitleAndDateFormatAreSaved() {
        VideoWidgetActivity activity = open();
        CheckBox time = activity.findViewById(R.id.cb_time_title);
        Spinner dateFormat = activity.findViewById(R.id.sp_date_format);
        TextView channel = activity.findViewById(R.id.tv_channel_title);
        // Before any change, both titles are shown, the date format is YYMMDD and the channel
        // title reads "Drive".
        assertTrue(time.isChecked() && ((CheckBox) activity.findViewById(R.id.cb_channel_title)).isChecked());
        assertEquals("YYMMDD", dateFormat.getSelectedItem());
        assertEquals("Drive", channel.getText().toString());

        time.performClick();
        touch(channel, MotionEvent.ACTION_DOWN, 0, 0);
        View preview = activity.findViewById(R.id.fl_widget_preview);
        // The up point is given relative to the channel view, so subtracting its position and
        // adding half its size places its center at a quarter of the preview's width and height.
        // The saved position below expects 2048 on each axis for that point.
        touch(channel, MotionEvent.ACTION_UP, preview.getWidth() / 4f - channel.getX() + channel.getWidth() / 2f,
                preview.getHeight() / 4f - channel.getY() + channel.getHeight() / 2f);
        // Index 2 is the format saved as DDMMYY below.
        dateFormat.setSelection(2);
        idle();
        View save = activity.findViewById(R.id.btn_widget_save);
        // Save is tapped through touch events rather than performClick.
        touch(save, MotionEvent.ACTION_DOWN, save.getWidth() / 2f, save.getHeight() / 2f);
        touch(save, MotionEvent.ACTION_UP, save.getWidth() / 2f, save.getHeight() / 2f);
        idle();

        JSONObject widget = config("AVEnc.VideoWidget");
        assertEquals(false, widget.getJSONObject("TimeTitleAttribute").getBooleanValue("EncodeBlend"));
        // The time title keeps its position; only EncodeBlend changes.
        assertEquals("[100,200]", widget.getJSONObject("TimeTitleAttribute").getString("RelativePos"));
        assertEquals(true, widget.getJSONObject("ChannelTitleAttribute").getBooleanValue("EncodeBlend"));
        assertEquals("[2048,2048]", widget.getJSONObject("ChannelTitleAttribute").getString("RelativePos"));
        assertEquals("DDMMYY", config("General.Location").getString("DateFormat"));
        // The video format is left at NTSC when the date format changes.
        assertEquals("NTSC", config("General.Location").getString("VideoFormat"));
        assertTrue(activity.isFinishing());
        // After saving, the encode settings' main frame spinner is expected to offer 30 entries.
        assertEquals(30, EncodeSettingsTest.open(EncodeSettingsTest.encode(EncodeSettingsTest.menu("Gate")), R.id.sp_main_frame).size());

        // Little-endian layout: a width short, a height short equal to DOT_HEIGHT, then one bit
        // per pixel. A width of 40 with a height of 16 would leave 40 × 16 / 8 = 80 bytes.
        ByteBuffer dots = ByteBuffer.wrap(held("ChannelDot", true)).order(ByteOrder.LITTLE_ENDIAN);
        int width = dots.getShort();
        assertEquals(VideoWidgetActivity.DOT_HEIGHT, dots.getShort());
        assertEquals(width * VideoWidgetActivity.DOT_HEIGHT / 8, dots.remaining());
        boolean drawn = false;
        // drawn becomes true if any byte has a set bit.
        while (dots.hasRemaining()) {
            drawn |= dots.get() != 0;
        }
        assertTrue(width > 8 && drawn);
    }
}
