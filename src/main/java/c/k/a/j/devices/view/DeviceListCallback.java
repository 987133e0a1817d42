/*
 * Callback interface for the alarm device list view. The presenter calls it to show devices,
 * waiting and progress indicators, rate-limit notices, rename dialogs and menus.
 */
package c.k.a.j.devices.view;

import android.content.Context;

import com.lib.entity.RemoteDeviceInfo;

import java.util.List;

public interface DeviceListCallback {

    Context getContext();

    void showDeviceMenu(int position);

    void showDevices(List<RemoteDeviceInfo> devices);

    void showWaiting(boolean visible, String message);

    void setProgressVisible(boolean visible);

    void showTooFrequent();

    void showRenameDialog(int position);

    void prepareLoading();
}
