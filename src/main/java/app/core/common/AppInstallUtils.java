package app.core.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about this installation of the app.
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
}
