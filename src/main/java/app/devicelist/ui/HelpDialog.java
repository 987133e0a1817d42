/*
 * Alert dialog that lists help lines in a ListView and closes on its button or a tap outside.
 * initView runs from the constructor and hands items to a HelpTextAdapter, so setItems only has to
 * refill that shared list and notify the adapter.
 */
package app.devicelist.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import app.core.main.ui.ViewUtils;

import com.xm.annkehome.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HelpDialog extends AlertDialog {
    public Context context;
    public Button knowButton;
    public ListView listView;
    public HelpTextAdapter adapter;
    /**
     * The same list object the adapter reads; refill its contents rather than assigning a new
     * list.
     */
    public List<String> items;

    public HelpDialog(Context context) {
        super(context);
        items = new ArrayList<>();
        this.context = context;
        initView();
    }

    /**
     * Called once from the constructor, after items is created, because the adapter is given that
     * list.
     */
    public final void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_view_help_new, null);
        rootView.findViewById(R.id.tv_help_title);
        listView = rootView.findViewById(R.id.listView);
        knowButton = rootView.findViewById(R.id.btn_help_i_know);
        ViewUtils.adaptLayout((ViewGroup) rootView);
        adapter = new HelpTextAdapter(context, items);
        listView.setAdapter(adapter);
        setView(rootView);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpDialog.this.dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        setTitle(null);
    }

    /**
     * Replaces rather than appends: {"a", "b"} then {"c"} leaves only c. A null array keeps the
     * current lines.
     */
    public void setItems(String[] data) {
        if (null == data) {
            return;
        }
        items.clear();
        items.addAll(Arrays.asList(data));
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }
}
