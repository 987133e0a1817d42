package app.sdk.device.idr.utils;

/**
 * Device type checks on SDBDeviceInfo.st_7_nType.
 */
public class DeviceTypeUtils {
    /** The type the app gives a device that reports low power (see DeviceAbilityManager.updateLowPower). */
    public static final int LOW_POWER_TYPE = 285409282;

    public static boolean isLowPowerDevice(int nType) {
        return nType == LOW_POWER_TYPE;
    }

    /** Forgets what was learnt of a low-power device's wake state once it is let go. */
    public static void clearDevice(String sn) {
        app.sdk.device.idr.wakeup.IdrDevice.wakeStates.remove(sn);
    }
}
