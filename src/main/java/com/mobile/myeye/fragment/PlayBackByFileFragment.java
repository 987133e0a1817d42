package com.mobile.myeye.fragment;

/**
 * Playback by file; its listener hears the day picked (an index within the day).
 */
public class PlayBackByFileFragment {
    public interface OnPlayBackFileListener {
        void onDaySelected(Class<?> cls, int dateIndex);
    }
}
