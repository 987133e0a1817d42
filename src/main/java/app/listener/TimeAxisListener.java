package app.listener;

/**
 * Told when the timeline is stepped: forward or back.
 */
public interface TimeAxisListener {
    void onTimeAdjust(boolean forward);
}
