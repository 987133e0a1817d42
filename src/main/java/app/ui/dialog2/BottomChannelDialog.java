/*
 * Shows a full-width dialog at the bottom of the screen that lists a device's channels. Each row
 * shows a name, a state label, a colored dot and a thumbnail or status image. onCreate inflates
 * the layout, wires the views, sizes the window and then attaches the ChannelAdapter, because the
 * adapter needs channelList, which initViews finds. For each row the adapter takes the name from
 * the cached channel-name configs keyed by devSn and picks one of three state mappings, depending
 * on which state source the device info provides. A tapped row's position goes to the
 * ItemClickListener, and an upward fling on the UpDialogView dismisses the dialog.
 */
package app.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.data.ByteUtils;
import app.DeviceManager;
import app.core.main.utils.AlarmEventText;
import app.core.main.utils.CacheStore;

import com.lib.FunSDK;
import com.lib.entity.PlayInfo;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.lib.sdk.entity.SDK_ChannelNameConfigAll;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.view.UpDialogView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.xm.annkehome.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class BottomChannelDialog extends Dialog {
    public Context context;
    public UpDialogView upDialog;
    public TextView titleView;
    public ListView channelList;
    /**
     * Channel-name configs read from the "ChannelFile" cache entry and keyed by device serial.
     * This may be null when nothing is cached, so the adapter checks it before each lookup.
     */
    public HashMap<String, SDK_ChannelNameConfigAll> channelConfigs;
    public ItemClickListener listener;
    public String devSn;
    public ChannelAdapter adapter;
    public List<PlayInfo> channels;

    /**
     * Delegates to the theme constructor first, so context and the cancel flags are set before
     * devSn and channels. The cached channel names are loaded here and again on each refresh().
     */
    public BottomChannelDialog(Context context, List<PlayInfo> channels, String devSn) {
        this(context, R.style.Theme_Dialog_From_Bottom);
        this.devSn = devSn;
        this.channels = channels;
        channelConfigs = (HashMap) CacheStore.get(getContext(), "ChannelFile");
    }

    /**
     * Used alone, this constructor leaves channels null, but adjustWindow and the adapter both
     * need channels set before the dialog is shown.
     */
    public BottomChannelDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initCancelable();
    }

    public final void initCancelable() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Holds a row's four child views in the row's tag, so recycled rows skip findViewById.
     */
    public class ChannelViewHolder {
        public TextView nameText;
        public TextView statusText;
        public ImageView statusDot;
        public ImageView iconView;
    }

    public interface ItemClickListener {
        /**
         * 点击的通道位置
         */
        void onChannelSelected(int position);
    }

    /**
     * Adapter over the dialog's channel list. A row's position is also the channel index used for
     * cached titles, state arrays and thumbnail file names.
     */
    public class ChannelAdapter extends BaseAdapter {
        public List<PlayInfo> channels;

        public ChannelAdapter(List<PlayInfo> cameras) {
            this.channels = cameras;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Object getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so the id passed to click handlers equals the row
            // index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelViewHolder holder;
            // Inflates a row only when ListView offers no recycled view; otherwise it reuses the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_dialog, null);
                holder = new ChannelViewHolder();
                holder.nameText = convertView.findViewById(R.id.title_item);
                holder.statusText = convertView.findViewById(R.id.tv_child_online);
                holder.statusDot = convertView.findViewById(R.id.iv_is_online);
                holder.iconView = convertView.findViewById(R.id.icon_item);
                convertView.setTag(holder);
            } else {
                holder = (ChannelViewHolder) convertView.getTag();
            }
            // The name is set only when a cached config for devSn has a title at this index;
            // otherwise the name TextView is left as it was.
            if (channelConfigs != null && channelConfigs.get(devSn) != null) {
                SDK_ChannelNameConfigAll channel = channelConfigs.get(devSn);
                if (position < channel.st_channelTitle.length) {
                    holder.nameText.setText(ByteUtils.bytesToString(channel.st_channelTitle[position]));
                }
            }
            // Picks the state source in priority order. First come the int codes in
            // cfgChannelState when they cover this position. Next, if GetDevState on the device's
            // MAC with type 3 is positive, the DSS channel query is used. After that come the
            // netWorkChnStatus strings, and with none of these the row shows online. With no
            // device info at all, the DSS path runs keyed by devSn.
            SDBDeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo(devSn);
            if (deviceInfo != null) {
                int[] states = deviceInfo.cfgChannelState;
                // Example: with states {4, 0}, position 1 gets code 0, which reaches
                // setStateByCode's default, so the row reads OffLine. Position 2 is outside the
                // array and goes on to the next source.
                if (states != null && states.length > 0 && position < states.length) {
                    setStateByCode(holder, states[position]);
                } else if (FunSDK.GetDevState(ByteUtils.bytesToString(deviceInfo.st_0_Devmac), 3) > 0) {
                    updateStateFromDevState(holder, position);
                } else {
                    String[] netWorkChnStatus = deviceInfo.netWorkChnStatus;
                    if (netWorkChnStatus != null && netWorkChnStatus.length > 0 && position < netWorkChnStatus.length) {
                        setStateByString(holder, netWorkChnStatus[position]);
                    } else {
                        holder.statusDot.setImageResource(R.drawable.dot_theme);
                        holder.statusText.setText(FunSDK.TS("OnLine"));
                        holder.statusText.setTextColor(AlarmEventText.getColor(R.color.theme));
                        holder.iconView.setImageResource(R.drawable.device_list_bg_online);
                    }
                }
            } else {
                updateStateFromDevState(holder, position);
            }
            // Thumbnail path is "<MyEyeApplication.thumbnailDir>/<devSn>_<position>.jpg", e.g. channel 2 of
            // serial ABC gives ".../ABC_2.jpg". Without the file, iconView keeps the status
            // drawable set above.
            File file = new File(
                    MyEyeApplication.thumbnailDir + "/" + devSn + "_" + position + ".jpg");
            if (file.exists()) {
                RequestCreator request = Picasso.with(getContext()).load(file);
                // Scales the file to 60x45 pixels and crops its center to fill that box, so the
                // image replaces the status drawable set above.
                request.resize(60, 45);
                request.centerCrop();
                request.into(holder.iconView);
            }
            return convertView;
        }
    }

    /**
     * Maps an integer state code to a dot, a label, a label color and a background. 4 means
     * online, 8 sleeping in yellow, 2 and 5 NoLogin, 7 the "nopush" label, 1 and 3 NotConfigured,
     * and any other value offline. Only 4 and 8 get the online background.
     */
    public final void setStateByCode(ChannelViewHolder holder, int code) {
        switch (code) {
            case 4:
                holder.statusDot.setImageResource(R.drawable.dot_theme);
                holder.statusText.setText(FunSDK.TS("OnLine"));
                holder.statusText.setTextColor(AlarmEventText.getColor(R.color.theme));
                holder.iconView.setImageResource(R.drawable.device_list_bg_online);
                break;
            case 8:
                holder.statusDot.setImageResource(R.drawable.dot_yellow_shape);
                holder.statusText.setText(FunSDK.TS("TR_Sleep"));
                holder.statusText.setTextColor(AlarmEventText.getColor(R.color.sleep_yellow));
                holder.iconView.setImageResource(R.drawable.device_list_bg_online);
                break;
            case 2:
            case 5:
                holder.statusDot.setImageResource(R.drawable.dot_gray_shape);
                holder.statusText.setText(FunSDK.TS("NoLogin"));
                holder.statusText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                holder.iconView.setImageResource(R.drawable.device_list_bg_offline);
                break;
            case 7:
                holder.statusDot.setImageResource(R.drawable.dot_gray_shape);
                holder.statusText.setText(FunSDK.TS("nopush"));
                holder.statusText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                holder.iconView.setImageResource(R.drawable.device_list_bg_offline);
                break;
            case 1:
            case 3:
                holder.statusDot.setImageResource(R.drawable.dot_gray_shape);
                holder.statusText.setText(FunSDK.TS("NotConfigured"));
                holder.statusText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                holder.iconView.setImageResource(R.drawable.device_list_bg_offline);
                break;
            default:
                holder.statusDot.setImageResource(R.drawable.dot_gray_shape);
                holder.statusText.setText(FunSDK.TS("OffLine"));
                holder.statusText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                holder.iconView.setImageResource(R.drawable.device_list_bg_offline);
                break;
        }
    }

    /**
     * Maps a status string to the same four views. Unlike setStateByCode, an unrecognised string
     * shows online, and "Offline" shows the NotConfigured label. status must not be null, because
     * a switch on a null String throws NullPointerException.
     */
    public final void setStateByString(ChannelViewHolder holder, String status) {
        switch (status) {
            case "Offline":
            case "NoConfig":
            case "NoConnect":
                holder.statusDot.setImageResource(R.drawable.dot_gray_shape);
                holder.statusText.setText(FunSDK.TS("NotConfigured"));
                holder.statusText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                holder.iconView.setImageResource(R.drawable.device_list_bg_offline);
                break;
            case "Connected":
                holder.statusDot.setImageResource(R.drawable.dot_theme);
                holder.statusText.setText(FunSDK.TS("OnLine"));
                holder.statusText.setTextColor(AlarmEventText.getColor(R.color.theme));
                holder.iconView.setImageResource(R.drawable.device_list_bg_online);
                break;
            case "NoLogin":
            case "LoginFailed":
                holder.statusDot.setImageResource(R.drawable.dot_gray_shape);
                holder.statusText.setText(FunSDK.TS("NoLogin"));
                holder.statusText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                holder.iconView.setImageResource(R.drawable.device_list_bg_offline);
                break;
            default:
                holder.statusDot.setImageResource(R.drawable.dot_theme);
                holder.statusText.setText(FunSDK.TS("OnLine"));
                holder.statusText.setTextColor(AlarmEventText.getColor(R.color.theme));
                holder.iconView.setImageResource(R.drawable.device_list_bg_online);
                break;
        }
    }

    /**
     * Queries the live state only when GetDevState for devSn with type 3 is positive.
     * GetDSSChannelState then gives -2 for NotConfigured, 0 to 2 for online, -3 for NoLogin, -1
     * for "nopush" and anything else for offline. When the device check is zero or negative, the
     * row shows online without any query.
     */
    public final void updateStateFromDevState(ChannelViewHolder holder, int position) {
        if (FunSDK.GetDevState(devSn, 3) > 0) {
            // position indexes channels, the same list the adapter counts, so every shown row has
            // a channel entry here.
            int state = FunSDK.GetDSSChannelState(channels.get(position).getDevId(), position, 1);
            switch (state) {
                case -2:
                    holder.statusDot.setImageResource(R.drawable.dot_gray_shape);
                    holder.statusText.setText(FunSDK.TS("NotConfigured"));
                    holder.statusText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                    holder.iconView.setImageResource(R.drawable.device_list_bg_offline);
                    break;
                case 0:
                case 1:
                case 2:
                    holder.statusDot.setImageResource(R.drawable.dot_theme);
                    holder.statusText.setText(FunSDK.TS("OnLine"));
                    holder.statusText.setTextColor(AlarmEventText.getColor(R.color.theme));
                    holder.iconView.setImageResource(R.drawable.device_list_bg_online);
                    break;
                case -3:
                    holder.statusDot.setImageResource(R.drawable.dot_gray_shape);
                    holder.statusText.setText(FunSDK.TS("NoLogin"));
                    holder.statusText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                    holder.iconView.setImageResource(R.drawable.device_list_bg_offline);
                    break;
                case -1:
                    holder.statusDot.setImageResource(R.drawable.dot_gray_shape);
                    holder.statusText.setText(FunSDK.TS("nopush"));
                    holder.statusText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                    holder.iconView.setImageResource(R.drawable.device_list_bg_offline);
                    break;
                default:
                    holder.statusDot.setImageResource(R.drawable.dot_gray_shape);
                    holder.statusText.setText(FunSDK.TS("OffLine"));
                    holder.statusText.setTextColor(AlarmEventText.getColor(R.color.text_gray));
                    holder.iconView.setImageResource(R.drawable.device_list_bg_offline);
                    break;
            }
        } else {
            holder.statusDot.setImageResource(R.drawable.dot_theme);
            holder.statusText.setText(FunSDK.TS("OnLine"));
            holder.statusText.setTextColor(AlarmEventText.getColor(R.color.theme));
            holder.iconView.setImageResource(R.drawable.device_list_bg_online);
        }
    }

    /**
     * Must run after initViews, which assigns channelList. The adapter holds a reference to the
     * same channels list the dialog uses.
     */
    public final void initAdapter() {
        adapter = new ChannelAdapter(channels);
        channelList.setAdapter(adapter);
    }

    /**
     * Makes the window span the screen width and sit at the bottom. With four or more channels the
     * height is half the screen, for example 1000 px on a 2000 px display; with fewer it wraps the
     * list.
     */
    public final void adjustWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕解析度
        lp.width = d.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        if (channels.size() >= 4) {
            lp.height = (int) (d.heightPixels * 0.5);
        }
        if (channels.size() < 4) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialogWindow.setAttributes(lp);
    }

    public final void initViews() {
        channelList = findViewById(R.id.list_bottom_dialog);
        titleView = findViewById(R.id.tv_bottom_dialog);
        titleView.setText(FunSDK.TS("TR_Channel_Manager"));
        upDialog = findViewById(R.id.up_dialog);
        // Only an upward fling closes the dialog; a downward fling does nothing.
        upDialog.setOnFlingListener(new UpDialogView.OnFlingListener() {
            @Override
            public void onFlingUp() {
                dismiss();
            }

            @Override
            public void onFlingDown() {

            }
        });
        // Forwards the tapped row index. With no listener set, taps have no effect.
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                if (listener != null) {
                    listener.onChannelSelected(pos);
                }
            }
        });
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rereads the cached channel names and redraws the rows so newly saved names appear. Before
     * onCreate the adapter is null, so only the cache is reread.
     */
    public void refresh() {
        channelConfigs = (HashMap) CacheStore.get(getContext(), "ChannelFile");
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the views must exist before the window is sized and before the
        // adapter is attached to channelList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_channel);
        initViews();
        adjustWindow();
        initAdapter();
    }
}
