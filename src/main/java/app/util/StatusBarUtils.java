/*
 * Static helpers for a window's status bar: light or dark icons, a transparent bar drawn over
 * content, a color from a resource, and fitting content back below the bar. setTranslucent and
 * applyStyle go together: the first lets the layout reach under the bar, the second moves the
 * content's first child back out.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling for a screen.
 */
public class StatusBarUtils {

    /** Dark status bar icons on a light screen, or light ones. */
    public static void setLightMode(Activity activity, boolean light) {
        setLightMode(activity.getWindow(), light);
    }

    public static void setLightMode(Window window, boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; every other visibility flag is kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // ORing into the current flags keeps any already set, such as the light status bar.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setColor(Activity activity, int colorRes) {
        setColor(activity.getWindow(), colorRes);
    }

    public static void setColor(Window window, int colorRes) {
        window.setStatusBarColor(window.getContext().getResources().getColor(colorRes));
    }

    /** Keeps the content below the translucent status bar. */
    public static void applyStyle(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            // Only the first child of the content frame changes; with no child, nothing happens.
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }
}
