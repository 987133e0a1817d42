package app.resources.ids;

import com.xm.annkehome.R;

/** Styles by the names the dialogs use. */
public final class Styles {
    public static final int dialogStyle = R.style.SimpleDialog;
}
