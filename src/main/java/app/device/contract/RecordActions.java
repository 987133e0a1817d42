/*
 * Requests a device screen makes: device info, human detection, time sync, IPC commands and
 * firmware upgrades by network or file, plus FunSDK result callbacks.
 */
package app.device.contract;

import com.lib.IFunSDKResult;

public interface RecordActions extends IFunSDKResult {
    void loadDeviceInfo();

    int getUpgradeStep();

    void requestHumanDetection();

    void stopUpgrade(boolean ipc);

    void setNetUpgradeCheck(boolean on);

    void sendIpcCommand(String command);

    void showSyncTimeDialog();

    void startIpcUpgrade();

    int getUpgradeResult();

    void onDestroy();

    void setUpgradeResult(int result);

    void startUpgradeByFile(String path);

    void startUpgrade();
}
