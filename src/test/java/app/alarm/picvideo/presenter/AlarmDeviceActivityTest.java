/*
 * Checks the alarm devices screen against the cloud state file set for the class. It signs in,
 * follows the device list's alarm entry and reads each row's texts after a forced layout. The
 * first test follows a row's push settings, its channel cloud list and that list's playback. The
 * second turns off one device's service flag, drops its cached abilities and reloads them through
 * DeviceAbilityLoader, then checks what the view and the shared callback list end up with.
 */
package app.alarm.picvideo.presenter;

import static com.xm.kotlin.account.LoginTest.login;
import static com.xm.kotlin.account.LoginTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.bean.SysDevAbilityInfoBean;
import com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivity;
import com.mobile.myeye.setting.IPCAlarmActivity;
import com.xm.annkehome.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.DeviceManager;
import app.alarm.callback.AbilityView;
import app.callback.DeviceAbilityManager;
import app.core.common.DateUtils;
import app.playback.presenter.PlaybackActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmDeviceActivityTest {
    private static final String LOFT = "3d4e5f6071829304";

    @BeforeClass
    public static void state() {
        // Set once for the class, before any test signs in.
        System.setProperty("funsdk.data", "src/test/resources/state/clouddevices.json");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(RecyclerView list) {
        // A RecyclerView has no child views until it is measured and laid out; 480 wide by 4000
        // tall leaves room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** Signs in, opens the device list and follows its alarm devices entry. */
    private static AlarmDeviceActivity open() {
        login("cara", "pw3");
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        idle();
        devices.findViewById(R.id.tv_alarm_devices).performClick();
        Intent next = shadowOf(devices).getNextStartedActivity();
        // Built from the intent the click started, so its extras reach the screen.
        AlarmDeviceActivity activity = Robolectric.buildActivity(AlarmDeviceActivity.class, next).setup().get();
        idle();
        return activity;
    }

    @Test
    public void showsEachDevicesCloudStateAndItsChannelsExpiry() {
        AlarmDeviceActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_alarm_dev);
        // One row per device, each ending in its cloud status: in normal use with a channel count,
        // expired, or not opened.
        assertEquals(List.of(
                "Shop|Push settings|Alarm messages|1 TR_Channel TR_Cloud_In_Normal_Use|",
                "Barn|Push settings|Alarm messages|TR_Cloud_Expired_Click_To_Renew|",
                "Loft|Push settings|Alarm messages|TR_Cloud_Not_Open|"), rows(list));

        list.getChildAt(1).findViewById(R.id.rl_push_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(IPCAlarmActivity.class.getName(), settings.getComponent().getClassName());
        // The second row's push settings pass that device's serial as the "devId" extra.
        assertEquals("2c3d4e5f60718293", settings.getStringExtra("devId"));

        list.getChildAt(0).findViewById(R.id.rl_alarm_cloud).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ChannelCloudActivity channels = Robolectric.buildActivity(ChannelCloudActivity.class, next).setup().get();
        RecyclerView cloud = channels.findViewById(R.id.rv_channel_cloud);
        assertEquals(List.of(
                "CAM1|TR_Expiration:" + DateUtils.formatTime(4102444800000L) + "|TR_Cloud_In_Normal_Use|TR_Cloud_PlayBack|",
                "CAM2|TR_Expiration:" + DateUtils.formatTime(946684800000L) + "|TR_Cloud_Expired_Click_To_Renew|TR_Renew_Cloud|"),
                rows(cloud));

        // A channel in normal use opens playback.
        cloud.getChildAt(0).findViewById(R.id.tv_playback).performClick();
        Intent playback = shadowOf(channels).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());

        // On an expired channel the playback button toasts cloud_unpaid.
        cloud.getChildAt(1).findViewById(R.id.tv_playback).performClick();
        assertEquals(channels.getString(R.string.cloud_unpaid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedReloadWithoutAServiceDeviceTellsTheScreenAndKeepsNoCallback() {
        AlarmDeviceActivity activity = open();
        // LOFT's service flag is turned off in the SDK's state and LOFT is dropped from the
        // ability cache, so the loader has to ask again.
        FunSDK.device(LOFT).getJSONObject("abilities").put("xmc.service.support", false);
        DeviceAbilityManager.getInstance().abilities.remove(LOFT);
        // Counted before the reload so the test can check afterwards that the callback list is the
        // same size.
        int callbacks = DeviceAbilityManager.getInstance().callbacks.size();
        List<List<SysDevAbilityInfoBean>> told = new ArrayList<>();
        DeviceAbilityLoader loader = new DeviceAbilityLoader(new AbilityView() {
            @Override
            public void onAbilitiesLoaded(List<SysDevAbilityInfoBean> abilities) {
                told.add(abilities);
            }

            @Override
            public Context getContext() {
                return activity;
            }
        }, List.of(DeviceManager.getInstance().getDeviceInfo(LOFT)));
        loader.reload(false);
        idle();
        // The view is told once, even though no device offers the service.
        assertEquals(1, told.size());
        assertEquals(callbacks, DeviceAbilityManager.getInstance().callbacks.size());
    }
}
