/*
 * Reports the pairing outcome, the paired device's config and the id of the added device.
 */
package c.k.a.j.b.callback;

import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

public interface PairingCallback {

    void onPairingFinished(boolean success);

    void onDeviceAdded(String deviceId);

    void onPairedDeviceConfig(SDK_CONFIG_NET_COMMON_V2 config);
}
