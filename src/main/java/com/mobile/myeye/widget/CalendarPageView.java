/*
 * Lays out a seven column grid for one month. Each setter stores its input and calls build, which
 * clears and recreates every cell. build pads the first row with empty cells up to the weekday of
 * the first day. It then adds one numbered cell per day, selected when fileDays holds TRUE for its
 * dayKey and bold when it matches initCalendar's day.
 */
package com.mobile.myeye.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.xm.annkehome.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import app.listener.DaySelectListener;

/**
 * One month of a calendar, a week a row: days that have files (keys "yyyy-MM-dd") are drawn
 * selected, the initial day is bold; a tap on a day tells the listener.
 */
public class CalendarPageView extends GridLayout {
    private DaySelectListener listener;
    private Calendar initCalendar;
    private Calendar month;
    /**
     * Looked up by dayKey strings, so keys of other types never match; a day is selected only for
     * a value of Boolean.TRUE.
     */
    private HashMap<Object, Boolean> fileDays = new HashMap<>();

    public CalendarPageView(Context context) {
        super(context);
        setColumnCount(7);
    }

    public void setOnDaySelectListener(DaySelectListener listener) {
        this.listener = listener;
    }

    public void setInitCalendar(Calendar calendar) {
        initCalendar = calendar;
        build();
    }

    public void setCurrentMonth(Calendar calendar) {
        // A copy is kept, so later changes to the caller's Calendar do not move this page.
        month = (Calendar) calendar.clone();
        build();
    }

    public void setFileCalendars(HashMap<Object, Boolean> days) {
        // Null becomes an empty map, so build can look up days without a check.
        fileDays = days == null ? new HashMap<>() : days;
        build();
    }

    public static String dayKey(Calendar day) {
        // Calendar months count from 0, hence the +1: day 5 of month 2 gives "...-03-05".
        // Locale.ENGLISH keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH));
    }

    private void build() {
        removeAllViews();
        // Nothing is drawn until setCurrentMonth has been called.
        if (month == null) {
            return;
        }
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so rows start on Sunday; a month starting on a Wednesday
        // (4) gets three blank cells.
        for (int i = 1; i < day.get(Calendar.DAY_OF_WEEK); i++) {
            addView(new TextView(getContext()), cell());
        }
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            // Each cell's listener keeps its own copy, since day keeps changing in the loop.
            Calendar picked = (Calendar) day.clone();
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(String.valueOf(d));
            text.setBackgroundResource(R.drawable.tab_bg);
            text.setSelected(Boolean.TRUE.equals(fileDays.get(dayKey(day))));
            if (initCalendar != null && dayKey(initCalendar).equals(dayKey(day))) {
                text.setTypeface(null, android.graphics.Typeface.BOLD);
            }
            text.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDayClick(v, picked);
                    listener.onDaySelected(picked);
                }
            });
            addView(text, cell());
        }
    }

    private GridLayout.LayoutParams cell() {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        // Width 0 with weight 1 splits each row evenly; the height is 36dp.
        params.height = (int) (36 * getResources().getDisplayMetrics().density);
        return params;
    }
}
