/*
 * Binds a list of alarm records to list rows where each row has both a picture section and a video
 * section, and only one is shown, with time, event text, channel, device name, a thumbnail and a
 * status dot. getView reuses rows through ItemHolder, then bindClickListeners and bindItem fill
 * them for the current position. A thumbnail comes either straight from ThumbLoader's getThumb or
 * later through onThumbLoaded, which finds the target ImageView by the "pic_thumb:" or
 * "video_thumb:" tag that bindItem set. selectedPosition is shared state: setData and clearAll
 * reset it to 0, setSelected and the video share button change it, and bindItem draws the dot
 * large for that row. setDeviceSn and setCallback are meant to run before setData, because binding
 * reads the serial and device info and setData ends in a play request.
 */
package alarm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.DeviceManager;
import app.alarm.callback.PicVideoItemListener;
import app.core.main.ui.ViewUtils;
import app.core.main.utils.AlarmEventText;
import app.util.AppPrefs;
import app.media.ringtone.ThumbLoader;
import app.core.common.DateUtils;

import com.lib.FunSDK;
import com.lib.bean.alarm.AlarmPicVideoInfo;
import com.lib.entity.AlarmInfo;
import com.lib.sdk.entity.SDBDeviceInfo;
import com.mobile.myeye.view.MyListView;
import com.xm.annkehome.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 显示告警图片/视频
 */
