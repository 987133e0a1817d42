/*
 * Draws model.data, a 24 by 60 grid where '1' marks a recorded minute, as one slice per minute
 * across the width, with a cursor at model.getSelectedTime(). A touch maps x to a minute of the
 * day and writes hour and minute back into the shared TimeModel. The listener gets onSeekStart on
 * down, updateTime while moving, and selectTime then onSeekEnd on release.
 */
package com.mobile.myeye.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.model.TimeModel;

/**
 * The day's timeline: the minutes with recordings are drawn as bars over the 24 hours, the selected
 * time as a line; dragging moves the selected time and tells the listener.
 */
public class HorizontalListView extends View {
    public interface OnItemScrollListener {
        void onSeekStart();

        void updateTime(int hour, int minute, int seconds);

        void selectTime(int time);

        void onSeekEnd();
    }

    private final Paint recordPaint = new Paint();
    private final Paint cursorPaint = new Paint();
    private TimeModel model;
    private OnItemScrollListener listener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordPaint.setColor(0xFF1565C0);
        cursorPaint.setColor(0xFFE53935);
        cursorPaint.setStrokeWidth(3);
    }

    public void setTimeModel(TimeModel model) {
        this.model = model;
        invalidate();
    }

    public void setOnItemScrollListener(OnItemScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (model == null) {
            return;
        }
        // Each minute gets width/1440 pixels: 720 px gives 0.5 px per minute.
        float perMinute = getWidth() / (24f * 60);
        for (int time = 0; time < 24 * 60; time++) {
            if (model.data[time / 60][time % 60] == '1') {
                canvas.drawRect(time * perMinute, 0, (time + 1) * perMinute, getHeight(), recordPaint);
            }
        }
        // The cursor uses the same per-minute scale, so getSelectedTime is read as a minute of the
        // day.
        float x = model.getSelectedTime() * perMinute;
        canvas.drawLine(x, 0, x, getHeight(), cursorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a model, listener or width the touch is not consumed; the width check also keeps
        // the division below from dividing by zero.
        if (model == null || listener == null || getWidth() == 0) {
            return false;
        }
        // x is scaled to minutes and clamped to 0..1439: x 540 on a 1080 px view gives 720, which
        // is 12:00, and a drag past the right edge gives 1439.
        int time = Math.max(0, Math.min(24 * 60 - 1, (int) (event.getX() * 24 * 60 / getWidth())));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onSeekStart();
                break;
            case MotionEvent.ACTION_MOVE:
                model.hour = time / 60;
                model.minute = time % 60;
                listener.updateTime(model.hour, model.minute, 0);
                break;
            case MotionEvent.ACTION_UP:
                model.hour = time / 60;
                model.minute = time % 60;
                listener.selectTime(time);
                listener.onSeekEnd();
                break;
        }
        // Every consumed event redraws the cursor, including ACTION_DOWN, which leaves the model
        // unchanged.
        invalidate();
        return true;
    }
}
