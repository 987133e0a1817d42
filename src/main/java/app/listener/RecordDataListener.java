package app.listener;

/**
 * Told a day's record data of a window (10000 + its index): a char[][] of marks, or null for none.
 */
public interface RecordDataListener {
    void onRecordDataReceived(Object data, int currWin);
}
