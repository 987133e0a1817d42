package com.mobile.myeye.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pager of pages (the calendar's months).
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
