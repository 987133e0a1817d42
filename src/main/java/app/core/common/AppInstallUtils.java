package app.core.common;

/**
 * Install and format helpers.
 */
public class AppInstallUtils {

    /** The title a device's menu shows: its serial number. */
    public static String getDeviceTitle(String sn) {
        return sn;
    }
}
