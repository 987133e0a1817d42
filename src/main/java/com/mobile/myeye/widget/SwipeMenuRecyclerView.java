package com.mobile.myeye.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows (SwipeMenuLayout) open their menu when swiped; it gives the rows the
 * interpolators they open and close with.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    private final Interpolator openInterpolator = new DecelerateInterpolator();
    private final Interpolator closeInterpolator = new DecelerateInterpolator();

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }
}
