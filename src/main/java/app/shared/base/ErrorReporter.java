package app.shared.base;

import android.app.Activity;

import app.ui.common.ActivityUtils;
import app.ui.dialog2.ErrorDialog;

import com.xm.annkehome.R;

/**
 * Shows a failed SDK request in the error dialog of the screen in front.
 */
public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    /**
     * what is the reply id, error the SDK's error code, str the reply's text; finish closes the
     * screen with the dialog.
     */
    public void report(int what, int error, String str, boolean finish) {
        Activity activity = ActivityUtils.getCurrentActivity();
        if (activity != null) {
            ErrorDialog.getInstance(activity).setError(activity.getString(R.string.error),
                    error + (str == null ? "" : "(" + str + ")"), finish).showError();
        }
    }
}
