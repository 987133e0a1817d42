/*
 * Callbacks for device state updates and for item selection with view, item string and position.
 */
package app.view.listener;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ViewListener {
    void onDevStatesUpdated();

    void onItemSelected(@NotNull View adapterView, @NotNull String item, int pos);
}
