/*
 * Display updates the encode presenter pushes: a reset, the loading state, and whether individual
 * settings are shown or enabled.
 */
package app.encode.contract;

public interface EncodeView {

    void clearView();

    void setLoading(boolean loading);

    void setDayNightVisible(boolean visible);

    void setVideoColorSupported(boolean support);

    void setDigitalEncodeVisible(boolean visible);

    void setEncodeSettingsEnabled(boolean enabled);
}
