/*
 * Settings screen contract that also listens for touches, spinner selections and FunSDK results,
 * loading configs and reacting to received or saved ones.
 */
package app.ui.settings;

import android.view.View;
import android.widget.AdapterView;

import com.lib.IFunSDKResult;

public interface SettingsView extends View.OnTouchListener, AdapterView.OnItemSelectedListener, IFunSDKResult {
    void loadConfigs();

    void toggleSubVideo();

    void onConfigReceived(String configData, String jsonName);

    void onSaveSuccess();

    void readControls();

    void loadVideoFormat();
}
