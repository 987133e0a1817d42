package app.client.core.module.record.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.lib.IFunSDKResult;

/**
 * Presenter contract for record settings, which also receives touch, spinner selection and SDK
 * result events.
 */
public interface RecordPlaybackView extends View.OnTouchListener, AdapterView.OnItemSelectedListener, IFunSDKResult {

    void loadConfigs();

    void onSeekBarProgressChanged(SeekBar seekbar, int progress, boolean fromUser);

    void handleResult(boolean success, String configName, Object data);
}
