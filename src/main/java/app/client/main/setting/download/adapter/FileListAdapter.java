/*
 * Feeds a ListView with recorded device files, one row each, showing the date, the begin to end
 * time, the size, a download progress bar and a check button. getView binds each row and also
 * changes the data object itself: it promotes a file to state 3 when a matching local file exists,
 * and it clears isChecked for states 3 and 5. The check button forwards clicks to the
 * FileClickListener with the row position. setAllChecked changes every entry and redraws the list,
 * while refreshItem rebinds a single visible row in place. A null entry renders as a blank row.
 */
package app.client.main.setting.download.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.DeviceManager;
import app.core.common.AppInstallUtils;
import app.core.main.utils.AlarmEventText;
import app.main.core.utils.FileUtils;

import com.lib.sdk.entity.H264_DVR_FILE_DATA;
import com.mobile.myeye.MyEyeApplication;
import com.xm.annkehome.R;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    /**
     * Holds the caller's list by reference, so the isChecked and downloadType changes made here
     * are seen by the caller; entries may be null.
     */
    public List<H264_DVR_FILE_DATA> files;
    public Activity activity;
    /**
     * Optional; while it is null, check button clicks do nothing.
     */
    public FileClickListener listener;

    public FileListAdapter(Activity activity, List<H264_DVR_FILE_DATA> files) {
        this.activity = activity;
        this.files = files;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 全选/全不选
     *
     * @param isChecked true 全选     false 全不选
     */
    public void setAllChecked(boolean isChecked) {
        // Null entries are skipped, and rows in state 3 or 5 are set back to unchecked on their
        // next bind, so selecting all in effect only sticks for rows still selectable.
        for (H264_DVR_FILE_DATA file : files) {
            if (file != null) {
                file.isChecked = isChecked;
            }
        }
        // Rebinds the visible rows so the check images follow the new isChecked values.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A fresh row is inflated only when there is no recycled view; otherwise the ViewHolder
        // stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_download_by_file_list, parent, false);
            holder.thumbnail = (ImageView) view.findViewById(R.id.iv_file_list_image);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_h);
            holder.dateText = (TextView) view.findViewById(R.id.tv_file_list_date);
            holder.timeText = (TextView) view.findViewById(R.id.tv_file_list_time);
            holder.sizeText = (TextView) view.findViewById(R.id.tv_file_list_size);
            holder.checkButton = (ImageView) view.findViewById(R.id.iv_file_list_checked);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The listener is set again on every bind because views are recycled; reusing the old one
        // would report the position the view showed before.
        holder.checkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFileClick(position);
                }
            }
        });
        H264_DVR_FILE_DATA data = files.get(position);
        // A null entry hides all content, with the check button GONE, and returns before any field
        // of data is read.
        boolean removeRow = updateRowVisibility(holder, (null == data));
        if (removeRow) {
            return view;
        }

        //检查文件是否已下载完成
        if (data.downloadType != 3) {
            // Each bind of a row not yet in state 3 checks local storage at the path built from
            // "n-" plus the current device id, and marks the entry itself as state 3 if the file
            // is found.
            String name = "n-" + DeviceManager.getInstance().curDevId;
            if (FileUtils.isFileExists(AlarmEventText.getFilePath(name, data))) {
                //文件已存在
                data.downloadType = 3;
            }
        }

        // Set only for state 0 and unknown states; their check image is picked after the switch
        // from isChecked.
        boolean isUnFinished = false;
        switch (data.downloadType) {
            case 1:
            case 2:
                // Progress is capped at 100; for example currentPos 140 shows as 100, while 37
                // shows as 37.
                holder.progressBar.setProgress(data.currentPos > 100 ? 100 : (int) data.currentPos);
                holder.checkButton.setClickable(false);
                holder.checkButton.setPressed(true);
                holder.checkButton.setEnabled(true);
                holder.checkButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.btn_on_pause));
                break;
            case 3://下载完成
                holder.progressBar.setProgress(100);
                holder.checkButton.setClickable(false);
                holder.checkButton.setPressed(false);
                holder.checkButton.setEnabled(false);
                // Finished rows are unchecked so they drop out of any selection built from
                // isChecked.
                data.isChecked = false;
                holder.checkButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.btn_selected_noused));
                break;
            case 5:
                holder.progressBar.setProgress(0);
                holder.checkButton.setClickable(false);
                holder.checkButton.setPressed(false);
                holder.checkButton.setEnabled(false);
                data.isChecked = false;
                holder.checkButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.btn_unselected_noused));
                break;
            // State -1 is the only state here that leaves the check button clickable.
            case -1:
                holder.progressBar.setProgress(0);
                holder.checkButton.setClickable(true);
                holder.checkButton.setPressed(false);
                holder.checkButton.setEnabled(true);
                holder.checkButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.btn_on_downloading));
                break;
            case 0:
            default:
                isUnFinished = true;
                //未下载
                holder.progressBar.setProgress(0);
                holder.checkButton.setEnabled(true);
                break;
        }
        // Both times are needed, because formatDate reads the begin time and formatTimeRange reads
        // both; updateRowVisibility makes hidden labels visible again on the next bind.
        if (data.st_3_beginTime != null && data.st_4_endTime != null) {
            holder.dateText.setText(formatDate(data));
            holder.timeText.setText(formatTimeRange(data));
        } else {
            holder.dateText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
        }
        holder.sizeText.setText(AppInstallUtils.formatFileSize(data.st_1_size));
        // For state 0 and unknown states the image follows isChecked, so a setAllChecked call
        // shows up here.
        if (isUnFinished) {
            holder.checkButton.setClickable(false);
            holder.checkButton.setPressed(false);
            if (data.isChecked) {
                holder.checkButton.setSelected(true);
                holder.checkButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.btn_selected));
            } else {
                holder.checkButton.setSelected(false);
                holder.checkButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.btn_unselected));
            }
        }
        return view;
    }

    public class ViewHolder {
        public ImageView thumbnail;
        public ProgressBar progressBar;
        public TextView dateText;
        public TextView timeText;
        public TextView sizeText;
        public ImageView checkButton;
    }

    /**
     * Builds year/month/day from the begin time only, with the month and day passed through
     * formatTwoDigits; st_3_beginTime must not be null.
     */
    public final String formatDate(H264_DVR_FILE_DATA data) {
        StringBuilder dateSb = new StringBuilder();
        dateSb.append(data.st_3_beginTime.st_0_year);
        dateSb.append("/");
        dateSb.append(AlarmEventText.formatTwoDigits(data.st_3_beginTime.st_1_month));
        dateSb.append("/");
        dateSb.append(AlarmEventText.formatTwoDigits(data.st_3_beginTime.st_2_day));
        return dateSb.toString();
    }

    /**
     * Builds the begin hour:minute:second, then " ~ ", then the end hour:minute:second; the end
     * date is not shown, and both times must not be null.
     */
    public final String formatTimeRange(H264_DVR_FILE_DATA data) {
        StringBuilder timeSb = new StringBuilder();
        timeSb.append(AlarmEventText.formatTwoDigits(data.st_3_beginTime.st_4_hour));
        timeSb.append(":");
        timeSb.append(AlarmEventText.formatTwoDigits(data.st_3_beginTime.st_5_minute));
        timeSb.append(":");
        timeSb.append(AlarmEventText.formatTwoDigits(data.st_3_beginTime.st_6_second));
        timeSb.append(" ~ ");
        timeSb.append(AlarmEventText.formatTwoDigits(data.st_4_endTime.st_4_hour));
        timeSb.append(":");
        timeSb.append(AlarmEventText.formatTwoDigits(data.st_4_endTime.st_5_minute));
        timeSb.append(":");
        timeSb.append(AlarmEventText.formatTwoDigits(data.st_4_endTime.st_6_second));
        return timeSb.toString();

    }

    /**
     * When removeRow is true the content goes INVISIBLE, so the row keeps its height, but the
     * check button goes GONE. The flag is returned unchanged so getView can test it in one line.
     */
    public final boolean updateRowVisibility(ViewHolder holder, boolean removeRow) {
        holder.thumbnail.setVisibility(removeRow ? View.INVISIBLE : View.VISIBLE);
        holder.progressBar.setVisibility(removeRow ? View.INVISIBLE : View.VISIBLE);
        holder.dateText.setVisibility(removeRow ? View.INVISIBLE : View.VISIBLE);
        holder.timeText.setVisibility(removeRow ? View.INVISIBLE : View.VISIBLE);
        holder.sizeText.setVisibility(removeRow ? View.INVISIBLE : View.VISIBLE);
        holder.checkButton.setVisibility(removeRow ? View.GONE : View.VISIBLE);
        return removeRow;
    }

    public interface FileClickListener {
        void onFileClick(int position);
    }

    public void setClickListener(FileClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds one row without redrawing the whole list, and only when it is on screen: with the
     * first visible position at 10, position 13 maps to child 3. Positions off screen are skipped
     * and are bound normally when scrolled into view.
     */
    public void refreshItem(ListView mListView, int position) {
        if (mListView == null) {
            return;
        }
        int firstPos = mListView.getFirstVisiblePosition();
        int lastPos = mListView.getLastVisiblePosition();
        if (position >= firstPos && position <= lastPos) {
            View view = mListView.getChildAt(position - firstPos);
            getView(position, view, mListView);
        }
    }
}
