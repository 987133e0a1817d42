package app.share.contract;

import android.content.Context;

import com.lib.sdk.entity.SDBDeviceInfo;

/**
 * Callback from channel/device actions back to the presenter.
 */
public interface DeviceActionListener {
    void onDeviceSelected(int position);

    void onPlayConfigChanged(boolean playing, int channel, int mode, String deviceId);

    void onAlarmChanged(boolean enabled, int channel);

    void onRecordChanged(boolean enabled, int channel);

    /**
     * Called when modify device name is requested.
     */
    void onModifyDevName(int position);

    /**
     * Called when delete device is requested.
     */
    void onDeleteDevice(int position);

    /**
     * Called when share device is requested.
     *
     * @param device the device to share
     */
    void onShareDevice(SDBDeviceInfo device);

    void onChannelChanged(boolean isOnline, int channel);

    /**
     * Also receives a group position. The adapter calls it from the list icon and from the
     * settings button of an offline device.
     */
    void onDeviceClicked(int position);

    void onToggleAll(boolean isAll);

    void onSwitchChanged(boolean isOn, int channel);

    void onRefresh();

    void onSetPassword(boolean isOpen, String devMac);

    void onPlayStarted(int channel);

    void onChannelEvent(int groupPosition, int channel);

    /**
     * Open settings of device
     *
     * @param devId devId
     */
    void onOpenSettings(String devId);

    /**
     * get the context
     */
    Context getContext();
}
