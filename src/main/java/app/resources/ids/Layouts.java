package app.resources.ids;

import com.xm.annkehome.R;

/** Layout resources by the names the screens use. */
public final class Layouts {
    public static final int activity_login = R.layout.activity_login;
    public static final int dev_list_item = R.layout.dev_list_item;
    public static final int confirmDialog = R.layout.dialog_confirm;
    public static final int passwordDialog = R.layout.dialog_password;
}
