package app.sdk.manager.data;

import sdk.device.DeviceManager;

/**
 * A request for one device config by name; its callback gets the reply.
 */
public class DataRequest {
    final DeviceManager.ResultCallback callback;
    String key;
    int timeout;

    private DataRequest(DeviceManager.ResultCallback callback) {
        this.callback = callback;
    }

    public static DataRequest create(DeviceManager.ResultCallback callback) {
        return new DataRequest(callback);
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** In milliseconds; -1 waits as long as the SDK does. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
