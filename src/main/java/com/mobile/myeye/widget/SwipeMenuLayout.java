package com.mobile.myeye.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;

/**
 * A row whose first child is its content (as wide as the row) and whose second is its menu, shown
 * when the row is swiped to the left: let go, the row opens when more than half the menu shows,
 * else it closes.
 */
public class SwipeMenuLayout extends HorizontalScrollView {
    private Interpolator openInterpolator;
    private Interpolator closeInterpolator;
    private boolean swipeEnable = true;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content takes the row's width, so the menu starts out of sight.
        android.view.ViewGroup row = (android.view.ViewGroup) getChildAt(0);
        if (row != null && row.getChildCount() > 0) {
            row.getChildAt(0).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeEnable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnable) {
            return false;
        }
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            View menu = ((android.view.ViewGroup) getChildAt(0)).getChildAt(1);
            boolean open = getScrollX() > menu.getWidth() / 2;
            ObjectAnimator scroll = ObjectAnimator.ofInt(this, "scrollX", open ? menu.getWidth() : 0);
            scroll.setInterpolator(open ? openInterpolator : closeInterpolator);
            scroll.start();
        }
        return handled;
    }
}
