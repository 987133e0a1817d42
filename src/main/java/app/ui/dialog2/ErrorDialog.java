/*
 * Shows an error prompt with a message and an error code that the user can reveal, kept as one
 * shared instance per activity. getInstance replaces the instance whenever a different activity
 * asks. setError fills the text and records whether closing should finish the activity, and
 * showError displays the dialog with the detail collapsed. Tapping the OK text or the root layout
 * closes it.
 */
package app.ui.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.common.AppInstallUtils;

import com.lib.FunSDK;
import com.xm.annkehome.R;

/**
 * 错误提示对话框
 */
public class ErrorDialog extends BaseDialog implements View.OnClickListener {
    // 单例实例
    public static ErrorDialog instance = null;
    public Dialog innerDialog;
    public View rootView;
    public Activity ownerActivity;
    public ErrorViewHolder viewHolder;
    // 标识关闭时是否结束当前Activity
    public boolean finishOnClose = false;

    /**
     * 构造函数
     */
    public ErrorDialog(Activity activity) {
        this.ownerActivity = activity;
        initDialog();
    }

    /**
     * 获取实例函数
     */
    public synchronized static ErrorDialog getInstance(Activity activity) {
        // A new dialog is built when none exists or when the stored one belongs to another
        // activity, since each dialog is tied to the activity it was built with.
        if (ErrorDialog.instance == null || ErrorDialog.instance.ownerActivity != activity) {
            ErrorDialog.instance = new ErrorDialog(activity);
        }
        return ErrorDialog.instance;
    }

    public final void initDialog() {
        innerDialog = new Dialog(ownerActivity, R.style.ErrorDialogStyle);
        // Only the OK text or the root layout close it; neither back nor an outside tap does.
        innerDialog.setCancelable(false);
        innerDialog.setCanceledOnTouchOutside(false);
        rootView = LayoutInflater.from(ownerActivity).inflate(R.layout.dlg_error_prompt, null);
        innerDialog.setContentView(rootView);
        // The holder reads rootView, so it must be created after the inflate.
        viewHolder = new ErrorViewHolder();
        translateViews(findRootLayout(rootView));
    }

    /**
     * 隐藏对话框
     */
    public void hideDialog() {
        if (innerDialog == null) {
            return;
        }
        if (innerDialog.isShowing()) {
            innerDialog.dismiss();
        }

    }

    /**
     * 显示对话框
     */
    public void showError() {
        // Does nothing once the activity is finishing or no longer alive.
        if (innerDialog == null || ownerActivity == null || ownerActivity.isFinishing()) {
            return;
        }

        if (!AppInstallUtils.isActivityAlive(ownerActivity)) {
            return;
        }
        if (!innerDialog.isShowing()) {
            innerDialog.show();
        }
        // Each show collapses the detail again. These lines use the static instance rather than
        // this, so the two must be the same object, as they are when the dialog comes from
        // getInstance.
        instance.viewHolder.detailCodeText.setVisibility(View.GONE);
        instance.viewHolder.detailTopLine.setVisibility(View.GONE);
        instance.viewHolder.detailButton.setVisibility(View.VISIBLE);
    }

    public ErrorDialog setError(String errorStr, String codeStr, boolean finish) {
        viewHolder.messageText.setText(errorStr);
        viewHolder.detailCodeText.setText(FunSDK.TS("Error_code") + codeStr);
        viewHolder.detailCodeText.setVerticalScrollBarEnabled(true);
        this.finishOnClose = finish;
        // Returns the static instance for chaining, which is this object only when it came from
        // getInstance.
        return instance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_tv:
            case R.id.layoutRoot:
                if (finishOnClose) {
                    // The flag is cleared before finishing, so one setError finishes the activity
                    // at most once.
                    finishOnClose = false;
                    ownerActivity.finish();
                }
                hideDialog();
                break;
            case R.id.error_info_detail:
                viewHolder.detailButton.setVisibility(View.GONE);
                viewHolder.detailCodeText.setVisibility(View.VISIBLE);
                viewHolder.detailTopLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    public class ErrorViewHolder {
        public LinearLayout layoutRoot;
        public TextView messageText;
        public TextView detailButton;
        public TextView detailCodeText;
        public TextView okButton;
        public View detailTopLine;

        public ErrorViewHolder() {
            layoutRoot = (LinearLayout) rootView.findViewById(R.id.layoutRoot);
            messageText = (TextView) rootView.findViewById(R.id.error_info_tv);
            detailButton = (TextView) rootView.findViewById(R.id.error_info_detail);
            detailCodeText = (TextView) rootView.findViewById(R.id.error_info_detial_code);
            detailTopLine = rootView.findViewById(R.id.error_detail_top_line_v);
            okButton = (TextView) rootView.findViewById(R.id.ok_tv);

            detailButton.setOnClickListener(ErrorDialog.this);
            okButton.setOnClickListener(ErrorDialog.this);
            layoutRoot.setOnClickListener(ErrorDialog.this);
        }
    }
}
