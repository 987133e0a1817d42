/*
 * Shows alarm records in a RecyclerView as selectable rows with time, event text, device name,
 * channel and a thumbnail. The serial passed to the constructor is fixed for the adapter's life:
 * it sets up the thumbnail loader and the device info used for every row's name. Selection is kept
 * on each AlarmPicVideoInfo through setSelect, so callers read the choice from the same list they
 * passed to setData. A tap toggles that flag and redraws every row.
 */
package alarm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.DeviceManager;
import app.core.main.ui.ViewUtils;
import app.core.main.utils.AlarmEventText;
import app.util.AppPrefs;
import app.media.ringtone.ThumbLoader;

import com.lib.FunSDK;
import com.lib.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.xm.annkehome.R;

import java.util.List;

public class AlarmPicVideoRecyclerAdapter extends RecyclerView.Adapter<AlarmPicVideoRecyclerAdapter.AlarmPicVideoViewHolder> {

    public Context context;

    //承载告警事件的数据集合
    public List<AlarmPicVideoInfo> alarmList;
    //当前设备序列号
    public String mCurDevSn;
    public ThumbLoader thumbLoader;

    public SDBDeviceInfo devInfo;

    /**
     * The loader is built with the serial up front, and the device info is looked up once here, so
     * onBindViewHolder expects a known device.
     */
    public AlarmPicVideoRecyclerAdapter(Context context, String sn) {
        super();
        this.mCurDevSn = sn;
        thumbLoader = new ThumbLoader(sn);

        this.context = context;

        devInfo = DeviceManager.getInstance().getDeviceInfo(mCurDevSn);
    }

    @Override
    public AlarmPicVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params come from the RecyclerView's defaults rather
        // than the item's root attributes.
        View pvView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_info_pic_video, null);
        ViewUtils.adaptLayout((ViewGroup) pvView);
        return new AlarmPicVideoViewHolder(pvView);
    }

    @Override
    public void onBindViewHolder(AlarmPicVideoViewHolder viewHolder, int position) {
        // Every field below is set on each bind, because holders are reused for other positions.
        final AlarmPicVideoInfo info = alarmList.get(position);

        if (info != null) {
            String sn = "";

            // An alarm without its own serial (or without alarm info) falls back to the current
            // device's serial. The result is only used to build the NVR/DVR preference key below.
            if (info.getAlarmInfo() == null || TextUtils.isEmpty(info.getAlarmInfo().getSn())) {
                sn = mCurDevSn;
            } else {
                sn = info.getAlarmInfo().getSn();
            }

            //设备是否为NVR/DVR设备
            boolean isNvr = AppPrefs.getInstance(context).getBoolean("is_nvr_or_dvr" + sn, false);
            if (!isNvr) {
                if (info.getAlarmInfo() != null && info.getAlarmInfo().getChannel() > 1) {//通道数大于1
                    isNvr = true;   //是NVR设备
                } else {
                    isNvr = false;
                }
            }
            Log.i("ly=======", "onBindViewHolder: " + sn + "====" + isNvr + "===" + (info.getAlarmInfo() == null ? "" : info.getAlarmInfo().getChannel()));
            viewHolder.channelText.setVisibility(isNvr ? View.VISIBLE : View.GONE);

            Bitmap thumbBitmap = null;

            viewHolder.timeText.setText(info.getAlarmTime());
            viewHolder.messageText.setText(AlarmEventText.getEventText(info.getAlarmEvent()));

            //加载设备名称
            if (info.getAlarmInfo() != null) {
                // The device name comes from the constructor's device, not from the alarm's own
                // serial. The channel is shown one-based, so channel 0 reads as 1.
                viewHolder.deviceNameText.setText(devInfo.getDeviceName());
                viewHolder.channelText.setText(FunSDK.TS("Channel2") + (info.getAlarmInfo().getChannel() + 1));
            } else {
                viewHolder.deviceNameText.setText("");
                viewHolder.channelText.setText("");
            }

            //加载缩略图
            if (info.isHaveVideo()) {
                thumbBitmap = thumbLoader.getThumb(info.getAlarmInfo(),
                        1, position, 96, 54);
            } else if (info.isHavePic()) {
                thumbBitmap = thumbLoader.getThumb(info.getAlarmInfo(),
                        2, position, 96, 54);
            }
            // The default image is set whenever no bitmap is cached, so a recycled holder never
            // keeps another row's thumbnail.
            if (thumbBitmap != null) {
                viewHolder.thumbImage.setImageBitmap(thumbBitmap);
            } else {
                viewHolder.thumbImage.setImageResource(R.drawable.device_list_bg_online);
            }

            if (info.isSelect()) {
                viewHolder.selectIcon.setImageResource(R.drawable.ic_alarm_voice_sel);
            } else {
                viewHolder.selectIcon.setImageResource(R.drawable.ic_alarm_voice_nor);
            }

            // The listener captures this record, not the position, so the toggle hits the right
            // item even after the list is reordered.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.setSelect(!info.isSelect());
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setData(List<AlarmPicVideoInfo> list) {
        alarmList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return alarmList == null ? 0 : alarmList.size();
    }

    /**
     * Looks up all of its views once, when the holder is created.
     */
    public class AlarmPicVideoViewHolder extends RecyclerView.ViewHolder {

        public TextView timeText;//时间
        public TextView messageText;//事件告警消息
        public ImageView thumbImage;//缩略图
        public ImageView selectIcon;//选择


        public TextView deviceNameText; //设备名称
        public TextView channelText;//设备通道

        public AlarmPicVideoViewHolder(View itemView) {
            super(itemView);

            selectIcon = (ImageView) itemView.findViewById(R.id.iv_pic_item_alarm_msg_select);
            thumbImage = (ImageView) itemView.findViewById(R.id.iv_item_alarm_pic_video_pic_thumb);
            messageText = (TextView) itemView.findViewById(R.id.tv_item_alarm_pic_video_pic_msg);
            timeText = (TextView) itemView.findViewById(R.id.tv_item_alarm_pic_video_pic_time);
            deviceNameText = (TextView) itemView.findViewById(R.id.tv_dev_name_item_alarm_pic_video_pic);
            channelText = (TextView) itemView.findViewById(R.id.tv_share_item_alarm_pic_video_pic);

        }
    }
}
