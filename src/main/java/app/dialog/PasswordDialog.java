/*
 * Shows a dialog that ignores touches outside it, for entering a masked password, with optional
 * message and notice lines and separate cancel and confirm handlers. The constructor shows the
 * dialog and binds its views; callers attach listeners and text afterwards. When a caller closes
 * through dismiss(boolean), the flag is stored in confirmed first, and onDismiss hands it to the
 * DismissCallback, so callers can tell a confirmed close from any other.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.resources.ids.Ids;
import app.resources.ids.Layouts;
import app.resources.ids.Styles;

/**
 * 描述: 密碼對話框
 *
 */
public class PasswordDialog implements DialogInterface.OnDismissListener{

    public Dialog dialog;
    public Button cancelButton, confirmButton;
    public EditText passwordInput;
    /**
     * Starts false and changes only in dismiss(boolean); a close by the back key or by calling
     * dialog.dismiss() directly reports whatever value is already stored.
     */
    public boolean confirmed;
    //消息、標題與提示文本
    public TextView messageText, titleText, noticeText;
    //回调接口
    public interface DismissCallback{
        void onResult(DialogInterface dialog, boolean result);
    }
    /**
     * Called from onDismiss; it is installed only by setOnDismissCallback, which also makes this
     * object the dialog's dismiss listener.
     */
    public DismissCallback dismissCallback;

    public PasswordDialog(Context context) {
        dialog = new Dialog(context, Styles.dialogStyle);
        dialog.setContentView(LayoutInflater.from(context).inflate(Layouts.passwordDialog, null));
        dialog.show();
        //點擊彈框外部不取消
        dialog.setCanceledOnTouchOutside(false);
        //獲取ID
        bindViews();
    }

    //**********************************相关计算方法*************************************** //
    public final void togglePasswordVisibility(boolean visible){
        if(passwordInput == null)
            return;
        // Example: visible=false on a field with no transformation installs the password mask;
        // visible=true removes any mask; visible=false when a transformation already exists
        // changes nothing. Each change moves the cursor after the last character.
        if(passwordInput.getTransformationMethod() == null && !visible){
            passwordInput.setTransformationMethod(new PasswordTransformationMethod());
            passwordInput.setSelection(passwordInput.getText().toString().length());
        }else if(visible){
            passwordInput.setTransformationMethod(null);
            passwordInput.setSelection(passwordInput.getText().toString().length());
        }
    }

    /**
     * The flag is stored before dismissing so that onDismiss, fired by the dismissal, reads the
     * new value.
     */
    public void dismiss(boolean confirmed){
        this.confirmed = confirmed;
        dialog.dismiss();
    }

    public String getPassword(){
        return passwordInput.getText().toString();
    }
    //******************************************************************************* //
    public final void bindViews() {
        //取消按钮
        cancelButton = (Button) dialog.findViewById(Ids.cancelButton);
        //确定按钮
        confirmButton = (Button) dialog.findViewById(Ids.confirmButton);
        //密码输入框
        passwordInput = (EditText) dialog.findViewById(Ids.passwordInput);
        //顯示文本信息
        messageText = (TextView) dialog.findViewById(Ids.messageText);
        titleText = (TextView) dialog.findViewById(Ids.passwordTitle);
        //顯示提示信息
        noticeText = (TextView) dialog.findViewById(Ids.noticeText);
        //聚焦
        passwordInput.requestFocus();
        // Masks the field from the first display.
        togglePasswordVisibility(false);
    }

    /**
     * Reports false when dialog is null or isShowing throws.
     */
    public boolean isShowing(){
        try {
            if(dialog != null){
                return dialog.isShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

//-------------------------------------- setting start ------------------------//

    //設置彈框可取消
    public PasswordDialog setCancelable(boolean canel){
        dialog.setCancelable(canel);
        return this;
    }

    public void setMessage(String msg) {
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(msg);
    }

    public void setInputText(String text){
        passwordInput.setText(text);
    }

    //設置取消按鈕的事件回調接口
    public PasswordDialog setCancelListener(View.OnClickListener listener){
        cancelButton.setOnClickListener(listener);
        return this;
    }
    //回调
    public PasswordDialog setOnDismissCallback(DismissCallback callback){
        dismissCallback = callback;
        // Registering this object as the listener is what makes the callback fire; storing the
        // callback alone would not.
        dialog.setOnDismissListener(this);
        return this;
    }
    //密碼確認按鈕的點擊事件
    public PasswordDialog setConfirmListener(View.OnClickListener listener){
        confirmButton.setOnClickListener(listener);
        return this;
    }

    public void setNotice(String notice) {
        noticeText.setVisibility(View.VISIBLE);
        noticeText.setText(notice);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void show() {
        try {
            // Skips show when already visible; any exception is printed and swallowed.
            if(!isShowing()){
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //------------------------------------- setting end --------------------
    // 监听消失事件
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if(dismissCallback != null){
            dismissCallback.onResult(dialogInterface, confirmed);
        }
    }
}
