package app.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Install and format helpers.
 */
public class AppInstallUtils {

    /** When the app was first installed, in milliseconds; 0 when unknown. */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The title a device's menu shows: its serial number. */
    public static String getDeviceTitle(String sn) {
        return sn;
    }

    /** Whether the activity can still show a window. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Whether phone follows a country's phone number rule (a regular expression). */
    public static boolean matchesPhoneRule(String phone, String rule) {
        return phone != null && phone.matches(rule);
    }

    /** Whether phone looks like a phone number: an optional "+" and 5 to 15 digits. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("\\+?[0-9]{5,15}");
    }

    /** Whether text is a whole number of digits. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
