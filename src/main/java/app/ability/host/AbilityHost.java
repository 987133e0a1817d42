package app.ability.host;

import android.app.Activity;

/**
 * Screen side of the ability list. setBusy(true) is called once the list is loaded and sorted.
 */
public interface AbilityHost {

    Activity getActivity();

    void setBusy(boolean enable);
}
