/*
 * Presenter contract for the alarm device list. It also receives list item clicks and long clicks,
 * list refresh listener callbacks and SDK results.
 */
package c.k.a.j.devices.view;

import android.widget.AdapterView;

import com.lib.IFunSDKResult;
import com.lib.entity.RemoteDeviceInfo;
import com.mobile.myeye.view.MyListView;

import java.util.List;

public interface DeviceListView extends AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MyListView.RefreshListener, IFunSDKResult {

    List<RemoteDeviceInfo> getDevices();

    void sendCommand(String cmdName, String arg1, String arg2, int timeout);

    void setPairingMode(int mode);

    void requestSystemFunction();

    int getDeviceCount();

}
