package app.loading.image;

import android.view.View;

/**
 * Puts an animation into a view of type V and hands that view to whoever shows it.
 */
public interface ImageLoader<V extends View> {
    void setView(V view);

    V getView();
}
