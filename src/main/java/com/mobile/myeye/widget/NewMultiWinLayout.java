/*
 * Declares only the callback interface through which player windows report selection, switching
 * and touches, and ask about full screen, multi window and lock state.
 */
package com.mobile.myeye.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Player windows; its listener hears of touches and window selection.
 */
public class NewMultiWinLayout {
    public interface OnMultiWinListener {
        boolean onWindowSelect(int index, boolean isSelected);

        void onWindowSwitched(int oldIndex, int newIndex);

        boolean onTouchDown(View v, MotionEvent event);

        boolean onTap(View v, MotionEvent event);

        boolean isFullScreen();

        boolean isMultiWindow();

        boolean isLocked();
    }
}