public class AlarmPicVideoListAdapter extends BaseAdapter implements
        ThumbLoader.ThumbCallback {
    /**
     * Used only to read the NVR/DVR preference in bindItem.
     */
    public Context context;
    /**
     * Searched by tag in onThumbLoaded and the share handlers, so it must be the list this adapter
     * is attached to.
     */
    public MyListView listView;
    //承载告警事件的数据集合
    public List<AlarmPicVideoInfo> alarmList;
    //当前设备序列号
    public String mCurDevSn;
    /**
     * Created in the constructor with this adapter as its callback, so finished loads arrive in
     * onThumbLoaded.
     */
    public ThumbLoader thumbLoader;
    /**
     * Receives delete, item-click and play events. The share and play paths check it for null
     * first.
     */
    public PicVideoItemListener callback;
    /**
     * Looked up in setDeviceSn. While it is null, bindItem leaves the device-name text as it was,
     * so a reused row keeps its previous name.
     */
    public SDBDeviceInfo devInfo;
    // 当前选中项
    public int selectedPosition;

    /**
     * Registers itself as the loader callback before any row is bound, so no thumbnail result is
     * lost.
     */
    public AlarmPicVideoListAdapter(Context context, MyListView listView) {
        this.listView = listView;
        this.context = context;
        thumbLoader = new ThumbLoader();
        thumbLoader.setCallback(this);
    }


    /**
     * Redraws all visible rows from the current list and selection.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * thumbType 2 means the picture section and 1 the video section, matching the getThumb calls
     * in bindItem. The view is found by its tag, so if the row now shows another position, or is
     * off screen, no view matches and the bitmap is dropped.
     */
    @Override
    public void onThumbLoaded(boolean success, String sn, final Bitmap bitmap,
                              int thumbType, int pos) {
        // 缩略图存在则更新对应的位置的图片
        if (success) {
            ImageView imageView = null;
            if (thumbType == 2) {
                imageView = (ImageView) listView.findViewWithTag("pic_thumb:"
                        + pos);
            } else if (thumbType == 1) {
                imageView = (ImageView) listView.findViewWithTag("video_thumb:"
                        + pos);
            }

            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be attached before setData.
        return alarmList == null ? 0 : alarmList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard a null list or a bad index.
        return alarmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are removed.
        return position;
    }

    /**
     * Standard holder pattern: a new row is inflated and its views looked up once, and a reused
     * row gets its holder back from the tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_pic_video, null);
            ViewUtils.adaptLayout((ViewGroup) convertView);
            findViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Listeners are rebound on every call because each one captures the position. Binding
        // after that overwrites whatever the reused row showed before.
        bindClickListeners(holder, position);
        bindItem(holder, position);
        return convertView;
    }

    /**
     * Every row holds both the picture and the video sub-layouts. bindItem later hides one of
     * them.
     */
    public final void findViews(final ItemHolder holder, View convertView) {
        holder.dateFlagText = (TextView) convertView
                .findViewById(R.id.tv_date_flag);// 上部日期标志
        holder.dateFlagLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_date_flag);

        holder.picItem = new ItemViews();

        holder.picItem.rootLayout = (RelativeLayout) convertView
                .findViewById(R.id.layout_alarm_pic_video_pic);// 图片
        holder.picItem.timeText = (TextView) convertView
                .findViewById(R.id.tv_item_alarm_pic_video_pic_time);
        holder.picItem.messageText = (TextView) convertView
                .findViewById(R.id.tv_item_alarm_pic_video_pic_msg);
        holder.picItem.thumbImage = (ImageView) convertView
                .findViewById(R.id.iv_item_alarm_pic_video_pic_thumb);
        holder.picItem.durationText = (TextView) convertView
                .findViewById(R.id.tv_item_alarm_pic_video_pic_duration);
        holder.picItem.bottomLine = (ImageView) convertView
                .findViewById(R.id.iv_item_alarm_pic_video_pic_line_bottom);
        holder.picItem.leftLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_item_alarm_pic_video_pic_left);
        holder.picItem.rightLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_item_alarm_pic_video_pic_right);
        holder.picItem.circleImage = (ImageView) convertView
                .findViewById(R.id.iv_item_alarm_pic_video_pic_circle);
        holder.picItem.deleteButton = (ImageView) convertView
                .findViewById(R.id.iv_pic_item_alarm_msg_delete);
        holder.picItem.itemLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_pic_item);
        holder.picItem.scrollLayout = (RelativeLayout) convertView
                .findViewById(R.id.sl_pic_item);
        holder.picItem.deviceNameText = (TextView) convertView
                .findViewById(R.id.tv_dev_name_item_alarm_pic_video_pic);
        holder.picItem.shareButton = (ImageView) convertView
                .findViewById(R.id.tv_share_item_alarm_pic_video_pic);
        holder.picItem.channelText = (TextView) convertView.findViewById(R.id.tv_item_alarm_pic_video_pic_chn);


        holder.videoItem = new ItemViews();
        holder.videoItem.rootLayout = (RelativeLayout) convertView
                .findViewById(R.id.layout_alarm_pic_video_video);// 视频
        holder.videoItem.timeText = (TextView) convertView
                .findViewById(R.id.tv_item_alarm_pic_video_video_time);
        holder.videoItem.messageText = (TextView) convertView
                .findViewById(R.id.tv_item_alarm_pic_video_video_msg);
        holder.videoItem.thumbImage = (ImageView) convertView
                .findViewById(R.id.iv_item_alarm_pic_video_video_thumb);
        holder.videoItem.durationText = (TextView) convertView
                .findViewById(R.id.tv_item_alarm_pic_video_video_duration);
        holder.videoItem.bottomLine = (ImageView) convertView
                .findViewById(R.id.iv_item_alarm_pic_video_video_line_bottom);
        holder.videoItem.leftLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_item_alarm_pic_video_video_left);
        holder.videoItem.rightLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_item_alarm_pic_video_video_right);
        holder.videoItem.circleImage = (ImageView) convertView
                .findViewById(R.id.iv_item_alarm_pic_video_video_circle);
        holder.videoItem.deleteButton = (ImageView) convertView
                .findViewById(R.id.iv_video_item_alarm_msg_delete);
        holder.videoItem.itemLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_video_item);
        holder.videoItem.scrollLayout = (RelativeLayout) convertView
                .findViewById(R.id.sl_video_item);
        holder.videoItem.deviceNameText = (TextView) convertView
                .findViewById(R.id.tv_dev_name_item_alarm_pic_video_video);
        holder.videoItem.shareButton = (ImageView) convertView
                .findViewById(R.id.tv_share_item_alarm_pic_video_video);
        holder.videoItem.channelText = (TextView) convertView.findViewById(R.id.tv_item_alarm_pic_video_video_chn);
    }

    /**
     * Each listener captures position but reads alarmList only when clicked, so it sees the list
     * as it is at that moment.
     */
    public final void bindClickListeners(final ItemHolder holder, final int position) {
        // 告警图片删除事件
        holder.picItem.deleteButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // If the list shrank after binding, the out-of-range get throws, and
                            // the catch turns the click into a no-op.
                            AlarmPicVideoInfo info = alarmList.get(position);
                            callback.onPicVideoDelete(v, info, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // 告警视频删除事件
        holder.videoItem.deleteButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            AlarmPicVideoInfo info = alarmList.get(position);
                            callback.onPicVideoDelete(v, info, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // 分享图片按钮
        holder.picItem.shareButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Resets this row's dot by its "pic_flag:" tag and redraws.
                        // selectedPosition is left unchanged, so the redraw marks whichever row is
                        // already selected, then reports type 2 (picture).
                        if (callback != null) {
                            // 将图片选中按钮修改为原始状态
                            ImageView selectView = (ImageView) listView
                                    .findViewWithTag("pic_flag:"
                                            + position);
                            if (selectView != null) {
                                markFlagNormal(selectView);
                            }
                            AlarmPicVideoListAdapter.this.notifyDataSetChanged();

                            try {
                                AlarmPicVideoInfo info = alarmList.get(position);
                                callback.onPicItemClick(v,
                                        2, info, position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        // 播放告警视频事件
        holder.videoItem.shareButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets selectedPosition to this row before the redraw, so the redraw draws
                        // this row's dot as selected, then reports type 1 (video).
                        if (callback != null) {
                            // 将图片选中按钮修改为原始状态
                            ImageView selectView = (ImageView) listView
                                    .findViewWithTag("pic_flag:"
                                            + position);
                            if (selectView != null) {
                                markFlagNormal(selectView);
                            }
                            // 标记为播放视频
                            selectedPosition = position;
                            AlarmPicVideoListAdapter.this.notifyDataSetChanged();
                            try {
                                AlarmPicVideoInfo info = alarmList.get(position);
                                callback.onPicItemClick(v,
                                        1, info, position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 更新界面显示所需数据
    public final void bindItem(final ItemHolder holder, final int position) {
        // The preference keyed by "is_nvr_or_dvr" plus the current serial wins. If it is false, a
        // channel above 1 also counts: channel 0 or 1 hides the channel text, and channel 2 shows
        // it.
        AlarmPicVideoInfo info = alarmList.get(position);
        if (info != null) {
            //设备是否为NVR/DVR设备
            boolean isNvr = AppPrefs.getInstance(context).getBoolean("is_nvr_or_dvr" + mCurDevSn, false);

            if (!isNvr) {
                if (info.getAlarmInfo().getChannel() > 1) { //是NVR设备
                    isNvr = true;
                } else {
                    isNvr = false;
                }
            }

            // INVISIBLE rather than GONE keeps the channel text's space in the layout.
            holder.videoItem.channelText.setVisibility(isNvr ? View.VISIBLE : View.INVISIBLE);
            holder.picItem.channelText.setVisibility(isNvr ? View.VISIBLE : View.INVISIBLE);

            // 当前要显示的缩略图
            Bitmap thumbBitmap = null;

            // 显示视频或者图片部分
            if (info.isHaveVideo() && DeviceManager.getInstance().isVideoSupported(mCurDevSn)) {
                String time = info.getAlarmTime();
                if (!TextUtils.isEmpty(time)) {
                    // checkIsToday returns 1 for times within about a day, and only the clock part
                    // from formatTime is shown. Otherwise the raw alarm time string is shown. An
                    // empty time leaves the reused row's old text.
                    int e = checkIsToday(time);
                    if (e != -1) {
                        holder.videoItem.timeText.setText(formatTime(time));
                    } else {
                        holder.videoItem.timeText.setText(info.getAlarmTime());
                    }
                }
                // 隐藏图片布局
                holder.picItem.rootLayout.setVisibility(View.GONE);
                // 显示视频布局
                holder.videoItem.rootLayout.setVisibility(View.VISIBLE);
                // 填充文本数据
                holder.videoItem.messageText.setText(AlarmEventText.getEventText(info
                        .getAlarmEvent()));
                // 设置布局Tag方便外界判断
                holder.videoItem.thumbImage.setTag("video_thumb:" + position);
                // 设置默认缩略图
                holder.videoItem.thumbImage
                        .setImageResource(R.drawable.device_list_bg_online);
                // 用于显示时长的控件显示固定时间
                holder.videoItem.durationText.setText("6'");
                // 设置布局Tag方便外界判断
                holder.videoItem.rootLayout.setTag("video_layout:" + position);
                // 设置圆点Tag方便外部办事该事件
                holder.videoItem.circleImage.setTag("video_flag:" + position);
                // 通道
                holder.videoItem.channelText.setText(FunSDK.TS("Channel2") + (info.getAlarmInfo().getChannel() + 1));
                if (devInfo != null)
                    holder.videoItem.deviceNameText.setText(devInfo.getDeviceName());
                // 缩略图
                thumbBitmap = thumbLoader.getThumb(info.getAlarmInfo(), 1, position, 96, 54);
                // Only the row at selectedPosition gets the large themed dot. Every other row is
                // reset, which clears the state left on reused views.
                if (selectedPosition == position) {
                    markFlagSelected(holder.videoItem.circleImage);
                } else {
                    markFlagNormal(holder.videoItem.circleImage);
                }
            } else {
                // 填充文本数据
                String time = info.getAlarmTime();
                if (!TextUtils.isEmpty(time)) {
                    int e = checkIsToday(time);
                    if (e != -1) {
                        holder.picItem.timeText
                                .setText(formatTime(time));
                    } else {
                        holder.picItem.timeText.setText(info.getAlarmTime());
                    }
                }
                // 隐藏视频布局
                holder.videoItem.rootLayout.setVisibility(View.GONE);
                // 显示图片布局
                holder.picItem.rootLayout.setVisibility(View.VISIBLE);

                // 填充文本数据
                holder.picItem.messageText.setText(AlarmEventText.getEventText(info
                        .getAlarmEvent()));
                // 设置布局Tag方便外界判断
                holder.picItem.thumbImage.setTag("pic_thumb:" + position);
                // 设置默认缩略图
                holder.picItem.thumbImage
                        .setImageResource(R.drawable.device_list_bg_online);
                // 设置布局Tag方便外界判断
                holder.picItem.rootLayout.setTag("pic_layout:" + position);
                // 设置圆点Tag方便外部判断该事件
                holder.picItem.circleImage.setTag("pic_flag:" + position);
                //通道
                holder.picItem.channelText.setText(FunSDK.TS("Channel2") + (info.getAlarmInfo().getChannel() + 1));
                if (devInfo != null)
                    holder.picItem.deviceNameText.setText(devInfo.getDeviceName());
                // 缩略图
                if (info.isHavePic())
                    thumbBitmap = thumbLoader.getThumb(info.getAlarmInfo(), 2, position, 96, 54);

                if (selectedPosition == position) {
                    markFlagSelected(holder.picItem.circleImage);
                } else {
                    markFlagNormal(holder.picItem.circleImage);
                }
            }

            //填充日期标记
            if (info.isShowTopFlag()) {
                holder.dateFlagLayout.setVisibility(View.VISIBLE);
                int e = checkIsToday(info.getAlarmTime());
                if (e != -1) {
                    holder.dateFlagText.setText((formatDate(info.getAlarmTime()) + "  " + info.getAlarmDate()));
                } else {
                    holder.dateFlagText.setText(info.getAlarmDate() + "  " + weekdayOf(info.getAlarmTime()));
                }
            } else {
                holder.dateFlagLayout.setVisibility(View.GONE);
            }

            // 隐藏底部连线
            if (info.isShowBottomFlag()) {
                if (holder.videoItem.rootLayout.getVisibility() == View.VISIBLE) {
                    holder.videoItem.bottomLine.setVisibility(View.GONE);
                } else if (holder.picItem.rootLayout.getVisibility() == View.VISIBLE) {
                    holder.picItem.bottomLine.setVisibility(View.GONE);
                }
            } else {
                if (holder.videoItem.rootLayout.getVisibility() == View.VISIBLE) {
                    holder.videoItem.bottomLine.setVisibility(View.VISIBLE);
                } else if (holder.picItem.rootLayout.getVisibility() == View.VISIBLE) {
                    holder.picItem.bottomLine.setVisibility(View.VISIBLE);
                }
            }

            // 显示缩略图
            if (thumbBitmap != null) {
                if (holder.picItem.rootLayout.getVisibility() == View.VISIBLE) {
                    holder.picItem.thumbImage.setImageBitmap(thumbBitmap);
                } else if (holder.videoItem.rootLayout.getVisibility() == View.VISIBLE) {
                    holder.videoItem.thumbImage.setImageBitmap(thumbBitmap);
                }
            }
        }
    }

    /**
     * Stored as the row tag. It holds the date header plus one ItemViews for each section.
     */
    public class ItemHolder {
        public TextView dateFlagText;
        public LinearLayout dateFlagLayout;
        public ItemViews picItem;
        public ItemViews videoItem;
    }

    /**
     * One set of views for one section. findViews fills the same fields for the picture section
     * and the video section.
     */
    public class ItemViews {
        public TextView timeText;
        public TextView messageText;
        public ImageView thumbImage;
        public TextView durationText;
        public ImageView bottomLine;
        public RelativeLayout leftLayout;
        public RelativeLayout rightLayout;
        public ImageView circleImage;
        public ImageView deleteButton;
        public RelativeLayout scrollLayout;
        public RelativeLayout itemLayout;
        public RelativeLayout rootLayout;
        public TextView deviceNameText; //设备名称
        public ImageView shareButton;
        public TextView channelText;//设备通道
    }

    // 标记圆点为普通状态
    public final void markFlagNormal(ImageView flag) {
        if (flag == null) {
            return;
        }

        flag.setImageResource(R.drawable.dot_gray);
        ViewGroup.LayoutParams p = flag.getLayoutParams();
        if (p != null) {
            p.width = AlarmEventText.dpToPx(flag
                    .getContext(), 10);
            p.height = AlarmEventText.dpToPx(flag
                    .getContext(), 10);
        }
    }

    // 标记为圆点为播放状态
    public final void markFlagSelected(ImageView flag) {
        if (flag == null) {
            return;
        }

        flag.setImageResource(R.drawable.dot_theme);
        ViewGroup.LayoutParams p = flag.getLayoutParams();
        if (p != null) {
            p.width = AlarmEventText.dpToPx(flag
                    .getContext(), 16);
            p.height = AlarmEventText.dpToPx(flag
                    .getContext(), 16);
        }
    }

    // 按照指定的位置播放告警图片/事件
    public final void playAt(int index) {
        if (alarmList == null || alarmList.isEmpty()) {
            return;
        }

        if (index < 0) {
            return;
        }

        if (index >= alarmList.size()) {
            index = 0;
        }
        AlarmPicVideoInfo info = alarmList.get(index);
        if (info == null) {
            return;
        }

        AlarmInfo alarm = info.getAlarmInfo();
        if (alarm == null) {
            return;
        }

        if (alarm.isVideoInfo() && DeviceManager.getInstance().isVideoSupported(mCurDevSn)) {
            if (callback != null) {
                callback.onPicVideoPlayAt(null,
                        1, index);
            }
        } else {
            if (callback != null) {
                callback.onPicVideoPlayAt(null, 2, index);
            }
        }
    }

    // 按照指定的位置刷新当前数据
    public final boolean notifyAndPlayAt(int index) {
        notifyDataSetChanged();
        if (alarmList == null || alarmList.isEmpty()) {
            return false;
        }

        playAt(index);

        return true;
    }

    // 检测指定时间距今是否不足一天
    public final int checkIsToday(String time) {
        Calendar c = DateUtils.toCalendar(time);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.HOUR, 0);
        Calendar currentC = Calendar.getInstance();
        currentC.set(Calendar.SECOND, 0);
        currentC.set(Calendar.MILLISECOND, 0);
        currentC.set(Calendar.HOUR, 0);
        long d = (currentC.getTimeInMillis() - c.getTimeInMillis()) / 1000;
        if (d < 60 * 60 * 24) {
            return 1;
        } else {
            return -1;
        }
    }

    // 格式化指定时间字符串
    public final String formatDate(String time) {
        Calendar c = DateUtils.toCalendar(time);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        return year + "-" + month + "-" + day + " ";
    }

    // 格式化指定时间字符串中的时间(去掉年月日)
    public final String formatTime(String time) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            calendar.setTime(sdf.parse(time));
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            int s = calendar.get(Calendar.SECOND);
            if (m < 10) {
                if (s < 10) {
                    return h + ":0" + m + ":0" + s;
                } else {
                    return h + ":0" + m + ":" + s;
                }
            } else {
                if (s < 10) {
                    return h + ":" + m + ":0" + s;
                } else {
                    return h + ":" + m + ":" + s;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 获取指定时间对应的星期
    public final String weekdayOf(String time) {
        String[] w = {
                FunSDK.TS("sunday"),
                FunSDK.TS("monday"),
                FunSDK.TS("tuesday"),
                FunSDK.TS("wednesday"),
                FunSDK.TS("Thursday"),
                FunSDK.TS("friday"),
                FunSDK.TS("saturday")
        };

        Calendar c = DateUtils.toCalendar(time);
        int day = c.get(Calendar.DAY_OF_WEEK) - 1;
        return w[day];
    }


    // 获取当前选中项的类型：1为视频，2为图片，否则为0
    public int getPlaybackType() {
        if (alarmList == null || selectedPosition > alarmList.size() - 1) {
            return 0;
        }
        // 获取告警信息
        AlarmPicVideoInfo alarmPicVideoInfo = alarmList.get(selectedPosition);
        if (alarmPicVideoInfo.isHaveVideo() && DeviceManager.getInstance().isVideoSupported(mCurDevSn)) {
            return 1;
        }
        if (alarmPicVideoInfo.isHavePic()) {
            return 2;
        }
        return 0;
    }

    // 重置所有元素并设置焦点到指定位置立刻播放
    public boolean setData(List<AlarmPicVideoInfo> alarms, int pos) {
        this.alarmList = alarms;
        // 默认选中项为0
        selectedPosition = 0;
        return notifyAndPlayAt(pos);
    }

    //设置当前设备序列号
    public void setDeviceSn(String sn) {
        mCurDevSn = sn;
        devInfo = DeviceManager.getInstance().getDeviceInfo(mCurDevSn);
        if (thumbLoader != null) {
            thumbLoader.setDeviceSn(sn);
        }
    }

    // 设置选中项
    public void setSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    //设置回调函数
    public void setCallback(PicVideoItemListener callback) {
        this.callback = callback;
    }

    /**
     * Clears the list in place, which also empties the caller's list passed to setData. No redraw
     * is triggered here. files is passed straight to the loader's clear.
     */
    public void clearAll(boolean files) {
        if (alarmList != null) {
            alarmList.clear();
        }

        if (thumbLoader != null) {
            thumbLoader.clear(files);
        }
        // Matches the reset in setData, so the next bind starts with row 0 selected.
        selectedPosition = 0;
    }

    /**
     * Returns -1 for a null list, an index past the end, or a record without alarm info.
     */
    public int getChannelAt(int position) {
        if (alarmList == null || position >= alarmList.size()) {
            return -1;
        }
        AlarmPicVideoInfo info = alarmList.get(position);
        if (info != null && info.getAlarmInfo() != null) {
            AlarmInfo ai = info.getAlarmInfo();
            if (ai != null) {
                return ai.getChannel();
            }
        }

        return -1;
    }

    /**
     * Returns null in the same cases where getChannelAt returns -1.
     */
    public String getStartTime(int position) {
        if (alarmList == null || position >= alarmList.size()) {
            return null;
        }
        AlarmPicVideoInfo info = alarmList.get(position);
        if (info != null && info.getAlarmInfo() != null) {
            AlarmInfo ai = info.getAlarmInfo();
            if (ai != null) {
                return ai.getStartTime();
            }
        }

        return null;
    }

    /**
     * Requests the picture thumbnail (type 2) for this record and delivers it to cb rather than
     * through this adapter's own onThumbLoaded.
     */
    public void loadThumbFor(int index, ThumbLoader.ThumbCallback cb) {
        if (alarmList == null || index >= alarmList.size()) {
            return;
        }
        AlarmPicVideoInfo info = alarmList.get(index);
        if (info != null && info.getAlarmInfo() != null) {
            AlarmInfo ai = info.getAlarmInfo();
            if (ai != null) {
                thumbLoader.loadThumb(ai, 2, 0, 0,
                        cb);
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it show on the next redraw.
     */
    public List<AlarmPicVideoInfo> getAlarmList() {
        return alarmList;
    }
}
