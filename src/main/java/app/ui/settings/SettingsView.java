package app.ui.settings;

import android.view.View;
import android.widget.AdapterView;

import com.lib.IFunSDKResult;

/**
 * Implementers must also handle touch events, spinner selections and SDK results.
 */
public interface SettingsView extends View.OnTouchListener, AdapterView.OnItemSelectedListener, IFunSDKResult {
    void showLoading();

    void hideLoading();

    void showMessage(String title, String msg);

    void onSaveSuccess();

    void refreshView();

    void resetView();
}
