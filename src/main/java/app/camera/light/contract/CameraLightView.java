/*
 * Reads and changes a camera's day/night colour setting and releases the SDK handle.
 */
package app.camera.light.contract;

import com.lib.IFunSDKResult;

public interface CameraLightView extends IFunSDKResult {
    int getDayNightColor();

    void setDayNightColor(int dayNightColor);

    void loadDayNightColor();

    void release();
}
