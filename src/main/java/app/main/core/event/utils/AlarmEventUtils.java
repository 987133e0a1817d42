package app.main.core.event.utils;

import android.content.Context;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.mobile.myeye.service.push.PushService;

/**
 * Registers this phone for a device's alarm pushes with the push server, or unregisters it. The
 * server's replies go to the given receiver.
 */
public class AlarmEventUtils {
    private final IFunSDKResult receiver;
    private int handle;

    public AlarmEventUtils(Context context, IFunSDKResult receiver) {
        this.receiver = receiver;
    }

    public void registerPush(String devId, String devName, int seq) {
        MpsClient.LinkDevEx(handle(), devId, "", "", devName, "", seq);
    }

    public void unregisterPush(String devId, int seq) {
        MpsClient.UnlinkDev(handle(), devId, seq);
    }

    private int handle() {
        handle = FunSDK.GetId(handle, receiver);
        PushService.userHandle = handle;
        return handle;
    }

    /** The name shown for an alarm event id. */
    public static String getEventName(String eventId) {
        return FunSDK.TS(eventId);
    }

    /**
     * Readies the event names of a device's alarms. They come from the SDK's text table
     * (getEventName), so a device has nothing of its own to load.
     */
    public static void loadDeviceConfig(Context context, String devId, boolean refresh) {
    }
}
