package sdk.cache;

import com.lib.sdk.entity.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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

    /** Reads count device records laid back to back, keeps them and returns them in order. */
    public List<SDBDeviceInfo> putDevices(byte[] records, int count) {
        List<SDBDeviceInfo> infos = new ArrayList<>();
        int size = ByteUtils.toBytes(new SDBDeviceInfo()).length;
        for (int i = 0; i < count; i++) {
            SDBDeviceInfo info = new SDBDeviceInfo();
            ByteUtils.fillStruct(info, Arrays.copyOfRange(records, i * size, (i + 1) * size));
            devices.put(ByteUtils.bytesToString(info.st_0_Devmac), new DeviceInfoHolder(info));
            infos.add(info);
        }
        return infos;
    }
}
