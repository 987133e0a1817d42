/*
 * Network settings actions: loading, saving DHCP or DNS, and getters that hand out the loaded
 * config objects for editing.
 */
package app.network.contract;

import com.lib.IFunSDKResult;
import com.lib.bean.NetCommon;
import com.lib.bean.NetDhcp;
import com.lib.bean.NetDns;

import java.util.ArrayList;

public interface NetworkContract extends IFunSDKResult {

    void loadNetConfig();

    void saveDhcp();

    NetDns getDns();

    ArrayList<NetDhcp> getDhcpList();

    NetCommon getNetCommon();

    void saveDns();
}
