package app.camera.image.api;

import android.content.Context;

/**
 * Receives the values read from the device, or a notice that reading failed.
 */
public interface ImageSettingsView {
    void onFlipMirrorLoaded(int flip, int mirror);

    void onConfigNotSupported();

    void onVideoColorLoaded(int brightness, int contrast, int saturation, int gain);

    /** Flip and mirror are saved: Camera.Param has changed under any other copy of it. */
    void onFlipMirrorSaved();

    Context getContext();
}
