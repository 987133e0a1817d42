package app.resources.ids;

import com.xm.annkehome.R;

/** View ids by the names the screens use. */
public final class ViewIds {
    public static final int et_user_name = R.id.et_user_name;
    public static final int et_password = R.id.et_password;
    public static final int btn_login = R.id.btn_login;
    public static final int tv_forget_pwd = R.id.tv_forget_pwd;
    public static final int lsi_dev_info = R.id.lsi_dev_info;
}
