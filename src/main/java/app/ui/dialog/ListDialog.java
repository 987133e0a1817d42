/*
 * Builds a list-style alert dialog. The constructor creates and shows the dialog on the tracked
 * current activity and looks up its views. Callers then chain setTitle, setSubtitle, addButton or
 * addTextButton. buildDialog lays the recorded views into the content layout with a 2-pixel
 * divider between each pair. Clicking a view that was added with a listener runs that listener and
 * then dismisses the dialog.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.main.utils.AlarmEventText;
import app.ui.common.ActivityUtils;

import com.xm.annkehome.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialog {
    private Context context;  //上下文对象
    private LinearLayout titleLayout;  //弹出框标题布局
    private LinearLayout contentLayout;  //弹出框内容布局
    private TextView titleView;  //标题View
    /**
     * Holds the text set by setSubtitle.
     */
    private TextView titleExtraView;

    /**
     * Views in the order they were added; buildDialog places them in this order.
     */
    private List<View> views;  //按钮集合
    /**
     * Set to null after the first listener-driven dismissal, so later clicks do not dismiss again.
     */
    private AlertDialog dialog;  //弹出框
    /**
     * Shared by every divider: full width, 2 pixels high, inset 12dp on both sides.
     */
    private LinearLayout.LayoutParams itemLayoutParams;  //布局

    //构造方法
    public ListDialog(Context context) {
        this.context = context;
        views = new ArrayList<>();

        // Falls back to this context as the current activity when none is tracked or the tracked
        // one is finishing. In that case the context must be an Activity, or the cast throws.
        if (null == ActivityUtils.getCurrentActivity() || ActivityUtils.getCurrentActivity().isFinishing()) {
            ActivityUtils.setCurrentActivity((Activity) this.context);
        }
        // The dialog belongs to the tracked current activity, which may differ from the context
        // that was passed in.
        dialog = new AlertDialog.Builder(ActivityUtils.getCurrentActivity()).create();
        itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        itemLayoutParams.leftMargin = AlarmEventText.dpToPx(this.context,12.0f);
        itemLayoutParams.rightMargin = AlarmEventText.dpToPx(this.context,12.0f);
        // The dialog is shown before its window content is replaced, so the custom layout is set
        // after AlertDialog installs its own. bindViews can only find the views once
        // setContentView has run.
        dialog.show();
        Window window = dialog.getWindow();

        window.setContentView(R.layout.dialog_list);
        bindViews(window);
    }

    //添加按钮
    public ListDialog addButton(View button, final OnViewClickListener listener) {
        if (button != null) {
            views.add(button);  //记录按钮

            //给按钮设置监听事件
            if (listener != null) {
                // The wrapper runs the caller's listener first and then dismisses once. A view
                // added without a listener gets no click handler and leaves the dialog open.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                        if(dialog != null){
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
            }
        }
        return this;
    }

    public ListDialog addTextButton(String title, int textColorId, ListDialog.OnViewClickListener listener) {
        // When isNotEmpty rejects the title, nothing is added and the call still returns this.
        if (AlarmEventText.isNotEmpty(title)) {
            TextView textView = createTextView(textColorId);
            textView.setText(title);
            // Size 16 and the fixed pixel padding override the size 14 and the dp padding set by
            // createTextView.
            textView.setTextSize(16.0f);
            textView.setPadding(5, 30, 5, 30);
            textView.setGravity(Gravity.CENTER);

            addButton(textView, listener);
        }

        return this;
    }

    //填充内容布局并返回弹出框
    public AlertDialog buildDialog() {
        // Clearing first lets buildDialog be called again without duplicating views.
        contentLayout.removeAllViews();  //移除全部视图

        //初始化内容布局
        if (views.size() == 1) {
            contentLayout.addView(views.get(0));
        } else {
            for (int i = 0; i < views.size() - 1; i++) {
                contentLayout.addView(views.get(i));

                // Inflated without attaching, so the shared divider params can be applied before
                // the line is added.
                View line = LayoutInflater.from(context).inflate(R.layout.line, contentLayout, false);
                line.setLayoutParams(itemLayoutParams);
                contentLayout.addView(line);
            }
            contentLayout.addView(views.get(views.size() - 1));
        }
        return dialog;
    }



    /**
     * Returns a full-width, single-line row with 12dp horizontal and 10dp vertical padding, size
     * 14 text and the given color.
     */
    private TextView createTextView(int textColorId) {
        TextView view = new TextView(context);

        // 设置布局的 LayoutParams
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );


        view.setMaxLines(1);
        view.setPadding(AlarmEventText.dpToPx(context,12.0f),AlarmEventText.dpToPx(context,10.0f),AlarmEventText.dpToPx(context,12.0f),AlarmEventText.dpToPx(context,10.0f));

        view.setLayoutParams(layoutParams);

        // 设置文本样式
        view.setTextSize(14);
        // Zero or less falls back to md_grey_900.
        if (textColorId > 0){
            view.setTextColor(context.getResources().getColor(textColorId));
        } else {
            view.setTextColor(context.getResources().getColor(R.color.md_grey_900));
        }
        return view;
    }

    //绑定画面视图
    private void bindViews(Window window) {
        // These lookups only work after the constructor has set dialog_list as the window content.
        contentLayout = window.findViewById(R.id.dialog_list);
        titleLayout = window.findViewById(R.id.title_Layout);
        titleView = window.findViewById(R.id.dialog_title);
        titleExtraView = window.findViewById(R.id.dialog_title_extra);

    }

    //设置标题
    public ListDialog setTitle(String title) {
        // An empty title leaves the title text and the layout visibility unchanged.
        if (AlarmEventText.isNotEmpty(title)) {
            titleView.setText(title);
            titleLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ListDialog setSubtitle(String subtitle){
        if (AlarmEventText.isNotEmpty(subtitle)){
            titleExtraView.setText(subtitle);
            // Padding is 12dp, except that the subtitle's bottom and the title's top are zero. The
            // title is also restyled to size 16 in gray.
            titleExtraView.setPadding(AlarmEventText.dpToPx(context,12), AlarmEventText.dpToPx(context,12),AlarmEventText.dpToPx(context,12),0);
            titleView.setPadding(AlarmEventText.dpToPx(context,12), 0, AlarmEventText.dpToPx(context,12),AlarmEventText.dpToPx(context,12));
            titleView.setTextSize(16);
            titleView.setTextColor(context.getResources().getColor(R.color.gray));
            titleLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    //自定义View点击事件监听类
    public interface OnViewClickListener {
        void onClick(View v);
    }
}
