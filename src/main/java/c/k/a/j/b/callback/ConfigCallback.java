/*
 * Receives the decoded network config and the id of an added device.
 */
package c.k.a.j.b.callback;

import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

public interface ConfigCallback {

    void onConfigReceived(SDK_CONFIG_NET_COMMON_V2 config);

    void onDeviceAdded(String deviceId);
}
