package app.callback;

import android.view.View;

/**
 * Builds the calendar page of a month, by its offset from the first month shown.
 */
public interface CalendarPageSource {
    View createPage(int position);
}
