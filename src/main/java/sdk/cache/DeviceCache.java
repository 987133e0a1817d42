package sdk.cache;

import com.lib.sdk.entity.SDBDeviceInfo;

import java.util.HashMap;
import java.util.Map;

import app.data.ByteUtils;

/**
 * The devices known to the app, by serial number.
 */
public class DeviceCache {
    private static final DeviceCache instance = new DeviceCache();
    private final Map<String, DeviceInfoHolder> devices = new HashMap<>();

    public static DeviceCache getInstance() {
        return instance;
    }

    public DeviceInfoHolder getDevice(String devId) {
        return devices.get(devId);
    }

    public void putDevice(SDBDeviceInfo info) {
        devices.put(ByteUtils.bytesToString(info.st_0_Devmac), new DeviceInfoHolder(info));
    }
}
