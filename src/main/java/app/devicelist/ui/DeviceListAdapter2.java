/*
 * Fills an expandable list where each group row is one device from devices and its single child is
 * a grid with one cell per usable channel. getGroupView binds the device name, type icon,
 * thumbnail and buttons. getChildView gives each device a ChannelGridAdapter, whose cells take
 * their status icon from the device's channel state arrays or from FunSDK queries and then lay a
 * cached snapshot over it. itemWidth is written when a child view is first inflated and read by
 * the cells to set their height. Taps go to the DeviceActionListener, a ListDialog menu,
 * HelpDialog or straight to the monitor or settings activity. setStatusResolver must run before an
 * online low-power device row is drawn.
 */
package app.devicelist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import app.data.ByteUtils;
import app.ui.common.ActivityUtils;
import app.sdk.device.idr.utils.DeviceTypeUtils;
import app.sdk.device.idr.wakeup.IdrDevice;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bean.PlayInformation;
import com.lib.entity.PlayInfo;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.lib.sdk.entity.SDK_ChannelNameConfigAll;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.device.menu.view.DevMenuSettingActivity;
import com.mobile.myeye.mainpage.maindevlist.view.SecondGridView;
import com.mobile.myeye.monitor.view.MonitorActivity;
import com.xm.annkehome.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @function 设备列表适配器
 */

public class DeviceListAdapter2 extends BaseExpandableListAdapter implements IFunSDKResult {
    /**
     * Used to inflate rows, start activities and build dialogs; showDeviceMenu casts it to
     * Activity, so it must be one when the edit button is tapped.
     */
    public Context context;
    /**
     * Group positions index this list, and the callbacks receive these positions, so a position
     * means the device at that index when the row was bound.
     */
    public List<SDBDeviceInfo> devices;
    public DeviceActionListener callback;
    /**
     * Keyed by the device MAC string; filled once in the constructor and left unchanged by
     * setDevices.
     */
    public HashMap<String, PlayInformation> playInfos = new HashMap<>();
    /**
     * Set through setStatusResolver and read only by updateOnlineIcon for online devices.
     */
    public DeviceListAdapter.StatusCodeResolver statusResolver;

    /**
     * Per-MAC channel configuration read from CacheStore under ChannelFile; bindGroupView checks
     * it for null before use.
     */
    public HashMap<String, SDK_ChannelNameConfigAll> channelConfigs;
    /**
     * Pixel width of one grid cell; it stays 0 until the first child view is inflated, and while
     * it is 0 the cells keep their layout height.
     */
    public int itemWidth;

    public int screenWidth;

    /**
     * list must not be null here because it is iterated, although getGroupCount accepts a null
     * list later. Devices that share a MAC string keep one PlayInformation, and the later one
     * replaces the earlier.
     */
    public DeviceListAdapter2(Context context, List<SDBDeviceInfo> list, DeviceActionListener callback, boolean mIsNvr, int screenWidth) {
        this.context = context;
        this.devices = list;
        this.callback = callback;
        for (SDBDeviceInfo deviceInfo : list) {
            playInfos.put(ByteUtils.bytesToString(deviceInfo.st_0_Devmac), new PlayInformation(ByteUtils.bytesToString(deviceInfo.st_0_Devmac)));
        }
        channelConfigs = (HashMap<String, SDK_ChannelNameConfigAll>) CacheStore.get(context, "ChannelFile");
        this.screenWidth = screenWidth;
    }

    /**
     * Views of one channel cell, kept as the cell's tag so a recycled cell skips findViewById.
     */
    public static class ChannelViewHolder {
        public ImageView statusIcon, background;
        public TextView nameText;
    }

    /**
     * Holds the child row's grid; each bind gives the grid a new ChannelGridAdapter.
     */
    public class ChildViewHolder {
        public SecondGridView channelGrid;
    }

    /**
     * Views of one device row, kept as the row's tag; bindGroupView, updateOnlineIcon and
     * bindGroupButtons write into the same holder in that order.
     */
    public class GroupViewHolder {
        public ImageView deviceIcon;
        public ImageView onlineIcon;
        public ImageView previewIcon;
        public TextView nameText;
        public ImageView editButton;
        public ImageView playIcon;
        public ImageView settingButton;
        public RelativeLayout expandLayout;
        public RelativeLayout helpLayout;
        public View divider;
    }


