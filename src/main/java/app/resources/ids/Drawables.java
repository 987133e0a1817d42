package app.resources.ids;

import com.xm.annkehome.R;

/** Drawables by the names the dialogs use. */
public final class Drawables {
    public static final int singleButtonBackground = R.drawable.dialog_button_single;
    public static final int buttonBackground = R.drawable.dialog_button;
}
