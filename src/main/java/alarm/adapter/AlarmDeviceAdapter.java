/*
 * Lists the devices that may push alarms, one row each, with the device name, an online or offline
 * icon that sets multi-channel devices apart, and a cloud-service status row. setDevices filters
 * and stores the rows, and setAbilities supplies ability beans that are matched to rows by serial
 * number. onCreateViewHolder reloads the cached channel-name map each time a row view is created.
 * Each bind sets click listeners on three row areas that report to the DeviceAbilityClickListener,
 * then runs bindDeviceIcon and bindCloudService. The cloud binding also writes a per-serial
 * boolean to AppPrefs that records whether the device reports cloud support.
 */
package alarm.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.callback.DeviceAbilityClickListener;
import app.data.ByteUtils;
import app.core.main.utils.AlarmEventText;
import app.util.AppPrefs;
import app.core.main.utils.CacheStore;
import app.core.main.ui.ViewUtils;

import com.lib.FunSDK;
import com.lib.bean.SysDevAbilityInfoBean;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.lib.sdk.entity.SDK_ChannelNameConfigAll;
import com.xm.annkehome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmDeviceAdapter extends RecyclerView.Adapter<AlarmDeviceAdapter.DeviceHolder> {
    /**
     * Created empty and refilled in place by setDevices, so the adapter keeps its own list rather
     * than the caller's.
     */
    public List<SDBDeviceInfo> devices = new ArrayList<>();
    /**
     * Stays null until setAbilities is called; a bean belongs to a row when its getDevId equals
     * the row's serial.
     */
    public List<SysDevAbilityInfoBean> abilities;
    /**
     * Keyed by the device MAC converted to a string; may be null when the cache holds nothing.
     */
    public HashMap<String, SDK_ChannelNameConfigAll> channelConfigs;
    public DeviceAbilityClickListener deviceListener;
    public Context context;

    public AlarmDeviceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Hides the cloud row when there are no abilities, when the serial fails
     * AlarmEventText.isDevSn, or when no bean matches. The loop never breaks, so if several beans
     * share the serial, the last one sets the final state.
     */
    public final void bindCloudService(DeviceHolder holder, SDBDeviceInfo info) {
        if (abilities != null && abilities.size() > 0 && AlarmEventText.isDevSn(info.getSN())) {
            boolean haveCloudAbility = false;
            for (int i = 0; i < abilities.size(); i++) {
                SysDevAbilityInfoBean sysdevInfoBean = abilities.get(i);
                if (info.getSN().equals(sysdevInfoBean.getDevId())) {
                    haveCloudAbility = true;
                    Resources resources = holder.itemView.getContext().getResources();
                    // The row is shown only for devices that are not shared and whose ability
                    // reports "xmc.service.support"; the per-serial preference is set true in that
                    // case.
                    if (sysdevInfoBean.isConfigSupport("xmc.service.support") && !info.isSharedDev()) {
                        AppPrefs.getInstance(this.context).putBoolean("support_cloud_service_alarm_message" + info.getSN(), true);
                        holder.cloudLayout.setVisibility(View.VISIBLE);
                        String expirationTime = null;
                        // The expiry config is used only when it is a String; any other type
                        // leaves expirationTime null, so the enable and normal flags below decide
                        // the text.
                        if (sysdevInfoBean.getConfig("xmc.css.vid.expirationtime.channels") instanceof String) {
                            expirationTime = (String) sysdevInfoBean.getConfig("xmc.css.vid.expirationtime.channels");
                        }
                        int activeChannelCount = 0;
                        if (expirationTime != null) {
                            // The config holds one expiry per channel, separated by underscores,
                            // compared in seconds with the current time. Example: "1700000000_0"
                            // at now = 1690000000 s gives one active channel, so the text becomes
                            // "1 " plus the Channel and normal-use texts, shown in green.
                            String[] channelExpirations = expirationTime.split("_");
                            try {
                                for (int j = 0; j < channelExpirations.length; j++) {
                                    long timeLong = Long.parseLong(channelExpirations[j]);
                                    if (timeLong > 0L) {
                                        if (timeLong > System.currentTimeMillis() / 1000L) {
                                            activeChannelCount++;
                                        }
                                    }
                                }
                                if (activeChannelCount != 0) {
                                    expirationTime = activeChannelCount + " " + FunSDK.TS("TR_Channel") + " " + FunSDK.TS("TR_Cloud_In_Normal_Use");
                                    holder.cloudStateText.setTextColor(resources.getColor(R.color.color_6fd26b));
                                } else {
                                    activeChannelCount = 0;
                                    for (int j = 0; j < channelExpirations.length; j++) {
                                        long timeLong = Long.parseLong(channelExpirations[j]);
                                        if (timeLong > 0L) {
                                            activeChannelCount++;
                                        }
                                    }
                                    if (activeChannelCount > 0) {
                                        holder.cloudStateText.setTextColor(resources.getColor(R.color.red));
                                        expirationTime = FunSDK.TS("TR_Cloud_Expired_Click_To_Renew");
                                    } else {
                                        expirationTime = null;
                                    }
                                }

                            } catch (Exception e) {
                                expirationTime = FunSDK.TS("Data_exception");
                                holder.cloudStateText.setTextColor(resources.getColor(R.color.red));
                            }
                        }
                        // Fallback when there is no usable expiry: the enable flag off shows gray
                        // not-open text; enable and normal both on shows green normal use; enable
                        // on with normal off shows red renew text.
                        if (expirationTime == null) {
                            if (sysdevInfoBean.isConfigSupport("xmc.css.vid.enable")) {
                                if (sysdevInfoBean.isConfigSupport("xmc.css.vid.normal")) {
                                    expirationTime = FunSDK.TS("TR_Cloud_In_Normal_Use");
                                    holder.cloudStateText.setTextColor(resources.getColor(R.color.color_6fd26b));
                                } else {
                                    expirationTime = FunSDK.TS("TR_Cloud_Expired_Click_To_Renew");
                                    holder.cloudStateText.setTextColor(resources.getColor(R.color.red));
                                }
                            } else {
                                expirationTime = FunSDK.TS("TR_Cloud_Not_Open");
                                holder.cloudStateText.setTextColor(resources.getColor(R.color.gray));
                            }
                        }
                        holder.cloudStateText.setText(expirationTime);
                    } else {
                        // Shared devices keep whatever preference value was stored before; only
                        // devices that are not shared get false here.
                        if (!info.isSharedDev()) {
                            AppPrefs.getInstance(this.context).putBoolean("support_cloud_service_alarm_message" + info.getSN(), false);
                        }
                        holder.cloudLayout.setVisibility(View.GONE);
                    }
                }
            }
            // Covers the case where abilities exist but none of them matches this serial.
            if (!haveCloudAbility) {
                holder.cloudLayout.setVisibility(View.GONE);
            }
        } else {
            holder.cloudLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A device counts as multi-channel when the preference "is_nvr_or_dvr" plus its MAC string is
     * true, or else when its cached channel config has nChnCount above 1. That result and isOnline
     * together pick one of four drawables.
     */
    public final void bindDeviceIcon(DeviceHolder holder, SDBDeviceInfo info) {
        boolean multipleChannel = AppPrefs.getInstance(context).getBoolean("is_nvr_or_dvr" + ByteUtils.bytesToString(info.st_0_Devmac), false);
        // The cache is read only when the preference is false; a missing entry or a count of 1
        // keeps the single-channel icon.
        if (!multipleChannel && channelConfigs != null && channelConfigs.get(ByteUtils.bytesToString(info.st_0_Devmac)) != null) {
            multipleChannel = channelConfigs.get(ByteUtils.bytesToString(info.st_0_Devmac)).nChnCount > 1;
        }
        if (info.isOnline) {
            if (multipleChannel) {
                holder.icon.setImageResource(R.drawable.alarm_dev_nvr_online);
            } else {
                holder.icon.setImageResource(R.drawable.alarm_dev_ipc_online);
            }
        } else {
            if (multipleChannel) {
                holder.icon.setImageResource(R.drawable.alarm_dev_nvr_offline);
            } else {
                holder.icon.setImageResource(R.drawable.alarm_dev_ipc_offline);
            }
        }
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        SDBDeviceInfo device = devices.get(position);
        if (device != null) {
            holder.deviceName.setText(device.getDeviceName());
            // Listeners are set again on every bind and replace those left on a recycled row. The
            // cloud click forwards the first matching bean, because the loop breaks on the first
            // match.
            holder.cloudLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (abilities != null && abilities.size() > 0 && AlarmEventText.isDevSn(device.getSN())) {
                        for (int i = 0; i < abilities.size(); i++) {
                            SysDevAbilityInfoBean sysdevInfoBean = abilities.get(i);
                            if (device.getSN().equals(sysdevInfoBean.getDevId())) {
                                if (deviceListener != null) {
                                    deviceListener.onCloudClick(v, device.getSN(), position, sysdevInfoBean);
                                }
                                break;
                            }
                        }
                    }
                }
            });
            holder.pushSettingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the list again at click time at the position captured when the row was
                    // bound.
                    SDBDeviceInfo info = devices.get(position);
                    if (deviceListener != null && info != null) {
                        // The push-setting callback receives the MAC string, not the serial.
                        deviceListener.onPushSettingClick(v, ByteUtils.bytesToString(info.st_0_Devmac), position);
                    }
                }
            });
            holder.messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDBDeviceInfo info = devices.get(position);
                    // The support flag comes from the last bean whose id matches the serial; it
                    // stays false when abilities are missing or none matches.
                    boolean support = false;
                    if (abilities != null && abilities.size() > 0 && AlarmEventText.isDevSn(info.getSN())) {
                        for (int i = 0; i < abilities.size(); i++) {
                            SysDevAbilityInfoBean sysDevAbilityInfoBean = abilities.get(i);
                            if (info.getSN().equals(sysDevAbilityInfoBean.getDevId())) {
                                support = sysDevAbilityInfoBean.isConfigSupport("xmc.service.support");
                            }
                        }
                    }
                    if (deviceListener != null && info != null) {
                        deviceListener.onMessageClick(v, ByteUtils.bytesToString(info.st_0_Devmac), position, support);
                    }
                }
            });
            // Icon and cloud state are bound only for non-null devices; a null entry leaves the
            // recycled row's views as they were.
            bindDeviceIcon(holder, device);
            bindCloudService(holder, device);
        }

    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_alarm_dev_list, parent, false);
        ViewUtils.adaptLayout(viewGroup);
        // Reloaded from CacheStore under "ChannelFile" each time a row view is created, so cache
        // changes reach rows created later.
        channelConfigs = (HashMap<String, SDK_ChannelNameConfigAll>) CacheStore.get(parent.getContext(), "ChannelFile");
        return new DeviceHolder(viewGroup);
    }

    public void setAbilities(List<SysDevAbilityInfoBean> abilities) {
        this.abilities = abilities;
        // Rebinds every row so that the cloud rows reflect the new abilities.
        notifyDataSetChanged();
    }

    public void setDevices(List<SDBDeviceInfo> devices) {
        // Clears first, so null or empty input leaves an empty list.
        this.devices.clear();
        //只显示有告警权限的设备
        if (devices != null && devices.size() > 0) {
            for (SDBDeviceInfo deviceInfo : devices) {
                if (deviceInfo.hasPermissionAlarmPush()) {
                    this.devices.add(deviceInfo);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setDeviceListener(DeviceAbilityClickListener listener) {
        this.deviceListener = listener;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    /**
     * Looks up the six row views once for each inflated row, so binds do not search the view tree
     * again.
     */
    public class DeviceHolder extends RecyclerView.ViewHolder {
        public TextView deviceName;
        public TextView cloudStateText;
        public ImageView icon;
        public RelativeLayout pushSettingLayout;
        public RelativeLayout messageLayout;
        public RelativeLayout cloudLayout;

        public DeviceHolder(View itemView) {
            super(itemView);
            pushSettingLayout = itemView.findViewById(R.id.rl_push_setting);
            icon = itemView.findViewById(R.id.iv_item_alarm_icon);
            deviceName = itemView.findViewById(R.id.tv_item_alarm_devname);
            messageLayout = itemView.findViewById(R.id.rl_alarm_message);
            cloudLayout = itemView.findViewById(R.id.rl_alarm_cloud);
            cloudStateText = itemView.findViewById(R.id.tv_cloud_state);
        }
    }
}
