/*
 * Builds, shows and fills in a styled dialog with a title, up to two buttons, a divider and a
 * check toggle. The constructor shows the dialog at once, sets its layout and binds views with
 * both buttons and the divider hidden. The chained setters then reveal a button, set its text and
 * listener, and show the divider once both buttons are visible. onShow picks the confirm button's
 * background from which buttons ended up visible, and a dismiss listener set through this class
 * also cancels timer.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.MsgContent;
import com.xm.ui.widget.ButtonCheck;

import app.resources.ids.Drawables;
import app.resources.ids.Ids;
import app.resources.ids.Layouts;
import app.resources.ids.Styles;

import java.util.Timer;

/**
 * 确认对话框
 * 描述: 只允许使用单个确认按钮或者2个按钮) confirmLayout  cancelLayout 可供选择
 *
 */
public class ConfirmDialog extends BaseDialog implements
        ButtonCheck.b_2, DialogInterface.OnShowListener {

    /**标题*/
    public TextView titleText;

    /**确定*/
    public RelativeLayout confirmLayout;
    /**取消*/
    public RelativeLayout cancelLayout;
    public TextView confirmText, cancelText;
    /**分开对话框按钮*/
    public View dividerView;
    /*多选按钮*/
    public ButtonCheck checkButton;

    /**
     * Never started in this class; it is only cancelled and cleared by the dismiss wrapper in
     * setOnDismissListener.
     */
    public Timer timer;

    /**
     * show() comes before setContentView, but bindViews must follow setContentView because its
     * lookups search that layout; binding earlier would leave the view fields null.
     */
    public ConfirmDialog(Context context) {
        dialog = new Dialog(context, Styles.dialogStyle);
        dialog.setOnShowListener(this);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(Layouts.confirmDialog);
        //获取ID
        bindViews(window);
    }
    //只响应选择按钮
    @Override
    public boolean a(ButtonCheck buttonCheck, boolean isCheck) {
        // Returns true only when the event comes from the view with id Ids.checkButton, and false
        // for any other ButtonCheck.
        return buttonCheck.getId() == Ids.checkButton;
    }

    public void dismiss(){
        dialog.dismiss();
    }

    public final void bindViews(Window window) {

        //對話內容
        titleText = (TextView)window.findViewById(Ids.confirmTitle);

        confirmLayout = (RelativeLayout)window.findViewById(Ids.confirmLayout);
        cancelLayout = (RelativeLayout)window.findViewById(Ids.cancelLayout);

        confirmText = (TextView)window.findViewById(Ids.confirmText);
        cancelText = (TextView)window.findViewById(Ids.cancelText);

        //對話框按鈕
        dividerView = window.findViewById(Ids.divider);
        TextView chooseText = (TextView)window.findViewById(Ids.chooseText);
        checkButton = (ButtonCheck)window.findViewById(Ids.checkButton);

        RelativeLayout checkLayout = (RelativeLayout)window.findViewById(Ids.checkLayout);
        TextView checkText = (TextView)window.findViewById(Ids.checkText);

        //隐藏组件
        dividerView.setVisibility(View.GONE);
        //默认隐藏“确认 和 取消”
        confirmLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        // Routes the check button's events to a() above.
        checkButton.setOnButtonClick(this);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Guards the case where the show callback arrives before bindViews has assigned the
        // layouts.
        if(cancelLayout == null || confirmLayout ==null)
            return;
        // Example: calling only setConfirmButton leaves cancel GONE and confirm VISIBLE, so
        // confirm gets the single-button background; with both buttons shown, or with confirm
        // still hidden, it gets the paired background.
        if (cancelLayout.getVisibility() == View.GONE
                && confirmLayout.getVisibility() == View.VISIBLE) {
            confirmLayout.setBackgroundResource(Drawables.singleButtonBackground);
        } else {
            confirmLayout.setBackgroundResource(Drawables.buttonBackground);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
    @Override
    public void onClick(View view) {

    }
//----------------------------- setting start -------------------------------------//
    /**
     * 确认按钮
     * */
    public ConfirmDialog setConfirmButton(String confirm, View.OnClickListener listener){
        confirmLayout.setVisibility(View.VISIBLE);
        // 判断是否两个都显示
        if (confirmLayout.getVisibility() == View.VISIBLE
                && cancelLayout.getVisibility() == View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
        }
        confirmText.setText(confirm);
        confirmLayout.setOnClickListener(listener);
        return this;
    }

    /**取消按钮*/
    public ConfirmDialog setCancelButton(String cancel, View.OnClickListener listener) {
        cancelLayout.setVisibility(View.VISIBLE);
        //判断是否两个都显示
        if (confirmLayout.getVisibility() == View.VISIBLE
                && cancelLayout.getVisibility() == View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
        }
        cancelText.setText(cancel);
        cancelLayout.setOnClickListener(listener);
        return this;
    }

    /**标题*/
    public ConfirmDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    /**
     * Dialog keeps one dismiss listener, so this wrapper replaces any earlier one; it runs the
     * caller's listener when it is not null, then cancels and clears timer.
     */
    public ConfirmDialog setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(listener != null) {
                    listener.onDismiss(dialog);
                }
                if(timer != null){
                    timer.cancel();
                    timer = null;
                }
            }
        });

        return this;
    }

    public ConfirmDialog setCancelable(boolean isCancel){
        dialog.setCancelable(isCancel);
        return this;
    }
    //----------------------------- setting end -------------------------------------//
}
