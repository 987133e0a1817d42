/*
 * Generic list item holder that inflates a layout once and stores itself as the item view's tag,
 * so a recycled view hands it back. It caches child views by id so later lookups skip
 * findViewById, and its setters return the holder so calls chain.
 */
package c.k.a.g;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    /**
     * holder 持有的View缓存
     */
    public SparseArray<View> views;

    public View itemView;

    public int position;

    public ViewHolder(Context context, ViewGroup parent, int layoutId,
                      int position) {
        this.views = new SparseArray<>();
        this.position = position;
        itemView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        itemView.setTag(this);
    }

    /**
     * 获取复用的ViewHolder，没有则新建
     */
    public static ViewHolder obtain(Context context, View convertView,
                                    ViewGroup parent, int layoutId, int position) {
        // convertView must be a view built here, because its tag is cast to ViewHolder; a reused
        // holder only gets its new position and keeps its cached views.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    /**
     * 返回一个Item的View对象
     */
    public View getItemView() {
        return itemView;
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T findView(int viewId) {
        // An id missing from the layout caches null, so every call searches again. The cast is
        // unchecked, so a wrong T fails with ClassCastException at the caller.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 设置listView的Item 图标
     *
     * @param resId 资源Id
     */
    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * 设置listView的Item title.
     *
     * @param content 内容
     */
    public ViewHolder setText(int viewId, String content) {
        TextView view = findView(viewId);
        view.setText(content);
        return this;
    }

    /**
     * 设置tag数据应用于Item中的事件监听处理处
     *
     * @param obj 数据
     */
    public ViewHolder setTag(int viewId, Object obj) {
        View view = findView(viewId);
        view.setTag(obj);
        return this;
    }

}
