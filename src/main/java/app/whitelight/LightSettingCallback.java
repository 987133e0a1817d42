package app.whitelight;

public interface LightSettingCallback {
    /**
     * Called before each config send.
     */
    void onSettingUpdated();

    /**
     * Called when an SDK request reports failure.
     */
    void onRequestFailed();
}
