package app.welcome.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mobile.myeye.mainpage.maindevlist.view.DeviceListActivity;
import com.xm.annkehome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void countdownEndsOnTheDeviceList() throws InterruptedException {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        Intent next = null;
        boolean counted = false;
        for (int i = 0; i < 120 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            counted |= ((TextView) activity.findViewById(R.id.tv_countdown)).getText().toString().equals("3 s");
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(counted);
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
