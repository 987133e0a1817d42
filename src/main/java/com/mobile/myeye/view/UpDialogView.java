/*
 * Feeds every touch passing through this layout to a GestureDetector and turns mostly vertical
 * flings into onFlingUp or onFlingDown calls on the listener set with setOnFlingListener.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The body of a bottom sheet: tells a listener when it is flung up or down.
 */
public class UpDialogView extends LinearLayout {
    public interface OnFlingListener {
        void onFlingUp();

        void onFlingDown();
    }

    private OnFlingListener listener;
    private final GestureDetector detector;

    public UpDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Vertical speed must exceed horizontal speed, and a negative velocityY is upward:
                // velocities (200, -900) give onFlingUp.
                if (listener != null && Math.abs(velocityY) > Math.abs(velocityX)) {
                    if (velocityY < 0) {
                        listener.onFlingUp();
                    } else {
                        listener.onFlingDown();
                    }
                }
                return true;
            }
        });
    }

    public void setOnFlingListener(OnFlingListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // The detector sees each event, but interception is never claimed, so children still get
        // the touches.
        return false;
    }
}
