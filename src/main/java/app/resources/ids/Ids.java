/*
 * Each constant is an int view id taken from the app's generated R class, so code reading these
 * fields gets the same id findViewById expects for the matching dialog view.
 */
package app.resources.ids;

import com.xm.annkehome.R;

/** View ids of the dialogs by the names the dialogs use. */
public final class Ids {
    /**
     * The names here differ from the layout ids, so renaming a layout view means changing its line
     * here too.
     */
    public static final int confirmTitle = R.id.confirm_title;
    public static final int confirmLayout = R.id.confirm_layout;
    public static final int cancelLayout = R.id.cancel_layout;
    public static final int confirmText = R.id.confirm_text;
    public static final int cancelText = R.id.cancel_text;
    public static final int divider = R.id.divider;
    public static final int chooseText = R.id.choose_text;
    public static final int checkButton = R.id.check_button;
    public static final int checkLayout = R.id.check_layout;
    public static final int checkText = R.id.check_text;
    public static final int cancelButton = R.id.cancel_button;
    public static final int confirmButton = R.id.confirm_button;
    public static final int passwordInput = R.id.password_input;
    public static final int messageText = R.id.message_text;
    public static final int passwordTitle = R.id.password_title;
    public static final int noticeText = R.id.notice_text;
}
