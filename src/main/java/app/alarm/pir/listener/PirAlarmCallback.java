/*
 * Receives the pass or fail outcome of PIR config loads and saves.
 */
package app.alarm.pir.listener;

public interface PirAlarmCallback {
    void onPirSetResult(boolean success);

    void onPirGetResult(boolean success);
}
