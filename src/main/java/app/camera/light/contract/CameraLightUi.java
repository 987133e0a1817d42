/*
 * Screen callbacks for day/night colour saves, load errors, and the double-light and
 * soft-photosensitive state.
 */
package app.camera.light.contract;

import android.content.Context;

public interface CameraLightUi {

    void onDayNightColorSaved();

    void showLoadError();

    Context getContext();

    void showDoubleLightState(boolean softPhotosensitive, boolean doubleLightSupported, boolean softMaskEnabled);
}
