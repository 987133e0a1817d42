package app.ui.playback;

import com.lib.IFunSDKResult;

/**
 * Implementers also receive SDK results through OnFunSDKResult.
 */
public interface PlaybackView extends IFunSDKResult {
    void requestVideoWidget();

    void setTimeTitleShown(boolean shown);

    /**
     * The channel name as dots, one bit a dot, width by height.
     */
    void sendChannelDots(byte[] dots, int width, int height);

    void setChannelTitlePosition(int x, int y);

    void setChannelTitleShown(boolean shown);

    void requestLocation();

    void setTimeTitlePosition(int x, int y);

    void saveConfig();

    void setDateFormat(String dateFormat);
}
