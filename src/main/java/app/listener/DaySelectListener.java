package app.listener;

import android.view.View;

import java.util.Calendar;

/**
 * Told of a day picked on a calendar page.
 */
public interface DaySelectListener {
    void onDayClick(View view, Calendar calendar);

    void onDaySelected(Calendar calendar);
}
