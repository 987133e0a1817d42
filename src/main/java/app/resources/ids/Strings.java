package app.resources.ids;

import com.xm.annkehome.R;

/** String resources by the names the screens use. */
public final class Strings {
    public static final int loading = R.string.loading;
    public static final int login_failed = R.string.login_failed;
    public static final int confirm = R.string.confirm;
    public static final int cancel = R.string.cancel;
    public static final int passwordTitle = R.string.device_password;
}
