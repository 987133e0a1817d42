package app.resources.ids;

import com.xm.annkehome.R;

/** Colour resources by the names the screens use. */
public final class Colors {
    public static final int loading_bg = R.color.loading_background;
    public static final int status_bar_color = R.color.status_bar;
}
