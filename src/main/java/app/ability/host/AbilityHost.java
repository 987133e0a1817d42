package app.ability.host;

import android.app.Activity;

/**
 * Screen side of the ability list. onAbilitiesLoaded(true) is called once the list is loaded and sorted.
 */
public interface AbilityHost {

    Activity getActivity();

    void onAbilitiesLoaded(boolean success);
}
