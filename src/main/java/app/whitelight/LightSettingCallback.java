package app.whitelight;

public interface LightSettingCallback {
    /**
     * Called before each config send.
     */
    void onConfigSending();

    /**
     * Called when an SDK request fails, and on every config save reply.
     */
    void onRequestDone();
}
