package app.client.core.module.record.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.lib.IFunSDKResult;

/**
 * Presenter contract for record playback, which also receives touch, spinner selection and SDK
 * result events.
 */
public interface RecordPlaybackView extends View.OnTouchListener, AdapterView.OnItemSelectedListener, IFunSDKResult {

    void onPlayStateReset();

    void onSeekBarProgressChanged(SeekBar seekbar, int progress, boolean fromUser);

    void handleResult(boolean isFileEventHandler, String operationName, Object obj);
}
