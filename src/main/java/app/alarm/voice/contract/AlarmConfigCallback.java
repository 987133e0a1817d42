/*
 * Callback that reports whether loading or saving an alarm config succeeded.
 */
package app.alarm.voice.contract;

public interface AlarmConfigCallback {
    void onConfigSaved(boolean success);

    void onConfigLoaded(boolean success);
}