    /**
     * Adapter for one device's channel grid; position is both the channel index and the suffix of
     * the snapshot file name.
     */
    public class ChannelGridAdapter extends BaseAdapter {
        public SDBDeviceInfo device;

        public ChannelGridAdapter(SDBDeviceInfo device, int groupPosition) {
            this.device = device;
        }

        @Override
        public int getCount() {
            // getChannel must not be null; getChildrenCount gives no child, and so no grid, to a
            // device without a channel object.
            return device.getChannel().getCanUsedChannelSize();
        }

        @Override
        public Object getItem(int position) {
            // Every position returns the same channel object, not a separate item per cell.
            return device.getChannel();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Resolves the cell's look from the first source that applies: offline device, then this
         * channel's cfgChannelState entry, then a positive FunSDK device state of type 3 leading
         * to the per-channel DSS query, then this channel's netWorkChnStatus entry, otherwise
         * online. The snapshot step afterwards can still replace the background.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dev_list_gridview, null);
                holder = new ChannelViewHolder();
                holder.background = convertView.findViewById(R.id.item_gridview_icon);
                holder.statusIcon = convertView.findViewById(R.id.item_gridview_online);
                holder.nameText = convertView.findViewById(R.id.item_tv_channel_name);
                convertView.setTag(holder);
            } else {
                holder = (ChannelViewHolder) convertView.getTag();
            }
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.background.getLayoutParams();
            if (null != param) {
                if (itemWidth > 0) {
                    // Height is itemWidth times 0.618, e.g. itemWidth 502 gives (int) 310.236 =
                    // 310 pixels.
                    param.height = (int) ((float) itemWidth * 0.618f);
                }
            }
            if (null != device && null != device.getChannel()) {
                if (device.isOnline) {
                    // Used only when the array exists and covers this channel; with 2 entries and
                    // position 3 the cell falls through to the FunSDK check.
                    if (null != device.cfgChannelState && device.cfgChannelState.length > 0 && position < device.cfgChannelState.length) {
                        bindStateCode(holder, device.cfgChannelState[position]);
                    } else {
                        if (FunSDK.GetDevState(ByteUtils.bytesToString(device.st_0_Devmac), 3) > 0) {
                            bindOnlineState(device, holder, position);
                        } else if (null != device.netWorkChnStatus && device.netWorkChnStatus.length > 0) {
                            // Channels beyond the end of netWorkChnStatus show online.
                            if (position < device.netWorkChnStatus.length) {
                                bindNetState(holder, device.netWorkChnStatus[position]);
                            } else {
                                holder.statusIcon.setImageResource(R.drawable.dev_list_online);
                                holder.background.setImageResource(R.drawable.device_list_bg_online);
                            }
                        } else {
                            holder.statusIcon.setImageResource(R.drawable.dev_list_online);
                            holder.background.setImageResource(R.drawable.device_list_bg_online);
                        }
                    }
                } else {
                    holder.statusIcon.setImageResource(R.drawable.dev_list_offline);
                    holder.background.setImageResource(R.drawable.device_list_bg_offline);
                }
                // The channel title bytes at this position become the cell label.
                String channelName = ByteUtils.bytesToString(device.getChannel().st_channelTitle[position]);
                holder.nameText.setText(channelName);
            }
            // Snapshot for this channel, e.g. <thumbnailDir>/<mac>_2.jpg for the third cell. It
            // runs after the status drawables, so a decodable snapshot replaces the status
            // background. A missing or undecodable file leaves the status background in place.
            String path = MyEyeApplication.thumbnailDir + "/" + ByteUtils.bytesToString(device.st_0_Devmac) + "_" + position + ".jpg";
            File file = new File(path);
            if (file.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(path);
                if (null != bmp)
                    holder.background.setImageBitmap(bmp);
            }
            // The listener is set again on every bind, so a recycled cell opens the channel at its
            // current position.
            holder.background.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // isFastClick drops a repeated tap, so one tap starts only one monitor screen.
                    if (AlarmEventText.isFastClick()) {
                        return;
                    }
                    ArrayList<PlayInfo> playInfoList = new ArrayList<>();
                    // The monitor opens just this channel, named by its channel index and the
                    // device MAC.
                    playInfoList.add(new PlayInfo(position, ByteUtils.bytesToString(device.st_0_Devmac)));
                    MonitorActivity.startMonitor(context, playInfoList, false);
                }
            });
            return convertView;
        }

        /**
         * Maps a numeric channel state to an icon pair: 1 and 3 show no-config, 2 and 5 no-login
         * and 7 no-push, all on the offline background; 4 shows online and 8 sleep, both on the
         * online background; any other value, such as 0 or 6, shows offline.
         */
        public final void bindStateCode(ChannelViewHolder holder, int status) {
            switch (status) {
                case 1:
                case 3:
                    holder.statusIcon.setImageResource(R.drawable.dev_list_no_config);
                    holder.background.setImageResource(R.drawable.device_list_bg_offline);
                    break;
                case 2:
                case 5:
                    holder.statusIcon.setImageResource(R.drawable.dev_list_no_login);
                    holder.background.setImageResource(R.drawable.device_list_bg_offline);
                    break;
                case 4:
                    holder.statusIcon.setImageResource(R.drawable.dev_list_online);
                    holder.background.setImageResource(R.drawable.device_list_bg_online);
                    break;
                case 8:
                    holder.statusIcon.setImageResource(R.drawable.dev_list_sleep);
                    holder.background.setImageResource(R.drawable.device_list_bg_online);
                    break;
                case 7:
                    holder.statusIcon.setImageResource(R.drawable.dev_list_no_push);
                    holder.background.setImageResource(R.drawable.device_list_bg_offline);
                    break;
                default:
                    holder.statusIcon.setImageResource(R.drawable.dev_list_offline);
                    holder.background.setImageResource(R.drawable.device_list_bg_offline);
                    break;
            }
        }

        /**
         * String form of the same mapping: NoConfig, Offline and NoConnect show no-config; NoLogin
         * and LoginFailed show no-login; Connected and any string not listed show online.
         */
        public final void bindNetState(ChannelViewHolder holder, String status) {
            switch (status) {
                case "NoConfig":
                case "Offline":
                case "NoConnect":
                    holder.statusIcon.setImageResource(R.drawable.dev_list_no_config);
                    holder.background.setImageResource(R.drawable.device_list_bg_offline);
                    break;
                case "NoLogin":
                case "LoginFailed":
                    holder.statusIcon.setImageResource(R.drawable.dev_list_no_login);
                    holder.background.setImageResource(R.drawable.device_list_bg_offline);
                    break;
                case "Connected":
                    holder.statusIcon.setImageResource(R.drawable.dev_list_online);
                    holder.background.setImageResource(R.drawable.device_list_bg_online);
                    break;
                default:
                    holder.statusIcon.setImageResource(R.drawable.dev_list_online);
                    holder.background.setImageResource(R.drawable.device_list_bg_online);
                    break;
            }
        }

        /**
         * Queries this channel's DSS state only while the device state of type 3 is positive: -3,
         * -2 and -1 give no-login, no-config and no-push on the offline background, and 0 to 2
         * show online. A device state that is not positive also shows online.
         */
        public final void bindOnlineState(SDBDeviceInfo devInfo, ChannelViewHolder holder, int position) {
            if (FunSDK.GetDevState(ByteUtils.bytesToString(devInfo.st_0_Devmac), 3) > 0) {
                int status = FunSDK.GetDSSChannelState(ByteUtils.bytesToString(devInfo.st_0_Devmac), position, 1);
                switch (status) {
                    case -3:
                        holder.statusIcon.setImageResource(R.drawable.dev_list_no_login);
                        holder.background.setImageResource(R.drawable.device_list_bg_offline);
                        break;
                    case -2:
                        holder.statusIcon.setImageResource(R.drawable.dev_list_no_config);
                        holder.background.setImageResource(R.drawable.device_list_bg_offline);
                        break;
                    case -1:
                        holder.statusIcon.setImageResource(R.drawable.dev_list_no_push);// 无推送
                        holder.background.setImageResource(R.drawable.device_list_bg_offline);
                        break;
                    case 0:
                    case 1:
                    case 2:
                        holder.statusIcon.setImageResource(R.drawable.dev_list_online);
                        holder.background.setImageResource(R.drawable.device_list_bg_online);
                        break;
                    // Other values show online too.
                    default:
                        holder.statusIcon.setImageResource(R.drawable.dev_list_online);
                        holder.background.setImageResource(R.drawable.device_list_bg_online);
                        break;
                }
            } else {
                holder.statusIcon.setImageResource(R.drawable.dev_list_online);
                holder.background.setImageResource(R.drawable.device_list_bg_online);
            }
        }
    }

    /**
     * A null list gives zero rows instead of an exception.
     */
    @Override
    public int getGroupCount() {
        return devices == null ? 0 : devices.size();
    }

    /**
     * A device has at most one child, its channel grid, and only when getChannel is not null.
     */
    @Override
    public int getChildrenCount(int position) {
        return devices.get(position).getChannel() != null ? 1 : 0;
    }

    /**
     * Order matters: bindGroupView sets the online icon first and updateOnlineIcon may then
     * overwrite it for low-power devices, so swapping the calls would lose the sleep and wake-up
     * icons.
     */
    @Override
    public View getGroupView(int position, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (null == view) {
            holder = new GroupViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.device_list_group_new, viewGroup, false);
            holder.deviceIcon = view.findViewById(R.id.iv_dev_icon);
            holder.nameText = view.findViewById(R.id.tv_dev_name);
            holder.editButton = view.findViewById(R.id.device_list_edit);
            holder.onlineIcon = view.findViewById(R.id.icon_isonline);
            holder.previewIcon = view.findViewById(R.id.icon_list);
            holder.settingButton = view.findViewById(R.id.dev_list_setting);
            holder.helpLayout = view.findViewById(R.id.rl_view_help);
            holder.expandLayout = view.findViewById(R.id.rl_group_down);
            holder.playIcon = view.findViewById(R.id.iv_play_icon);
            holder.divider = view.findViewById(R.id.view_line);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        final SDBDeviceInfo info = devices.get(position);
        bindGroupView(holder, info, position);
        if (DeviceTypeUtils.isLowPowerDevice(info.st_7_nType)) {
            updateOnlineIcon(holder, position, info.getSN());
        }
        bindGroupButtons(holder, info, position);
        return view;
    }

    /**
     * Refines the online icon of a low-power device from the resolver's code for devId;
     * statusResolver is dereferenced only on the online branch, so it must be set by then. A code
     * not listed keeps the icon set by bindGroupView, which for an online device is
     * dev_list_online.
     */
    public final void updateOnlineIcon(GroupViewHolder holder, int position, String devId) {
        if (devices.get(position).isOnline) {
            int errorCode = statusResolver.resolveStatusCode(devId);
            switch (errorCode) {
                case 10000:
                case 10002:
                    holder.onlineIcon.setImageResource(R.drawable.dev_list_sleep);
                    break;
                case 10004:
                    holder.onlineIcon.setImageResource(R.drawable.dev_list_prepare_sleep);
                    break;
                case 10001:
                    holder.onlineIcon.setImageResource(R.drawable.dev_list_online);
                    break;
                case 10003:
                    // For this code the icon depends on IdrDevice: awake shows online, a
                    // failed wake-up shows its own icon, and anything else shows sleep.
                    if (IdrDevice.isAwake(devId)) {
                        holder.onlineIcon.setImageResource(R.drawable.dev_list_online);
                    } else if (IdrDevice.isUnWakeUp(devId)) {
                        holder.onlineIcon.setImageResource(R.drawable.dev_list_un_wake_up);
                    } else {
                        holder.onlineIcon.setImageResource(R.drawable.dev_list_sleep);
                    }
                    break;
                default:
                    break;
            }
        } else {
            holder.onlineIcon.setImageResource(R.drawable.dev_list_offline);
        }
    }

    /**
     * position is the group position; a fresh ChannelGridAdapter is built on each bind, so the
     * grid shows the device now at that position.
     */
    public final void bindChildGrid(ChildViewHolder holder, final int position, int channelIdx) {
        // swallow move events so the grid does not scroll inside the list
        holder.channelGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_MOVE returns true and is consumed; down and up still reach the grid,
                // so taps on cells keep working.
                return MotionEvent.ACTION_MOVE == motionEvent.getAction();
            }
        });
        SDBDeviceInfo info = devices.get(position);
        if (null != info) {
            ChannelGridAdapter gridAdapter = new ChannelGridAdapter(info, position);
            holder.channelGrid.setAdapter(gridAdapter);
        }
    }

    /**
     * Picks the NVR or IPC icon and the online or offline look of one device row, then sets its
     * name. A device counts as NVR when the preference is_nvr_or_dvr plus its MAC is true or,
     * failing that, when its cached channel config reports more than one channel: nChnCount 4
     * gives the NVR icon, 1 the IPC icon.
     */
    public final void bindGroupView(GroupViewHolder holder, SDBDeviceInfo deviceInfo, int position) {
        // Preferences are read through the callback's context rather than the adapter's own
        // context field.
        boolean isNvr = AppPrefs.getInstance(callback.getContext()).getBoolean("is_nvr_or_dvr" + ByteUtils.bytesToString(deviceInfo.st_0_Devmac), false);
        if (!isNvr) {
            isNvr = null != channelConfigs && null != channelConfigs.get(ByteUtils.bytesToString(deviceInfo.st_0_Devmac))
                    && channelConfigs.get(ByteUtils.bytesToString(deviceInfo.st_0_Devmac)).nChnCount > 1;
        }
        if (deviceInfo.isOnline) {
            if (isNvr) {
                holder.deviceIcon.setImageResource(R.drawable.dev_nvr_online);
            } else {
                holder.deviceIcon.setImageResource(R.drawable.dev_ipc_online);
            }
            holder.onlineIcon.setImageResource(R.drawable.dev_list_online);
            holder.previewIcon.setImageResource(R.drawable.device_list_bg_online);
            holder.helpLayout.setVisibility(View.GONE);
            // The row preview uses channel 0's snapshot, the same file the grid's first cell
            // reads; if the file exists but cannot be decoded, the online background set just
            // above stays.
            String path = MyEyeApplication.thumbnailDir + "/" + ByteUtils.bytesToString(deviceInfo.st_0_Devmac) + "_0.jpg";
            File file = new File(path);
            if (file.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(path);
                if (null != bmp) {
                    holder.previewIcon.setImageBitmap(bmp);
                }
            } else {
                holder.previewIcon.setImageResource(R.drawable.device_list_bg_online);
            }
            // Driven by the device's own isGroupExpanded flag, not by the list's expansion state.
            if (deviceInfo.isGroupExpanded) {
                holder.expandLayout.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.expandLayout.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            if (isNvr) {
                holder.deviceIcon.setImageResource(R.drawable.dev_nvr_offline);
            } else {
                holder.deviceIcon.setImageResource(R.drawable.dev_ipc_offline);
            }
            holder.onlineIcon.setImageResource(R.drawable.dev_list_offline);
            holder.previewIcon.setImageResource(R.drawable.device_list_bg_offline);
            holder.helpLayout.setVisibility(View.VISIBLE);
            holder.expandLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
        }
        holder.nameText.setText(deviceInfo.getDeviceName());
    }

    /**
     * Listeners are set anew on every bind and capture this device and position, so a recycled row
     * never acts on the device it showed before.
     */
    public final void bindGroupButtons(final GroupViewHolder holder, final SDBDeviceInfo deviceInfo, final int position) {
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeviceMenu(deviceInfo, position);
            }
        });
        holder.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AlarmEventText.isFastClick()) {
                    return;
                }
                // Online devices open settings after DeviceManager's curDevId is set to this
                // device's MAC; offline devices go to onDeviceClicked, the same call a tap on the
                // preview makes.
                if (deviceInfo.isOnline) {
                    DeviceManager.getInstance().curDevId = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
                    Intent intent = new Intent(context, DevMenuSettingActivity.class);
                    intent.putExtra("setting_page_jump_tag", 1);
                    context.startActivity(intent);
                } else
                    callback.onDeviceClicked(position);
            }
        });
        holder.previewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onDeviceClicked(position);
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
     * context must be an Activity because of the keyboard call. onDeviceSelected runs before any
     * dialog is built. Logged-in accounts get Rename, Share and Delete; others get Rename and
     * Delete.
     */
    public void showDeviceMenu(final SDBDeviceInfo info, final int position) {
        ActivityUtils.hideSoftInput((Activity) context);
        callback.onDeviceSelected(position);
        if (DeviceManager.getInstance().getLoginInfo().isAccountLogin()) {
            final ListDialog listDialog = new ListDialog(context);
            // In both menu forms the title is the MAC string and the subtitle the device name.
            listDialog.setTitle(ByteUtils.bytesToString(info.st_0_Devmac));
            listDialog.setSubtitle(info.getDeviceName());
            listDialog.addTextButton(FunSDK.TS("modify_devname"), 0, new ListDialog.OnViewClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onModifyDevName(position);
                }
            });
            listDialog.addTextButton(FunSDK.TS("Share_Device"), 0, new ListDialog.OnViewClickListener() {
                @Override
                public void onClick(View view) {
                    // Login type 3 gets a toast with the Share_Direct_Fail text instead of a call
                    // to onShareDevice.
                    if (DeviceManager.getInstance().getLoginInfo().getLoginType() != 3) {
                        callback.onShareDevice(info);
                    } else {
                        Toast.makeText(context, FunSDK.TS("Share_Direct_Fail"), Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // Delete is the only button given a color resource; the other buttons pass 0.
            listDialog.addTextButton(FunSDK.TS("Delete"), R.color.red_btn_bg_color, new ListDialog.OnViewClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onDeleteDevice(position);
                }
            });
            listDialog.buildDialog();
        } else {
            ListDialog listDialog = new ListDialog(context);
            listDialog.setTitle(ByteUtils.bytesToString(info.st_0_Devmac));
            listDialog.setSubtitle(info.getDeviceName());
            listDialog.addTextButton(FunSDK.TS("modify_devname"), 0, new ListDialog.OnViewClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onModifyDevName(position);
                }
            });
            listDialog.addTextButton(FunSDK.TS("Delete"), R.color.red_btn_bg_color, new ListDialog.OnViewClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onDeleteDevice(position);
                }
            });
            listDialog.buildDialog();
        }
    }

    /**
     * Refreshes the rows only for a non-empty string; null or "" does nothing, and the text itself
     * is not used.
     */
    public void notifyIfNotEmpty(String info) {
        if (TextUtils.isEmpty(info))
            return;
        notifyDataSetChanged();
    }

    public void setStatusResolver(DeviceListAdapter.StatusCodeResolver statusResolver) {
        this.statusResolver = statusResolver;
    }

    /**
     * Invalidates first, then swaps the list and reports a change; a null argument keeps the
     * current list but still sends both notifications. The parameter still holds the list
     * strongly, so get returns that same list and the adapter shares it with the caller: changes
     * the caller makes show after the next notify.
     */
    public void setDevices(List<SDBDeviceInfo> devices) {
        notifyDataSetInvalidated();
        if (devices != null) {
            SoftReference<List<SDBDeviceInfo>> reference = new SoftReference<>(devices);
            List<SDBDeviceInfo> cache = reference.get();
            if (null == cache) {
                cache = new ArrayList<>();
                cache.addAll(devices);
            }
            this.devices = cache;
        }
        notifyDataSetChanged();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devices.get(groupPosition);
    }

    /**
     * Always null; getChildView builds the grid from devices, not from this value.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * hasStableIds returns true, so row ids come from each device's getHashCode rather than from
     * its position.
     */
    @Override
    public long getGroupId(int position) {
        return devices.get(position).getHashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Reuses the holder from the tag when a view is recycled; only a newly inflated view
     * recomputes itemWidth.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (null == view) {
            holder = new ChildViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.dev_list_child_new, viewGroup, false);
            holder.channelGrid = view.findViewById(R.id.child_grid);
            // Half of the screen width left after the grid's start padding plus 6 dp on both
            // sides, e.g. screenWidth 1080, paddingStart 20 and 6 dp = 18 px give (1080 - 2 * (20
            // + 18)) / 2 = 502.
            itemWidth = (screenWidth - 2 * (holder.channelGrid.getPaddingStart() + AlarmEventText.dpToPx(context, 6))) / 2;
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        bindChildGrid(holder, groupPosition, childPosition);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
