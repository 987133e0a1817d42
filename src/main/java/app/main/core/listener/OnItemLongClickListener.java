package app.main.core.listener;

import android.view.View;

/**
 * Told of a long press on a row's view, with the row's index; true when it is handled.
 */
public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, int index);
}
