package app.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.base.BaseActivity;
import app.core.common.AppInstallUtils;

/**
 * The screen in front, its loading dialog, and keyboard helpers.
 */
public class ActivityUtils {
    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /** Shows the loading dialog of the screen in front. */
    public static void showLoading(String message) {
        if (currentActivity instanceof BaseActivity && AppInstallUtils.isActivityAlive(currentActivity)) {
            ((BaseActivity<?>) currentActivity).showLoading(message);
        }
    }

    /** Hides the loading dialog of the screen in front. */
    public static void dismissLoading() {
        if (currentActivity instanceof BaseActivity) {
            ((BaseActivity<?>) currentActivity).dismissLoading();
        }
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Closes the loading dialog of the screen in front. */
    public static void dismissProgress() {
        if (currentActivity instanceof app.base.BaseActivity) {
            ((app.base.BaseActivity<?>) currentActivity).dismissLoading();
        }
    }
}
