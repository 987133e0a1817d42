/*
 * Presents a device list as an expandable list: each SDBDeviceInfo is a group row, and each of its
 * usable channels is a child row. getGroupView and getChildView inflate a row or reuse a recycled
 * one through its holder tag, then the bind methods set icons, text and thumbnails. These come
 * from the device's online flag, FunSDK state queries and JPEG thumbnails named by MAC and channel
 * under MyEyeApplication.thumbnailDir. Per-device channel selection lives in playInfos, keyed by
 * the MAC string, and the cached channel-name config decides the multi-channel icon. Group-row
 * taps go to the DeviceActionListener, some through a ListDialog menu, and a StatusCodeResolver
 * must be set before an online low-power device is bound.
 */
package app.devicelist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.DeviceManager;
import app.share.contract.DeviceActionListener;
import app.ui.dialog.ListDialog;
import app.core.main.utils.AlarmEventText;
import app.util.AppPrefs;
import app.core.main.utils.CacheStore;
import app.core.common.AppInstallUtils;
import app.data.ByteUtils;
import app.sdk.device.idr.utils.DeviceTypeUtils;
import app.sdk.device.idr.wakeup.IdrDevice;
import app.ui.common.ActivityUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bean.PlayInformation;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.lib.sdk.entity.SDK_ChannelNameConfigAll;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.device.menu.view.DevMenuSettingActivity;
import com.xm.annkehome.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * OnFunSDKResult returns 0 without reading the message, so implementing IFunSDKResult adds no
 * behaviour here.
 */
public class DeviceListAdapter extends BaseExpandableListAdapter implements IFunSDKResult {
    /**
     * Holds the list passed in, not a copy; setDevices swaps it, and every position argument in
     * this adapter indexes into it.
     */
    public List<SDBDeviceInfo> devices;
    public Context context;
    public DeviceActionListener listener;
    /**
     * Maps a MAC string to its channel-name config, read once from CacheStore under "ChannelFile"
     * in the constructor; it may be null, which bindGroupView checks.
     */
    public HashMap<String, SDK_ChannelNameConfigAll> channelConfigs;

    /**
     * Filled only by the constructor, one entry per device MAC, so devices that arrive later
     * through setDevices have no entry and count as zero selected channels.
     */
    public HashMap<String, PlayInformation> playInfos = new HashMap<>();

    /**
     * Null until setStatusResolver is called; only setGroupStatusIcon reads it.
     */
    public StatusCodeResolver statusResolver;

    public DeviceListAdapter(Context context, List<SDBDeviceInfo> devices
            , DeviceActionListener listener, boolean isPlay) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;

        // Devices with the same MAC string collapse into a single entry, and the devices list must
        // not be null here or the loop throws.
        for (SDBDeviceInfo device : devices) {
            playInfos.put(
                    ByteUtils.bytesToString(device.st_0_Devmac),
                    new PlayInformation(ByteUtils.bytesToString(device.st_0_Devmac))
            );
        }

