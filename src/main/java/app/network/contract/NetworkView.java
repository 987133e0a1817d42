/*
 * View side of the network screen: address and MAC fields, DHCP and automatic DNS switches, a
 * loading indicator, an input lock, and a context that also serves to close the screen.
 */
package app.network.contract;

import android.content.Context;

public interface NetworkView {

    Context getContext();

    boolean isDhcpEnabled();

    void setHostIp(String ipStr);

    void setGateway(String ipStr);

    void setSubnetMask(String ipStr);

    void setMac(String mac);

    void setDhcpEnabled(boolean enabled);

    void setDnsAutoEnabled(boolean enabled);

    void setDnsPrimary(String ipStr);

    void setDnsSecondary(String ipStr);

    void showLoading(boolean show, String tip);

    void setInputEnabled(boolean enabled);
}
