package app.alarm.callback;

import android.view.View;

import com.lib.bean.alarm.AlarmPicVideoInfo;

/**
 * Each callback receives the View that raised it together with the item data or its position. type is
 * 1 for the clip, 2 for the picture.
 */
public interface PicVideoItemListener {

    void onPicItemClick(View view, int type, AlarmPicVideoInfo info, int index);

    void onPicVideoDelete(View view, AlarmPicVideoInfo info, int position);

    void onPicVideoPlayAt(View view, int type, int index);
}