        // The unchecked cast trusts that the cache holds a HashMap of this type; a null result
        // leaves channelConfigs null.
        channelConfigs = (HashMap<String, SDK_ChannelNameConfigAll>) CacheStore.get(context, "ChannelFile");

    }

    /**
     * Counts the selected channel slots across all devices. For each device with channel info, it
     * checks indices 0 to getCanUsedChannelSize()-1 in that device's PlayInformation map. For
     * example, two devices with 4 usable channels, where the first has 0 and 2 set to true, give
     * 2. It is synchronized on the adapter, so concurrent callers don't interleave the count.
     */
    public synchronized int countSelectedChannels() {
        int count = 0;
        for (int i = 0; i < this.devices.size(); i++) {
            if (this.devices.get(i).getChannel() != null)
                for (int j = 0; j < this.devices.get(i).getChannel().getCanUsedChannelSize(); j++) {

                    // A device with no playInfos entry adds nothing, whatever its channel count.
                    if (playInfos.get(ByteUtils.bytesToString(this.devices.get(i).st_0_Devmac)) != null &&
                            playInfos.get(ByteUtils.bytesToString(this.devices.get(i).st_0_Devmac)).getHashMap().get(j)) {
                        count++;
                    }
                }
        }
        return count;
    }

    /**
     * Returns the live map, so callers that change selections change what countSelectedChannels
     * reports.
     */
    public HashMap<String, PlayInformation> getPlayInfos() {
        return playInfos;
    }

    /**
     * Called only for low-power device types, after bindGroupView has already set the online icon,
     * which this overrides. Resolver code 10001 shows online, 10000 and 10002 show sleep, 10004
     * shows prepare-sleep, and 10003 defers to IdrDevice. Any other code keeps the icon
     * bindGroupView chose.
     */
    public final void setGroupStatusIcon(GroupViewHolder holder, int groupPosition, String sn) {
        if (devices.get(groupPosition).isOnline) {
            int statusCode = statusResolver.resolveStatusCode(sn);

            switch (statusCode) {
                case 10001:
                    holder.onlineIcon.setImageResource(R.drawable.dev_list_online);
                    break;

                case 10000:
                case 10002:
                    holder.onlineIcon.setImageResource(R.drawable.dev_list_sleep);
                    break;

                case 10004:
                    holder.onlineIcon.setImageResource(R.drawable.dev_list_prepare_sleep);
                    break;

                // For 10003 an awake device wins over one marked un-woken; a device in neither
                // state shows sleep.
                case 10003:
                    if (IdrDevice.isAwake(sn)) {
                        holder.onlineIcon.setImageResource(R.drawable.dev_list_online);
                    } else if (IdrDevice.isUnWakeUp(sn)) {
                        holder.onlineIcon.setImageResource(R.drawable.dev_list_un_wake_up);
                    } else {
                        holder.onlineIcon.setImageResource(R.drawable.dev_list_sleep);
                    }
                    break;
            }
        } else {
            holder.onlineIcon.setImageResource(R.drawable.dev_list_offline);
        }
    }

    /**
     * An offline device always gets the gray offline look. An online one takes the first source
     * that applies: a cfgChannelState code, then the DSS channel state when GetDevState(mac, 3) is
     * positive, then the netWorkChnStatus name, and otherwise a plain online look. The channel
     * title and any thumbnail are set afterwards.
     */
    public final void bindChannelView(ChildViewHolder holder, int groupPosition, int channelIndex) {
        SDBDeviceInfo device = devices.get(groupPosition);

        // Without channel info nothing is bound, so a recycled row keeps its previous content.
        if (device == null || device.getChannel() == null) return;

        // 先判断是否在线，然后判断是否需要更新 holder 里面的 views
        if (!device.isOnline) {
            holder.onlineIcon.setImageResource(R.drawable.dot_gray_shape);
            holder.onlineText.setText(FunSDK.TS("OffLine"));
            holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
            holder.thumbImage.setImageResource(R.drawable.device_list_bg_offline);
        } else {
            int[] states = device.cfgChannelState;
            // The index check lets a short array cover only some channels; with 2 states, channel
            // 3 falls through to the DSS check.
            if (states != null && states.length > 0 && channelIndex < states.length) {
                setChannelStateByCode(holder, states[channelIndex]);
            } else if (FunSDK.GetDevState(ByteUtils.bytesToString(device.st_0_Devmac), 3) > 0) {
                bindChannelStateFromDss(device, holder, groupPosition, channelIndex);
            } else {
                String[] netWork = device.netWorkChnStatus;
                if (netWork != null && netWork.length > 0 && channelIndex < netWork.length) {
                    setChannelStateByName(holder, netWork[channelIndex]);
                } else {
                    holder.onlineIcon.setImageResource(R.drawable.dot_theme);
                    holder.onlineText.setText(FunSDK.TS("OnLine"));
                    holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.theme));
                    holder.thumbImage.setImageResource(R.drawable.device_list_bg_online);
                }
            }
        }

        // channel name
        String channelName = ByteUtils
                .bytesToString(device.getChannel().st_channelTitle[channelIndex]);
        // The title is read at st_channelTitle[channelIndex], so every index below
        // getCanUsedChannelSize() must lie within that array.
        holder.channelName.setText(channelName);


        // thumb image
        String imagePath = MyEyeApplication.thumbnailDir + "/"
                + ByteUtils.bytesToString(device.st_0_Devmac) + "_" + channelIndex + ".jpg";
        // The file name is MAC_channel.jpg, so channel 2 of device "abc" reads
        // thumbnailDir/abc_2.jpg. If the file exists and decodes, it replaces the state background
        // set above. Otherwise that background stays.
        File file = new File(imagePath);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                holder.thumbImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Maps GetDSSChannelState(mac, channel, 1) to a look: -3 is NoLogin, -2 is NotConfigured, -1
     * is nopush, 0 to 2 are online, and any other value is offline. When GetDevState(mac, 3) is
     * not positive, the channel simply shows online.
     */
    public final void bindChannelStateFromDss(SDBDeviceInfo device, ChildViewHolder holder,
                                              int groupPosition, int channelIndex) {
        if (FunSDK.GetDevState(ByteUtils.bytesToString(device.st_0_Devmac), 3) > 0) {
            int state = FunSDK.GetDSSChannelState(ByteUtils.bytesToString(device.st_0_Devmac),
                    channelIndex, 1);
            switch (state) {
                case -3:
                    holder.onlineIcon.setImageResource(R.drawable.dot_gray_shape);
                    holder.onlineText.setText(FunSDK.TS("NoLogin"));
                    holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                    holder.thumbImage.setImageResource(R.drawable.device_list_bg_offline);
                    break;
                case -2:
                    holder.onlineIcon.setImageResource(R.drawable.dot_gray_shape);
                    holder.onlineText.setText(FunSDK.TS("NotConfigured"));
                    holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                    holder.thumbImage.setImageResource(R.drawable.device_list_bg_offline);
                    break;
                case -1:
                    holder.onlineIcon.setImageResource(R.drawable.dot_gray_shape);
                    holder.onlineText.setText(FunSDK.TS("nopush"));
                    holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                    holder.thumbImage.setImageResource(R.drawable.device_list_bg_offline);
                    break;
                case 0:
                case 1:
                case 2:
                    holder.onlineIcon.setImageResource(R.drawable.dot_theme);
                    holder.onlineText.setText(FunSDK.TS("OnLine"));
                    holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.theme));
                    holder.thumbImage.setImageResource(R.drawable.device_list_bg_online);
                    break;
                default:
                    holder.onlineIcon.setImageResource(R.drawable.dot_gray_shape);
                    holder.onlineText.setText(FunSDK.TS("OffLine"));
                    holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                    holder.thumbImage.setImageResource(R.drawable.device_list_bg_offline);
                    break;
            }
        } else {
            holder.onlineIcon.setImageResource(R.drawable.dot_theme);
            holder.onlineText.setText(FunSDK.TS("OnLine"));
            holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.theme));
            holder.thumbImage.setImageResource(R.drawable.device_list_bg_online);
        }
    }

    /**
     * Returns the device's whole channel object for every childPosition; callers pick the channel
     * themselves.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return devices.get(groupPosition).getChannel();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions, so under stable ids the device identity is carried by the
        // group id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // The holder is created once per inflated view and stored as its tag, so recycled views
        // skip findViewById.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_list_children, parent, false);
            holder.thumbImage = convertView.findViewById(R.id.thumb_logo);
            holder.channelName = convertView.findViewById(R.id.channelname);
            holder.onlineText = convertView.findViewById(R.id.tv_child_online);
            holder.onlineIcon = convertView.findViewById(R.id.iv_child_isonline);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        bindChannelView(holder, groupPosition, childPosition);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A device without channel info shows no child rows.
        if (devices.get(groupPosition).getChannel() != null) {
            return devices.get(groupPosition).getChannel().getCanUsedChannelSize();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devices.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // hasStableIds returns true, so this id must stay the same for a device while it stays in
        // the list.
        return devices.get(groupPosition).getHashCode();
    }

    @Override
    public int getGroupCount() {
        // A null list shows an empty list instead of throwing.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_list_group_new, parent, false);

            holder.deviceIcon = convertView.findViewById(R.id.iv_dev_icon);
            holder.deviceName = convertView.findViewById(R.id.tv_dev_name);
            holder.editButton = convertView.findViewById(R.id.device_list_edit);
            holder.onlineIcon = convertView.findViewById(R.id.icon_isonline);
            holder.listIcon = convertView.findViewById(R.id.icon_list);
            holder.helpLayout = convertView.findViewById(R.id.rl_view_help);
            holder.settingButton = convertView.findViewById(R.id.dev_list_setting);
            holder.groupDownLayout = convertView.findViewById(R.id.rl_group_down);
            holder.playIcon = convertView.findViewById(R.id.iv_play_icon);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        SDBDeviceInfo device = devices.get(groupPosition);

        // The order matters: bindGroupView sets the default icons, setGroupStatusIcon may then
        // override the status icon, and the click listeners are rebound on every call because
        // recycled rows must capture the current device and position.
        bindGroupView(holder, device);

        if (DeviceTypeUtils.isLowPowerDevice(device.st_7_nType)) {
            setGroupStatusIcon(holder, groupPosition, device.getSN());
        }

        bindGroupClicks(holder, device, groupPosition);

        return convertView;
    }

    /**
     * A device counts as multi-channel when the preference "is_nvr_or_dvr" plus its MAC is true,
     * or else when its cached nChnCount is above 1. So a count of 4 picks the NVR icon and a count
     * of 1 the IPC icon. Online rows load the channel-0 thumbnail, or the default background,
     * through Glide with corner radius 10. Offline rows show the help layout and hide the play
     * icon.
     */
    public final void bindGroupView(GroupViewHolder holder, SDBDeviceInfo device) {
        // Preferences are read through listener.getContext(), so the listener must be set before
        // any group is bound.
        boolean isNvr = AppPrefs.getInstance(listener.getContext())
                .getBoolean("is_nvr_or_dvr" + ByteUtils.bytesToString(device.st_0_Devmac), false);

        // A true preference wins; the cached config is consulted only when the preference is
        // false.
        if (!isNvr && channelConfigs != null) {
            if (channelConfigs.get(ByteUtils.bytesToString(device.st_0_Devmac)) != null) {
                isNvr = channelConfigs.get(ByteUtils.bytesToString(device.st_0_Devmac)).nChnCount > 1;
            }
        }

        // icon & image logic
        if (device.isOnline) {
            if (isNvr) {
                holder.deviceIcon.setImageResource(R.drawable.dev_nvr_online);
            } else {
                holder.deviceIcon.setImageResource(R.drawable.dev_ipc_online);
            }

            holder.onlineIcon.setImageResource(R.drawable.dev_list_online);

            holder.helpLayout.setVisibility(View.GONE);

            File file = new File(MyEyeApplication.thumbnailDir + "/"
                    + ByteUtils.bytesToString(device.st_0_Devmac) + "_" + "0.jpg");
            Log.i("TAG", "initGroupViewNew: " + file.exists());
            // Only channel 0's thumbnail represents the device on its group row.
            if (file.exists()) {
                RequestOptions options = new RequestOptions()
                        .transform(new RoundedCorners(10));

                RequestBuilder<Bitmap> builder = Glide.with(holder.listIcon.getContext()).asBitmap();

                builder.load(MyEyeApplication.thumbnailDir + "/"
                        + ByteUtils.bytesToString(device.st_0_Devmac) + "_" + "0.jpg");
                builder.apply(options);

                builder.into(holder.listIcon);
            } else {
                RequestOptions options = new RequestOptions()
                        .transform(new RoundedCorners(10));

                RequestBuilder<Bitmap> builder = Glide.with(holder.listIcon.getContext()).asBitmap();

                builder.load(R.drawable.device_list_bg_online);
                builder.apply(options);

                builder.into(holder.listIcon);
            }

            // The expand arrow area shows only while the group is collapsed.
            if (device.isGroupExpanded) {
                holder.groupDownLayout.setVisibility(View.GONE);
            } else {
                holder.groupDownLayout.setVisibility(View.VISIBLE);
            }
            holder.playIcon.setVisibility(View.VISIBLE);

        } else {
            if (isNvr) {
                holder.deviceIcon.setImageResource(R.drawable.dev_nvr_offline);
            } else {
                holder.deviceIcon.setImageResource(R.drawable.dev_ipc_offline);
            }

            holder.onlineIcon.setImageResource(R.drawable.dev_list_offline);
            // Clearing first stops a pending Glide load for a recycled row from later painting a
            // thumbnail over the offline background.
            Glide.with(holder.listIcon.getContext()).clear(holder.listIcon);
            holder.listIcon.setImageResource(R.drawable.device_list_bg_offline);

            holder.helpLayout.setVisibility(View.VISIBLE);

            holder.groupDownLayout.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
        }

        holder.deviceName.setText(device.getDeviceName());

        // The settings button is shown only for devices DeviceManager reports as manageable, on
        // both online and offline rows.
        boolean canManage = DeviceManager.getInstance().canManageDevice(ByteUtils.bytesToString(device.st_0_Devmac));

        if (canManage) {
            holder.settingButton.setVisibility(View.VISIBLE);
        } else {
            holder.settingButton.setVisibility(View.GONE);
        }


    }

    /**
     * Codes 1 and 3 map to NotConfigured, 2 and 5 to NoLogin, 4 to online, 7 to nopush, and 8 to
     * sleep (a yellow dot on the online background). Any other code, such as 0 or 6, maps to
     * offline.
     */
    public final void setChannelStateByCode(ChildViewHolder holder, int state) {
        switch (state) {
            case 1:
            case 3:
                holder.onlineIcon.setImageResource(R.drawable.dot_gray_shape);
                holder.onlineText.setText(FunSDK.TS("NotConfigured"));
                holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                holder.thumbImage.setImageResource(R.drawable.device_list_bg_offline);
                break;
            case 2:
            case 5:
                holder.onlineIcon.setImageResource(R.drawable.dot_gray_shape);
                holder.onlineText.setText(FunSDK.TS("NoLogin"));
                holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                holder.thumbImage.setImageResource(R.drawable.device_list_bg_offline);
                break;
            case 4:
                holder.onlineIcon.setImageResource(R.drawable.dot_theme);
                holder.onlineText.setText(FunSDK.TS("OnLine"));
                holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.theme));
                holder.thumbImage.setImageResource(R.drawable.device_list_bg_online);
                break;
            case 7:
                holder.onlineIcon.setImageResource(R.drawable.dot_gray_shape);
                holder.onlineText.setText(FunSDK.TS("nopush"));
                holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                holder.thumbImage.setImageResource(R.drawable.device_list_bg_offline);
                break;
            case 8:
                // 休眠
                holder.onlineIcon.setImageResource(R.drawable.dot_yellow_shape);
                holder.onlineText.setText(FunSDK.TS("TR_Sleep"));
                holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.sleep_yellow));
                holder.thumbImage.setImageResource(R.drawable.device_list_bg_online);
                break;
            default:
                holder.onlineIcon.setImageResource(R.drawable.dot_gray_shape);
                holder.onlineText.setText(FunSDK.TS("OffLine"));
                holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                holder.thumbImage.setImageResource(R.drawable.device_list_bg_offline);
                break;
        }
    }

    /**
     * Unlike the code mapping, an unknown name falls to online here. A null state throws, since a
     * switch on a null String raises NullPointerException.
     */
    public final void setChannelStateByName(ChildViewHolder holder, String state) {
        // state from netWorkChnStatus
        switch (state) {
            case "NoLogin":
            case "LoginFailed":
                holder.onlineIcon.setImageResource(R.drawable.dot_gray_shape);
                holder.onlineText.setText(FunSDK.TS("NoLogin"));
                holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                holder.thumbImage.setImageResource(R.drawable.device_list_bg_offline);
                break;
            case "Connected":
                holder.onlineIcon.setImageResource(R.drawable.dot_theme);
                holder.onlineText.setText(FunSDK.TS("OnLine"));
                holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.theme));
                holder.thumbImage.setImageResource(R.drawable.device_list_bg_online);
                break;
            case "NoConfig":
            case "Offline":
            case "NoConnect":
                holder.onlineIcon.setImageResource(R.drawable.dot_gray_shape);
                holder.onlineText.setText(FunSDK.TS("NotConfigured"));
                holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                holder.thumbImage.setImageResource(R.drawable.device_list_bg_offline);
                break;
            default:
                holder.onlineIcon.setImageResource(R.drawable.dot_theme);
                holder.onlineText.setText(FunSDK.TS("OnLine"));
                holder.onlineText.setTextColor(AlarmEventText.getColor(R.color.theme));
                holder.thumbImage.setImageResource(R.drawable.device_list_bg_online);
                break;
        }
    }

    /**
     * A null or empty type is ignored; any other value redraws every row, and its content is not
     * otherwise used.
     */
    public void onStatusUpdated(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        notifyDataSetChanged();
    }

    /**
     * position is the group position from bindGroupClicks, and onDeviceSelected fires before
     * any dialog. context must be an Activity for the cast. With account login, a shared
     * manageable device gets rename and delete, a shared non-manageable one gets delete only, and
     * an own device gets rename, share and delete. Any other login gets rename and delete.
     */
    public void showDeviceMenu(SDBDeviceInfo device, int position) {
        // The keyboard is hidden before the listener hears of the selection and before any dialog
        // opens.
        ActivityUtils.hideSoftInput((Activity) context);

        listener.onDeviceSelected(position);

        if (DeviceManager.getInstance().getLoginInfo().isAccountLogin()) {
            boolean isShared = DeviceManager.getInstance().isSharedDevice(ByteUtils.bytesToString(device.st_0_Devmac));
            if (isShared) {
                boolean canManage = DeviceManager.getInstance().canManageDevice(ByteUtils.bytesToString(device.st_0_Devmac));
                if (canManage) {
                    ListDialog dialog = new ListDialog(context);
                    dialog.setTitle(ByteUtils.bytesToString(device.st_0_Devmac));
                    dialog.setSubtitle(device.getDeviceName());

                    dialog.addTextButton(FunSDK.TS("modify_devname"), 0, new ListDialog.OnViewClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onModifyDevName(position);
                        }
                    });
                    dialog.addTextButton(FunSDK.TS("Delete"), R.color.red_btn_bg_color, new ListDialog.OnViewClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onDeleteDevice(position);
                        }
                    });
                    dialog.buildDialog();
                } else {
                    ListDialog dialog = new ListDialog(context);
                    dialog.setTitle(ByteUtils.bytesToString(device.st_0_Devmac));
                    dialog.setSubtitle(device.getDeviceName());

                    dialog.addTextButton(FunSDK.TS("Delete"), R.color.red_btn_bg_color, new ListDialog.OnViewClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onDeleteDevice(position);
                        }
                    });
                    dialog.buildDialog();
                }
            } else {
                ListDialog dialog = new ListDialog(context);
                // Only own devices get their title from AppInstallUtils.getDeviceTitle; the other
                // menus show the raw MAC string.
                dialog.setTitle(AppInstallUtils.getDeviceTitle(ByteUtils.bytesToString(device.st_0_Devmac)));
                dialog.setSubtitle(device.getDeviceName());

                dialog.addTextButton(FunSDK.TS("modify_devname"), 0, new ListDialog.OnViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onModifyDevName(position);
                    }
                });
                dialog.addTextButton(FunSDK.TS("Share_Device"), 0, new ListDialog.OnViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The login type is checked when Share is tapped, not when the menu is
                        // built.
                        int loginType = DeviceManager.getInstance().getLoginInfo().getLoginType();
                        if (loginType != 3) {
                            listener.onShareDevice(device);
                        } else { // 设备是直连设备
                            Toast.makeText(context, FunSDK.TS("Share_Direct_Fail"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.addTextButton(FunSDK.TS("Delete"), R.color.red_btn_bg_color, new ListDialog.OnViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDeleteDevice(position);
                    }
                });
                dialog.buildDialog();
            }
        } else {
            ListDialog dialog = new ListDialog(context);
            dialog.setTitle(ByteUtils.bytesToString(device.st_0_Devmac));
            dialog.setSubtitle(device.getDeviceName());

            dialog.addTextButton(FunSDK.TS("modify_devname"), 0, new ListDialog.OnViewClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onModifyDevName(position);
                }
            });
            dialog.addTextButton(FunSDK.TS("Delete"), R.color.red_btn_bg_color, new ListDialog.OnViewClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteDevice(position);
                }
            });
            dialog.buildDialog();
        }
    }

    /**
     * The listeners capture the device and position passed in, so they must be reassigned whenever
     * a recycled row is rebound.
     */
    public final void bindGroupClicks(final GroupViewHolder holder, final SDBDeviceInfo device, final int groupPosition) {
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeviceMenu(device, groupPosition);
            }
        });

        holder.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps that isFastClick flags are dropped, so only one settings screen
                // opens.
                if (AlarmEventText.isFastClick()) {
                    return;
                }

                if (device.isOnline) {
                    // curDevId is set on both paths, because the intent below carries only
                    // setting_page_jump_tag 1 and no device id.
                    DeviceManager.getInstance().curDevId =
                            ByteUtils.bytesToString(device.st_0_Devmac);

                    if (DeviceTypeUtils.isLowPowerDevice(device.st_7_nType)) {
                        listener.onOpenSettings(device.getSN());
                    } else {
                        Intent it = new Intent(context, DevMenuSettingActivity.class);
                        it.putExtra("setting_page_jump_tag", 1);
                        context.startActivity(it);
                    }

                } else {
                    // On an offline device, tapping settings acts like tapping the thumbnail.
                    listener.onDeviceClicked(groupPosition);
                }
            }
        });

        holder.listIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceClicked(groupPosition);
            }
        });
        // Offline rows show the help layout; a tap on it lists what to check.
        holder.helpLayout.setOnClickListener(v -> {
            HelpDialog dialog = new HelpDialog(context);
            dialog.setItems(context.getResources().getStringArray(R.array.offline_help));
            dialog.show();
        });
    }

    /**
     * Must be called before an online low-power device is bound, or setGroupStatusIcon
     * dereferences null.
     */
    public void setStatusResolver(StatusCodeResolver resolver) {
        this.statusResolver = resolver;
    }

    /**
     * Maps a device serial number to its status code.
     */
    public interface StatusCodeResolver {
        /**
         * setGroupStatusIcon handles the codes 10000 to 10004; any other returned code leaves the
         * row's icon as bindGroupView set it.
         */
        int resolveStatusCode(String sn);
    }

    /**
     * A null argument keeps the current list but still notifies the view. playInfos is not rebuilt
     * for the new devices.
     */
    public void setDevices(List<SDBDeviceInfo> newDevices) {
        // Invalidating first makes the list drop its current rows before the new data is
        // announced.
        notifyDataSetInvalidated();

        if (newDevices != null) {
            SoftReference<List<SDBDeviceInfo>> rf =
                    new SoftReference<>(newDevices);
            // The soft reference is read while newDevices is still strongly held, so devices takes
            // the passed list itself; the copy branch runs only if that read yields null.
            this.devices = rf.get();

            if (this.devices == null) {
                this.devices = new ArrayList<>();
                this.devices.addAll(newDevices);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Filled once in getGroupView and kept as the row's tag.
     */
    public class GroupViewHolder {
        public ImageView deviceIcon;
        public TextView deviceName;
        public ImageView editButton;
        public ImageView settingButton;
        public ImageView onlineIcon;
        public ImageView listIcon;
        public RelativeLayout helpLayout;

        public RelativeLayout groupDownLayout;
        public ImageView playIcon;
    }

    /**
     * Filled once in getChildView and kept as the row's tag; bindChannelView writes all four
     * views.
     */
    public class ChildViewHolder {
        public ImageView thumbImage;
        public ImageView onlineIcon;

        public TextView channelName;
        public TextView onlineText;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent param) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Requires getHashCode to differ between devices, since the list uses group ids to keep
        // expansion state across data changes.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows accept taps, so the list's child click callbacks fire for every channel.
        return true;
    }
}
