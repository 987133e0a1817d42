package app.ui.playback;

/**
 * The video widget screen: shows the device's date format and title options, and hears when both
 * configs are saved.
 */
public interface PlaybackActions {
    void showDateFormat(String format);

    void onSaved();

    void setDisplayOptions(boolean timeShown, boolean channelShown, int[] channelPos, int[] timePos);
}
