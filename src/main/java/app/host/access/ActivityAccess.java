/*
 * Contract for a component that supplies a non-null Activity and receives index changes.
 */
package app.host.access;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface ActivityAccess {
    @NotNull
    Activity getActivity();

    void onIndexChanged(int index);
}
