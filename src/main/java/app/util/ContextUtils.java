package app.util;

import android.app.Activity;
import android.content.Context;

/**
 * Context checks before a dialog is shown.
 */
public class ContextUtils {

    /** False for no context or an activity that is finishing or gone. */
    public static boolean isContextValid(Context context) {
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
        }
        return context != null;
    }
}
