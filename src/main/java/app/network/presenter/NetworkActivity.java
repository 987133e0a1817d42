/*
 * Binds the wired-network screen to a NetworkPresenter. onCreate finds the views and asks the
 * presenter to load the config, and the presenter fills the views back through the NetworkView
 * setters. Clicks act only once the presenter holds both the DHCP list and the DNS bean. The
 * inputEnabled flag and the DNS-auto switch together decide whether the DNS fields can be edited,
 * and that is worked out again whenever either changes.
 */
package app.network.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import app.address.IpFormatter;
import app.base.BaseActivity;
import app.base.DeviceController;
import app.network.contract.NetworkContract;
import app.network.contract.NetworkView;

/**
 * The wired network settings of DeviceManager's current device: its addresses, DHCP on or off (saved
 * at once) and its DNS servers, by hand or from DHCP (saved with the save button).
 */
public class NetworkActivity extends BaseActivity<DeviceController> implements NetworkView, View.OnClickListener {
    public NetworkContract networkPresenter;
    private TextView hostIp, gateway, subnetMask, mac;
    private CompoundButton dhcp, dnsAuto;
    private EditText dnsPrimary, dnsSecondary;
    /**
     * Last value given to setInputEnabled, kept so a DNS-auto change can apply it again without
     * knowing whether a request is out.
     */
    private boolean inputEnabled;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
        XTitleBar<?> titleBar = findViewById(R.id.network_title);
        titleBar.setTitleText(getString(R.string.wired_network));
        titleBar.setLeftClick(this);
        hostIp = findViewById(R.id.tv_host_ip);
        gateway = findViewById(R.id.tv_gateway);
        subnetMask = findViewById(R.id.tv_subnet_mask);
        mac = findViewById(R.id.tv_mac);
        dhcp = findViewById(R.id.sw_dhcp);
        dnsAuto = findViewById(R.id.sw_dns_auto);
        dnsPrimary = findViewById(R.id.et_dns_primary);
        dnsSecondary = findViewById(R.id.et_dns_secondary);
        dhcp.setOnClickListener(this);
        dnsAuto.setOnClickListener(this);
        findViewById(R.id.btn_network_save).setOnClickListener(this);
        networkPresenter = new NetworkPresenter(this);
        // The load comes last because its replies call the view setters, which use every view
        // found above.
        networkPresenter.loadNetConfig();
    }

    @Override
    public void onClick(View v) {
        // Until the load has filled both the DHCP list and the DNS bean there is nothing to edit,
        // so clicks are ignored.
        if (networkPresenter.getDhcpList() == null || networkPresenter.getDns() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.sw_dhcp:
                // Only the first DHCP entry changes, taking the switch's new checked state, and it
                // is saved at once rather than with the save button.
                networkPresenter.getDhcpList().get(0).setEnable(dhcp.isChecked());
                networkPresenter.saveDhcp();
                break;
            case R.id.sw_dns_auto:
                // Applies the stored flag again so the fields lock or unlock with the new switch
                // state; with inputEnabled true, turning DNS-auto on disables both fields.
                setInputEnabled(inputEnabled);
                break;
            case R.id.btn_network_save:
                // With DNS-auto on, the bean keeps its addresses and is saved unchanged; otherwise
                // both typed addresses are converted with IpFormatter.toHex before the save.
                if (!dnsAuto.isChecked()) {
                    networkPresenter.getDns().setAddress(IpFormatter.toHex(dnsPrimary.getText().toString()));
                    networkPresenter.getDns().setSpareAddress(IpFormatter.toHex(dnsSecondary.getText().toString()));
                }
                networkPresenter.saveDns();
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isDhcpEnabled() {
        return dhcp.isChecked();
    }

    @Override
    public void setHostIp(String ipStr) {
        hostIp.setText(getString(R.string.host_ip, ipStr));
    }

    @Override
    public void setGateway(String ipStr) {
        gateway.setText(getString(R.string.gateway, ipStr));
    }

    @Override
    public void setSubnetMask(String ipStr) {
        subnetMask.setText(getString(R.string.subnet_mask, ipStr));
    }

    @Override
    public void setMac(String mac) {
        this.mac.setText(getString(R.string.mac_address, mac));
    }

    @Override
    public void setDhcpEnabled(boolean enabled) {
        dhcp.setChecked(enabled);
    }

    /** DNS from DHCP: the DNS fields can't be edited then. */
    @Override
    public void setDnsAutoEnabled(boolean enabled) {
        dnsAuto.setChecked(enabled);
        // Runs after the switch is set, since setInputEnabled reads dnsAuto to decide.
        setInputEnabled(inputEnabled);
    }

    @Override
    public void setDnsPrimary(String ipStr) {
        dnsPrimary.setText(ipStr);
    }

    @Override
    public void setDnsSecondary(String ipStr) {
        dnsSecondary.setText(ipStr);
    }

    @Override
    public void showLoading(boolean show, String tip) {
        if (show) {
            showLoading(tip);
        } else {
            dismissLoading();
            // Hiding the loading indicator means the request is done, so input is allowed again,
            // still subject to DNS-auto.
            setInputEnabled(true);
        }
    }

    /** The DNS fields take input only when enabled (no request is out) and the DNS is not from DHCP. */
    @Override
    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        dnsPrimary.setEnabled(enabled && !dnsAuto.isChecked());
        dnsSecondary.setEnabled(enabled && !dnsAuto.isChecked());
    }
}
