package com.mobile.myeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.annkehome.R;

/**
 * A list that refreshes when pulled down from its top: a header row (position 0) tells the state, and
 * the RefreshListener hears a pull released far enough down.
 */
public class MyListView extends ListView {
    public interface RefreshListener {
        void refreshDevices();

        void onLoadMore();
    }

    private final TextView header;
    private RefreshListener refreshListener;
    private float downY = -1;
    private boolean refreshing;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.pull_to_refresh);
        addHeaderView(header, null, false);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** Ends a refresh: the header asks for a pull again. */
    public void onRefreshComplete() {
        refreshing = false;
        header.setText(R.string.pull_to_refresh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && !refreshing && refreshListener != null
                        && ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    header.setText(R.string.refreshing);
                    refreshListener.refreshDevices();
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
