/*
 * Device operations a presenter offers its screen: JSON config reads and writes, general commands,
 * channel-name requests, online and ready checks, and wifi/elect upload start and stop. Extending
 * the SDK result callback lets the same object receive the replies.
 */
package app.device.contract2;

import com.lib.IFunSDKResult;

public interface DeviceCallback extends IFunSDKResult {
    void getConfigByJson(String devId, String name, int bufferSize, int channel, int timeout, int seq);

    boolean isDeviceOnline(String devId);

    boolean isDeviceReady(String devId);

    void requestChannelNames(String devId);

    void sendGeneralCmd(String devId, int cmd, String cmdName, int bufferSize, int timeout, byte[] data, int seq);

    void setConfigByJson(String devId, String name, String json, int channel, int timeout, int seq);

    void startElectUpload(String devId, int seq);

    void stopElectUpload(String devId, int seq);
}
