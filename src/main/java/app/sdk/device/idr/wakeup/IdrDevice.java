/*
 * Tracks the wake state of low-power devices in a static map keyed by serial number. The three
 * checks read the map; wakeUp, destroy and DeviceTypeUtils.clearDevice write to it. An instance
 * wakes one device: wakeUp marks it waking, then on a later turn of the main thread marks it awake
 * or failed from the device manager's online flag and calls back.
 */
package app.sdk.device.idr.wakeup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xm.device.idr.entity.CallBack;

import java.util.HashMap;
import java.util.Map;

import app.DeviceManager;

/**
 * Wake state of low-power devices, by serial number, as their wake-ups leave it; an instance wakes
 * one device.
 */
public class IdrDevice {
    public static final int AWAKE = 1;
    public static final int WAKE_UP_FAILED = 2;
    public static final int WAKING_UP = 3;
    public static final Map<String, Integer> wakeStates = new HashMap<>();

    public static boolean isAwake(String sn) {
        // Comparing against a boxed constant makes a serial number with no entry read as false
        // rather than failing on unboxing.
        return Integer.valueOf(AWAKE).equals(wakeStates.get(sn));
    }

    public static boolean isUnWakeUp(String sn) {
        return Integer.valueOf(WAKE_UP_FAILED).equals(wakeStates.get(sn));
    }

    public static boolean isWakingUp(String sn) {
        return Integer.valueOf(WAKING_UP).equals(wakeStates.get(sn));
    }

    private final String devId;

    public IdrDevice(Context context, int type, String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    /** Wakes the device: it answers once it is online, else the wake-up fails. */
    public void wakeUp(CallBack<Boolean> callback) {
        wakeStates.put(devId, WAKING_UP);
        callback.onStartWakeUp();
        // Posting defers the online check, so onStartWakeUp runs before onSuccess or onFail even
        // when the device is already online.
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean awake = DeviceManager.getInstance().isOnline(devId);
            wakeStates.put(devId, awake ? AWAKE : WAKE_UP_FAILED);
            if (awake) {
                callback.onSuccess(true);
            } else {
                callback.onFail(-1);
            }
        });
    }

    public void destroy() {
        wakeStates.remove(devId);
    }
}
