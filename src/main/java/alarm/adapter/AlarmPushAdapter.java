/*
 * Lists alarm records with the date, time, a 1-based channel number, the event text and a
 * thumbnail from a shared ThumbLoader. The constructor registers the adapter as the loader's
 * callback. Each bind asks the loader for a thumbnail and tags the ImageView with "pic_thumb:"
 * plus the position, so onThumbLoaded can later find the matching view in the RecyclerView by that
 * tag. Row taps and the two buttons report the position to an ItemActionListener.
 */
package alarm.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.callback.ItemActionListener;
import app.media.ringtone.ThumbLoader;
import app.core.main.utils.AlarmEventText;
import app.core.main.ui.ViewUtils;

import com.lib.FunSDK;
import com.lib.entity.AlarmInfo;
import com.xm.annkehome.R;

import java.util.List;

public class AlarmPushAdapter extends RecyclerView.Adapter<AlarmPushAdapter.PushInfoHolder>
        implements ThumbLoader.ThumbCallback {
    public RecyclerView recyclerView;
    public List<AlarmInfo> alarms;
    public ItemActionListener listener;
    public ThumbLoader thumbLoader;

    /**
     * Registers this adapter as the loader's callback so that loads started in onBindViewHolder
     * come back to onThumbLoaded.
     */
    public AlarmPushAdapter(ThumbLoader thumbLoader, RecyclerView recyclerView) {
        this.thumbLoader = thumbLoader;
        thumbLoader.setCallback(this);
        this.recyclerView = recyclerView;
    }

    /**
     * Loads through a callback the caller supplies. A position past the end or a null entry
     * reports a failure at once, with a null path and bitmap. Requires setAlarms to have been
     * called with a non-null list.
     */
    public void fetchThumb(int position, ThumbLoader.ThumbCallback callback) {
        if (position < alarms.size()) {
            AlarmInfo info = alarms.get(position);
            if (info != null) {
                thumbLoader.loadThumb(info, 2, 0, 0, callback);
                return;
            }
        }
        if (callback != null) {
            callback.onThumbLoaded(false, null, null, 0, 0);
        }
    }

    @Override
    public void onBindViewHolder(PushInfoHolder holder, int position) {
        AlarmInfo info = alarms.get(position);
        if (info != null) {
            // Splits the start time on spaces. Example: "D T" shows "D" as the date and "T" as the
            // time. A value with no space, or with more than one, shows the whole value as the
            // date and the first piece as the time.
            String[] temp = info.getStartTime().split(" ");
            if (temp.length == 2) {
                holder.date.setText(temp[0]);
                holder.time.setText(temp[1]);
            } else {
                holder.date.setText(info.getStartTime());
                holder.time.setText(temp[0]);
            }
            // The look-record button reports onItemDownload and the share button reports
            // onItemPlay, each only when a listener is set and the entry is not null.
            holder.lookRecordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlarmInfo info = alarms.get(position);
                    if (listener != null && info != null) {
                        listener.onItemDownload(v, position);
                    }
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlarmInfo info = alarms.get(position);
                    if (listener != null && info != null) {
                        listener.onItemPlay(v, position);
                    }
                }
            });
            // Channels are stored 0-based and shown 1-based, so channel 0 is shown as the Channel
            // text followed by ":1".
            holder.channel.setText(String.format("%s:%d", FunSDK.TS("Channel"), info.getChannel() + 1));
            holder.event.setText(AlarmEventText.getEventText(info.getEvent()));
            // INVISIBLE keeps the button's space in the layout when the record has no picture.
            holder.shareButton.setVisibility((info.getPicSize() > 0 ? View.VISIBLE : View.INVISIBLE));
            // The tag is set before getThumb so that a later asynchronous result can find this
            // view by position.
            holder.thumb.setTag("pic_thumb:" + position);
            // Shows the placeholder drawable when nothing is returned yet; onThumbLoaded may
            // replace it later.
            Bitmap thumb = thumbLoader.getThumb(info, 2, position, 100, 60);
            if (thumb != null) {
                holder.thumb.setImageBitmap(thumb);
            } else {
                holder.thumb.setImageResource(R.drawable.device_list_bg_online);
            }
        }
    }

    @Override
    public PushInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alarm_push_info, null);
        ViewUtils.adaptLayout(viewGroup);
        return new PushInfoHolder(viewGroup);
    }

    /**
     * Keeps the caller's list itself; null gives zero rows.
     */
    public void setAlarms(List<AlarmInfo> alarms) {
        this.alarms = alarms;
        notifyDataSetChanged();

    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onThumbLoaded(boolean cached, String filePath, Bitmap bitmap, int type, int position) {
        if (cached && recyclerView != null) {
            if (bitmap == null) {
                return;
            }
            ImageView thumb = (ImageView) recyclerView.findViewWithTag("pic_thumb:" + position);
            if (thumb != null) {
                thumb.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public int getItemCount() {
        return alarms == null ? 0 : alarms.size();
    }

    public class PushInfoHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView date;
        public TextView time;
        public TextView channel;
        public TextView event;
        public Button lookRecordButton;
        public Button shareButton;

        public PushInfoHolder(View itemView) {
            super(itemView);
            this.thumb = itemView.findViewById(R.id.iv_item_alarm_push_info_thumb);
            date = itemView.findViewById(R.id.tv_item_alarm_push_info_Date);
            time = itemView.findViewById(R.id.tv_item_alarm_push_info_time);
            channel = itemView.findViewById(R.id.tv_item_alarm_push_info_chn);
            event = itemView.findViewById(R.id.tv_item_alarm_push_info_event);
            lookRecordButton = itemView.findViewById(R.id.btn_item_alarm_push_info_look_record);
            shareButton = itemView.findViewById(R.id.btn_item_alarm_push_info_share);
            // The row tap reads getAdapterPosition at click time and reports onItemDelete.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlarmInfo info = alarms.get(getAdapterPosition());
                    if (listener != null && info != null) {
                        listener.onItemDelete(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
