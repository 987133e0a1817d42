/*
 * Contract for loading a camera's image config and saving flip, mirror and video colour settings.
 */
package app.camera.image.api;

public interface ImageSettingsPresenter {
    void saveFlipMirror(int flip, int mirror);

    void loadConfig();

    void onConfigChanged(String key, String json);

    void saveVideoColor(int brightness, int contrast, int saturation, int gain);
}
