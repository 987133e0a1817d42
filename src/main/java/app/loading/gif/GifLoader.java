/*
 * Keeps the GifImageView it is given and puts the loading drawable on it at once, so getView
 * returns null until setView has run.
 */
package app.loading.gif;

import app.loading.image.ImageLoader;
import app.resources.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Shows the loading picture in a GifImageView.
 */
public class GifLoader implements ImageLoader<GifImageView> {
    private GifImageView view;

    @Override
    public void setView(GifImageView view) {
        this.view = view;
        view.setImageDrawable(view.getContext().getDrawable(R.drawable.loading));
    }

    @Override
    public GifImageView getView() {
        return view;
    }
}
