/*
 * Lets a panel request a time picker, with isOpen choosing open or close time.
 */
package app.whitelight;

public interface TimeSettingListener {
    void showTimePicker(int hour, int minute, boolean isOpen);

    void onTimePicked(int hour, int minute, boolean isOpen);
}
