package app.core.common;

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
}
