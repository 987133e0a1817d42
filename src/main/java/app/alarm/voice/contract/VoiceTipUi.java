/*
 * Screen callbacks for when the voice-tip list has loaded, plus the Context used to pick a
 * language.
 */
package app.alarm.voice.contract;

import android.content.Context;

public interface VoiceTipUi {
    void onVoiceTipLoaded();

    Context getContext();
}
