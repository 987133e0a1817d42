/*
 * Reads a boolean switch from the app's manifest meta-data, treating anything missing as off.
 */
package app.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Build-time switches of the app, read from the manifest's application meta-data.
 */
public class AppConfigs {

    public static boolean isEnabled(Context context, String key) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A key that is absent, or whose value is not a boolean, reads as false.
            return data != null && data.getBoolean(key, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
