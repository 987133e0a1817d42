/*
 * Shows each string of items as one text row, and reuses recycled rows through the HelpViewHolder
 * kept in the view's tag.
 */
package app.devicelist.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.annkehome.R;

import java.util.List;

public class HelpTextAdapter extends BaseAdapter {
    /**
     * May be shared with the caller, as HelpDialog does, so the caller's changes show after
     * notifyDataSetChanged; a null list gives zero rows.
     */
    public List<String> items;
    public Context context;

    public HelpTextAdapter(Context context, List<String> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates item_view_help only when no view is recycled; otherwise the tag gives back the
     * stored TextView.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        HelpViewHolder holder;
        if (view == null) {
            holder = new HelpViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_view_help, null);
            holder.textView = view.findViewById(R.id.tv_text);
            view.setTag(holder);
        } else {
            holder = (HelpViewHolder) view.getTag();
        }
        holder.textView.setText(items.get(position));
        return view;
    }

    public static class HelpViewHolder {
        public TextView textView;
    }
}
