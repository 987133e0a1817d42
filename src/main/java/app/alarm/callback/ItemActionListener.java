/*
 * Row callbacks for delete, play and download, each with the tapped View and the row position.
 */
package app.alarm.callback;

import android.view.View;

/**
 * 列表点击回调接口
 */
public interface ItemActionListener {

    void onItemDelete(View v, int position);

    void onItemPlay(View v, int position);


    void onItemDownload(View v, int position);
	

}
