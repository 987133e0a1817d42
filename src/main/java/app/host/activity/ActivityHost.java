/*
 * Contract that supplies a non-null Activity and receives visibility changes as a boolean.
 */
package app.host.activity;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface ActivityHost {
    @NotNull
    Activity getActivity();

    void onVisibilityChanged(boolean isVisible);
}
