/*
 * Presenter for the device network screen. loadNetConfig starts a read chain that OnFunSDKResult
 * continues: each successful reply requests the next config and then fills the view. The parsed
 * NetCommon, DHCP list and NetDns are kept in fields, and the getters return those same objects,
 * so edits made through them are what saveDhcp and saveDns serialize. A successful DNS save goes
 * on to write NetCommon, and that final success closes the activity. A single HandleConfigData
 * serves every parse and every serialization.
 */
package app.network.presenter;

import android.app.Activity;
import android.os.Message;

import app.address.IpFormatter;
import app.DeviceManager;
import app.network.contract.NetworkContract;
import app.network.contract.NetworkView;
import app.data.ByteUtils;
import app.shared.base.ErrorReporter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.bean.NetCommon;
import com.lib.bean.NetDhcp;
import com.lib.bean.NetDns;

import java.util.ArrayList;

public class NetworkPresenter implements NetworkContract {

    public int handleId = 0xFF00FF;

    /**
     * Shared by every request and reply; getObj returns whatever the most recent getDataObj
     * parsed.
     */
    public HandleConfigData<Object> configData;

    public NetworkView view;

    /**
     * Null until the NetCommon reply is parsed; the NetDNS save success writes this object back.
     */
    public NetCommon netCommon;

    /**
     * Null until the NetDHCP reply is parsed, so saveDhcp needs the load chain to have reached
     * this step.
     */
    public ArrayList<NetDhcp> dhcpList;

    public NetDns dns;

    public NetworkPresenter(NetworkView view) {
        this.view = view;
        handleId = FunSDK.GetId(handleId, this);
        configData = new HandleConfigData<>();
    }

    @Override
    public void loadNetConfig() {
        view.showLoading(true, FunSDK.TS("Loading_Cfg2"));
        view.setInputEnabled(false);
        FunSDK.DevGetConfigByJson(handleId, DeviceManager.getInstance().curDevId, "NetWork.NetCommon",
                4096, -1, 5000, 0);
    }

    @Override
    public void saveDhcp() {
        view.showLoading(true, FunSDK.TS("Waiting2"));
        view.setInputEnabled(false);
        // Serializes the list returned by getDhcpList, including any edits made to it; success or
        // failure comes back under 5129.
        String s = configData.getSendData("NetWork.NetDHCP", dhcpList);
        FunSDK.DevSetConfigByJson(handleId, DeviceManager.getInstance().curDevId, "NetWork.NetDHCP",
                s, -1, 5000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128:
                // Configs are read in a chain: NetCommon, then NetDHCP, then NetDNS
                if (msg.arg1 < 0) {
                    // A failure at any stage ends the chain, because only a successful reply
                    // requests the next config.
                    view.showLoading(false, "");
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    if (msgContent.pData != null && msgContent.pData.length > 0) {
                        if (msgContent.str.equals("NetWork.NetCommon")) {
                            // The next config is requested before this payload is parsed, so the
                            // chain continues even when parsing fails.
                            FunSDK.DevGetConfigByJson(handleId, DeviceManager.getInstance().curDevId,
                                    "NetWork.NetDHCP", 4096,
                                    -1, 5000, 0);
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), NetCommon.class)) {
                                netCommon = (NetCommon) configData.getObj();
                                view.setHostIp(IpFormatter.format(netCommon.getHostIp()));
                                view.setGateway(IpFormatter.format(netCommon.getGateWay()));
                                view.setSubnetMask(IpFormatter.format(netCommon.getSubMask()));
                                view.setMac(netCommon.getMAC());
                            }
                        } else if (msgContent.str.equals("NetWork.NetDHCP")) {
                            FunSDK.DevGetConfigByJson(handleId, DeviceManager.getInstance().curDevId,
                                    "NetWork.NetDNS", 4096,
                                    -1, 5000, 0);
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), NetDhcp.class)) {
                                dhcpList = (ArrayList<NetDhcp>) configData.getObj();
                                // The first DHCP entry drives both switches: automatic DNS is
                                // shown as on exactly when DHCP is.
                                view.setDhcpEnabled(dhcpList.get(0).isEnable());
                                view.setDnsAutoEnabled(dhcpList.get(0).isEnable());
                            }
                        } else if (msgContent.str.equals("NetWork.NetDNS")) {
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), NetDns.class)) {
                                dns = (NetDns) configData.getObj();
                                view.setDnsPrimary(IpFormatter.format(dns.getAddress()));
                                view.setDnsSecondary(IpFormatter.format(dns.getSpareAddress()));
                            }
                            // Loading ends only at the last link, NetDNS, or at a failure.
                            view.showLoading(false, "");
                        }
                    }
                }
                break;
            case 5129:
                if (msg.arg1 < 0) {
                    view.showLoading(false, "");
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                    // Saving DHCP failed: revert the switches
                    if (msgContent.str.equals("NetWork.NetDHCP")) {
                        view.setDhcpEnabled(!view.isDhcpEnabled());
                        // Reads the switch just restored, so automatic DNS again matches DHCP.
                        view.setDnsAutoEnabled(view.isDhcpEnabled());
                    }
                } else {
                    if (msgContent.pData != null && msgContent.pData.length > 0) {
                        if (msgContent.str.equals("NetWork.NetDHCP")) {
                            // After a successful DHCP save, automatic DNS follows the DHCP switch
                            // that was saved.
                            view.setDnsAutoEnabled(view.isDhcpEnabled());
                            view.showLoading(false, "");
                        } else if (msgContent.str.equals("NetWork.NetDNS")) {
                            // Saving DNS continues by writing the NetCommon kept since loading, so
                            // both go out in a single user action.
                            String s = configData.getSendData("NetWork.NetCommon", netCommon);
                            FunSDK.DevSetConfigByJson(handleId, DeviceManager.getInstance().curDevId, "NetWork.NetCommon",
                                    s, -1, 5000, 0);
                        } else if (msgContent.str.equals("NetWork.NetCommon")) {
                            // The view's context must be an Activity, because this cast closes the
                            // screen once the final write succeeds.
                            view.showLoading(false, "");
                            ((Activity) view.getContext()).finish();
                        }
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public NetDns getDns() {
        return dns;
    }

    @Override
    public ArrayList<NetDhcp> getDhcpList() {
        return dhcpList;
    }

    @Override
    public NetCommon getNetCommon() {
        return netCommon;
    }

    @Override
    public void saveDns() {
        view.showLoading(true, FunSDK.TS("Waiting2"));
        view.setInputEnabled(false);
        // Needs dns loaded by the chain; a successful reply starts the NetCommon write above.
        String s = configData.getSendData("NetWork.NetDNS", dns);
        FunSDK.DevSetConfigByJson(handleId, DeviceManager.getInstance().curDevId,
                "NetWork.NetDNS", s, -1, 5000, 0);
    }
}
