package app.device;

/**
 * Told the result of a device step, such as the password prompt.
 */
public interface DeviceCallback {
    void onResult(int result);
}
