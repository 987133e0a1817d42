package app.ui.settings;

import android.content.Context;

import app.model.ConfigMessage;

/**
 * Operations the settings screen drives. The set...Enabled methods take the target state, not a
 * toggle.
 */
public interface SettingsActions {
    void setSize(int width, int height);

    void setAudioEnabled(boolean enabled);

    void showConfig(ConfigMessage message);

    void setFlipEnabled(boolean enabled);

    void setMirrorEnabled(boolean enabled);

    /**
     * The arguments match Activity.onRequestPermissionsResult, so that call can be forwarded
     * directly.
     */
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void clearView();

    void applyConfig(ConfigMessage message);

    void setRecordingEnabled(boolean enabled);

    int toIndex(int index);

    Context getContext();

    void setSoundEnabled(boolean enabled);

    void loadConfig(ConfigMessage message);

    void setLoopEnabled(boolean enabled);
}
