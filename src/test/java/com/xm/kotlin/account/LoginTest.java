/*
 * Drives the sign-in screen under Robolectric against the accounts in accounts.json. It checks
 * that a correct login opens the main screen listing the account's devices with their online
 * states, and that a wrong password shows a toast with the error code and starts nothing. login
 * fills both fields, clicks the button and drains the main looper, because FunSDK posts its
 * replies there. texts turns a view tree into one pipe-separated string that is easy to compare.
 * Both helpers are public static, so other test classes reuse them.
 */
package com.xm.kotlin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xm.annkehome.R;
import com.xm.kotlin.account.login.view.XMLoginActivity;
import com.xm.kotlin.main.XMMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void state() {
        // FunSDK.Init reads this path when the state is first loaded, so it has to be set before
        // any SDK call in this class.
        System.setProperty("funsdk.data", "src/test/resources/state/accounts.json");
    }

    public static XMLoginActivity login(String user, String password) {
        XMLoginActivity activity = Robolectric.setupActivity(XMLoginActivity.class);
        ((EditText) ((ViewGroup) activity.findViewById(R.id.et_user_name)).getChildAt(0)).setText(user);
        ((EditText) ((ViewGroup) activity.findViewById(R.id.et_password)).getChildAt(0)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // Without this drain, the posted SYS_GET_DEV_INFO_BY_USER reply never reaches the activity
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static String texts(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView contributes its text, or its hint only when it is empty and has one; each
            // part ends with "|". An empty field with hint "Password" gives "Password|", and an
            // empty one with no hint gives "|".
            return (text.length() > 0 || text.getHint() == null ? text.getText() : text.getHint()) + "|";
        }
        StringBuilder all = new StringBuilder();
        // Depth-first in child order. A view that is neither a TextView nor a ViewGroup
        // contributes "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void signInShowsTheAccountsDevicesWithTheirStates() {
        Intent next = shadowOf(login("ann", "pw1")).getNextStartedActivity();
        assertEquals(XMMainActivity.class.getName(), next.getComponent().getClassName());

        XMMainActivity main = Robolectric.buildActivity(XMMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rv_dev_list);
        // RecyclerView only binds rows once it is measured and laid out; without a size,
        // getChildCount stays 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        // A row reads name|serial|state, where the state is the arg1 that SysGetDevState replies:
        // 1 for online, 0 for offline.
        assertEquals("Hall|5a6b7c8d9e0f1a2b|在线状态:1|", texts(list.getChildAt(0)));
        assertEquals("Yard|0f1e2d3c4b5a6978|在线状态:0|", texts(list.getChildAt(1)));
    }

    @Test
    public void wrongPasswordShowsTheErrorCode() {
        XMLoginActivity activity = login("ann", "wrong");
        // -604101 is EE_USER_OR_PASSWORD, which SysGetDevList replies when no account matches both
        // the user and the password.
        assertEquals("Login failed:-604101", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
