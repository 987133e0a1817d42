/*
 * Feeds a list of alarm voice choices into an Android list view. Two fixed rows come first,
 * followed by one row per VoiceTip. Each row shows a name and a selected or unselected icon. The
 * two fixed rows are marked from selectedPosition, while tip rows follow each tip's own selected
 * flag, and drawing a selected tip writes its row index back into selectedPosition.
 */
package app.alarm.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.bean.AbilityVoiceTip.VoiceTip;
import com.xm.annkehome.R;

import java.util.List;

public class VoiceTipAdapter extends BaseAdapter {

    public Context context;
    public List<VoiceTip> voiceTips;

    /**
     * Row index of the highlighted choice, counting the two fixed rows, so rows 0 and 1 are the
     * fixed ones and a tip at list index i sits at row i + 2. It defaults to 0.
     */
    public int selectedPosition;

    public VoiceTipAdapter(Context context, List<VoiceTip> voiceTips) {
        this.context = context;
        this.voiceTips = voiceTips;
    }

    public List<VoiceTip> getVoiceTips() {
        return voiceTips;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // Two extra rows are always counted, so a null or empty list still shows both fixed rows;
        // three tips give a count of 5.
        return voiceTips != null ? voiceTips.size() + 2 : 2;
    }

    @Override
    public Object getItem(int position) {
        // Fixed rows and a null list yield the boxed Integer 0 instead of a VoiceTip, so callers
        // must check the type before casting.
        return voiceTips == null ? 0 : (position >= 2 ? voiceTips.get(position - 2) : 0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Reuses the recycled row and its cached holder when one is passed in, so inflation and
        // findViewById run only once per row view.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_alarm_voice, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == 0) {
            if (selectedPosition == 0) {
                holder.icon.setImageResource(R.drawable.ic_alarm_voice_sel);
            } else {
                holder.icon.setImageResource(R.drawable.ic_alarm_voice_nor);
            }
            holder.name.setText(FunSDK.TS("TR_None"));// 关闭报警声音
        } else if (position == 1) {
            if (selectedPosition == 1) {
                holder.icon.setImageResource(R.drawable.ic_alarm_voice_sel);
            } else {
                holder.icon.setImageResource(R.drawable.ic_alarm_voice_nor);
            }
            // The label is looked up through FunSDK.TS with the escaped string as its key.
            holder.name.setText(FunSDK.TS("\u8702\u9e23\u58f0"));// 报警时使用蜂鸣器
        } else {
            // Row 2 maps to tip 0. Unlike the fixed rows, the icon follows voiceTip.selected, and
            // a selected tip overwrites selectedPosition while drawing, so that field depends on
            // which rows have been rendered.
            VoiceTip voiceTip = voiceTips.get(position - 2);
            holder.name.setText(voiceTip.VoiceText);
            if (voiceTip.selected) {
                selectedPosition = position;
                holder.icon.setImageResource(R.drawable.ic_alarm_voice_sel);
            } else {
                holder.icon.setImageResource(R.drawable.ic_alarm_voice_nor);
            }
        }
        return convertView;
    }

    /**
     * Caches the icon and name views of an inflated row through setTag.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
    }

}
