package app.sdk.device.idr.wakeup;

import java.util.HashMap;
import java.util.Map;

/**
 * Wake state of low-power devices, by serial number, as their wake-ups leave it.
 */
public class IdrDevice {
    public static final int AWAKE = 1;
    public static final int WAKE_UP_FAILED = 2;
    public static final Map<String, Integer> wakeStates = new HashMap<>();

    public static boolean isAwake(String sn) {
        return Integer.valueOf(AWAKE).equals(wakeStates.get(sn));
    }

    public static boolean isUnWakeUp(String sn) {
        return Integer.valueOf(WAKE_UP_FAILED).equals(wakeStates.get(sn));
    }
}
