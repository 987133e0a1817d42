package app.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size of the current display, read once per screen.
 */
public class DisplayUtils {
    /** Width in dp that the layouts are drawn for. */
    public static final float DESIGN_WIDTH_DP = 360f;
    public static int screenWidth;
    public static int screenHeight;
    public static float density = 1f;

    public static int getDisplayMode(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }
}
