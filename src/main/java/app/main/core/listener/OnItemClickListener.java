package app.main.core.listener;

import android.view.View;

/**
 * Told of a tap on a row's view, with the row's index.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int index);
}
