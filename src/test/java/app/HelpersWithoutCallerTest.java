/*
 * Each test builds one helper on its own, in Robolectric's application context or a freshly set-up
 * Activity, uses it as a caller would and checks the visible result. The tests share nothing
 * except the main looper, which the timing test idles by hand after real sleeps so that posted
 * work runs. The ringtone test reads a private Ringtone field by reflection, and the dialog tests
 * find views through the latest AlertDialog or through the dialog's own fields.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xm.annkehome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.autohide.AutoHideManager;
import app.blur.RingtoneHelper;
import app.layout.Region;
import app.screen.receiver.impl.ScreenStateReceiver;
import app.stub.StubHolder;
import app.ui.dialog.MessageDialog;
import app.ui.dialog2.CalendarDialog2;
import c.k.a.g.ViewHolder;

/** The first commit's public helpers that nothing in the app calls yet: what each one does. */
@RunWith(RobolectricTestRunner.class)
public class HelpersWithoutCallerTest {

    @Test
    public void defaultRingtoneIsTheOneSetAndLoops() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Before any ringtone is set in Settings, the helper returns null.
        assertNull(RingtoneHelper.getDefaultRingtone(context));

        Uri bell = Uri.parse("content://media/internal/audio/media/7");
        // Gives the shadow MediaPlayer a 1000 ms duration for this uri so the ringtone's player
        // can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, bell), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE, bell.toString());
        Ringtone ringtone = RingtoneHelper.getDefaultRingtone(context);
        assertEquals(bell, ringtone.getUri());

        RingtoneHelper.setRingtoneLooping(ringtone, true);
        // Looping is read from the Ringtone's own MediaPlayer through its private field.
        Field player = Ringtone.class.getDeclaredField("mLocalPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(ringtone)).isLooping());
    }

    @Test
    public void viewHolderIsReusedWithItsView() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        ViewHolder holder = ViewHolder.obtain(context, null, parent, R.layout.item_view_help, 2);
        assertEquals(2, holder.position);
        holder.setText(R.id.tv_text, "Desk");
        assertEquals("Desk", ((TextView) holder.getItemView().findViewById(R.id.tv_text)).getText().toString());

        // Passing the holder's own item view back returns that same holder, updated to position 4,
        // instead of inflating a new one.
        ViewHolder reused = ViewHolder.obtain(context, holder.getItemView(), parent, R.layout.item_view_help, 4);
        assertSame(holder, reused);
        assertEquals(4, reused.position);
    }

    @Test
    public void autoHideKeepsViewsWhileDisabledAndHidesThemAfterTheSetDelay() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        AutoHideManager manager = new AutoHideManager();
        manager.addView(view);
        manager.setDelay(1);
        manager.show();
        manager.setEnabled(false);
        // A real sleep past the delay, followed by idling the main looper, runs whatever the
        // manager posted; while disabled, the manager leaves the view visible.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());

        manager.setEnabled(true);
        manager.show();
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void regionsAreEqualOnlyWithTheSameFlags() {
        assertEquals(new Region(1, 2, 3, 4, 0), new Region(1, 2, 3, 4, 0));
        // The same first four values with a different fifth make the regions unequal.
        assertFalse(new Region(1, 2, 3, 4, 0).equals(new Region(1, 2, 3, 4, 1)));
    }

    @Test
    public void firstPageSelectedMeansScreenOn() {
        List<Boolean> states = new ArrayList<>();
        ScreenStateReceiver receiver = new ScreenStateReceiver(states::add);
        // Page 0 reports true and page 2 reports false, in call order.
        receiver.onPageSelected(0);
        receiver.onPageSelected(2);
        assertEquals(List.of(true, false), states);
    }

    @Test(expected = NullPointerException.class)
    public void stubHolderCrashes() {
        new StubHolder().crash();
    }

    @Test
    public void messageDialogShowsTheDividerOnceBothButtonsAreSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialog dialog = new MessageDialog(activity).setMessage("Gone offline").setPositiveButton("OK", null);
        // The dialog is found as the latest AlertDialog, with no show() call in the test.
        View divider = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.iv_dialog_divider);
        assertEquals("Gone offline", dialog.getMessage());
        // With only the positive button set, the divider stays hidden.
        assertEquals(View.GONE, divider.getVisibility());
        dialog.setNegativeButton("Cancel", null);
        assertEquals(View.VISIBLE, divider.getVisibility());
    }

    @Test
    public void calendarDialogArrowsStepOneMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar march = Calendar.getInstance();
        march.set(2024, Calendar.MARCH, 10);
        CalendarDialog2 dialog = new CalendarDialog2(activity, march, "h264", 0, 0, false, 0);
        dialog.showDialog();
        assertEquals("2024-03", dialog.dateText.getText().toString());
        // One right click moves the heading a month on; two left clicks then move it two months
        // back, ending a month before the start.
        dialog.rightArrow.performClick();
        assertEquals("2024-04", dialog.dateText.getText().toString());
        dialog.leftArrow.performClick();
        dialog.leftArrow.performClick();
        assertEquals("2024-02", dialog.dateText.getText().toString());
    }
}
