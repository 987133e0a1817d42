/*
 * Walks the password reset flow end to end: from the sign-in screen to the phone or email screen,
 * then a code, the new-password screen and a sign-in with the new password. FunSDK is initialised
 * before each test from the JSON state named by the funsdk.data property. next follows the intent
 * the last screen started, click idles the main looper so that replies land before the next
 * assertion, and sentCode reads the code from the last FunSDK log line.
 */
package app.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lib.FunSDK;
import com.xm.annkehome.R;
import com.xm.kotlin.account.LoginTest;
import com.xm.kotlin.account.login.view.XMLoginActivity;
import com.xm.kotlin.main.XMMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    @Before
    public void state() {
        // The property is set before Init so that Init reads this file.
        System.setProperty("funsdk.data", "src/test/resources/state/recovery.json");
        FunSDK.Init();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Building the activity from the started intent keeps its extras for the new screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void enter(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone reset screen, opened from the sign-in screen's entry. */
    static PhoneResetActivity phoneScreen() {
        XMLoginActivity login = Robolectric.setupActivity(XMLoginActivity.class);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        return next(login, PhoneResetActivity.class);
    }

    /** The last reset code the stand-in generated, as it logs it. */
    static String sentCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FunSDK");
        String msg = logs.get(logs.size() - 1).msg;
        // Takes the text after the last space: a log line ending " 123456" gives "123456".
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    /** Verifies the sent code, sets the new password and signs in with it. */
    static void verifySetPasswordAndSignIn(Activity codeScreen, String password) {
        enter(codeScreen, R.id.et_code, sentCode());
        click(codeScreen, R.id.btn_verify);
        PasswordResetActivity passwordScreen = next(codeScreen, PasswordResetActivity.class);
        enter(passwordScreen, R.id.et_new_password, password);
        click(passwordScreen, R.id.btn_save);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertEquals(XMLoginActivity.class.getName(),
                shadowOf(passwordScreen).getNextStartedActivity().getComponent().getClassName());
        // Only the new password is tried; reaching the main screen shows it was accepted.
        Intent main = shadowOf(LoginTest.login("cara", password)).getNextStartedActivity();
        assertEquals(XMMainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void phoneCodeSetsANewPasswordToSignInWith() {
        PhoneResetActivity screen = phoneScreen();
        assertEquals("+1", ((Spinner) screen.findViewById(R.id.sp_country)).getSelectedItem());
        enter(screen, R.id.et_account, "5551234567");
        click(screen, R.id.btn_send_code);
        assertEquals("Code sent", ShadowToast.getTextOfLatestToast());
        verifySetPasswordAndSignIn(screen, "new2");
    }

    @Test
    public void emailCodeSetsANewPasswordToSignInWith() {
        PhoneResetActivity phone = phoneScreen();
        click(phone, R.id.tv_by_email);
        // The email screen is reached from the phone screen's link, not from the sign-in screen.
        EmailResetActivity screen = next(phone, EmailResetActivity.class);
        enter(screen, R.id.et_account, "cara@example.com");
        click(screen, R.id.btn_send_code);
        verifySetPasswordAndSignIn(screen, "new3");
    }

    @Test
    public void unknownNumberAndWrongCodeFail() {
        PhoneResetActivity screen = phoneScreen();
        enter(screen, R.id.et_account, "5550000000");
        click(screen, R.id.btn_send_code);
        // An unknown number shows the SDK's error name in the error dialog rather than in a toast.
        assertEquals("EE_ACCOUNT_PHONE_NOT_EXSIT",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error_info_tv)).getText().toString());

        enter(screen, R.id.et_account, "5551234567");
        click(screen, R.id.btn_send_code);
        // Prefixing "x" keeps the sent code but makes the entry wrong.
        enter(screen, R.id.et_code, "x" + sentCode());
        click(screen, R.id.btn_verify);
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
