/*
 * View side of a settings screen addressed by view id: spinners are filled with label and value
 * pairs and read back by value, ConfigMessage objects are added, read or dropped, and the loading,
 * save and unsupported states are switched on or off.
 */
package app.ui.settings;

import android.content.Context;

import app.model.ConfigMessage;

public interface SettingsActions {
    void selectValue(int viewId, int value);

    void setSubStreamEnabled(boolean enabled);

    void readConfig(ConfigMessage message);

    void setSaveEnabled(boolean enabled);

    void setMainStreamEnabled(boolean enabled);

    /**
     * Fills a spinner: each label with its value.
     */
    void setEntries(int viewId, String[] labels, int[] values);

    void clearView();

    void dropConfig(ConfigMessage message);

    void setUnsupportedVisible(boolean visible);

    int selectedValue(int viewId);

    Context getContext();

    void showUnsupported(boolean show);

    void addConfig(ConfigMessage message);

    void setLoading(boolean loading);
}
