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

    /** A date text in the pattern given to a date; null when the text does not match it. */
    public static java.util.Date parseDate(String text, String pattern) {
        try {
            return new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH).parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    public static String format(String pattern, java.util.Date date) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH).format(date);
    }

    public static int dpToPx(float dp, android.content.Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A size in bytes as "512 B", "1.5 KB" or "2.0 MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        return size < 1024 * 1024 ? String.format(java.util.Locale.ENGLISH, "%.1f KB", size / 1024f)
                : String.format(java.util.Locale.ENGLISH, "%.1f MB", size / 1024f / 1024f);
    }
}
