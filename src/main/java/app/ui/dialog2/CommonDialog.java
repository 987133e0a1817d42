/*
 * Wraps an Android Dialog built from a fixed layout with a title, a content area and several
 * buttons, and forwards each button click and the content long-press to listeners the caller sets.
 * initDialog, called from the constructor before the onInit hook, looks up the views into a
 * DialogViews holder. show and dismiss act, and isShowing can report true, only while the owning
 * activity is alive. Added content goes into the scroll view, or into the frame when the scroll
 * view is hidden.
 */
package app.ui.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.common.AppInstallUtils;

import com.lib.MsgContent;
import com.xm.annkehome.R;

/**
 * Function:对话框封装
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener, View.OnLongClickListener {
    public Activity ownerActivity;
    public Dialog innerDialog;
    public View rootView;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    /**
     * Filled by initDialog; every view method below relies on it.
     */
    public DialogViews views;
    /**
     * Called first from the inner dialog's own dismiss listener.
     */
    public DialogInterface.OnDismissListener dismissListener;

    public CommonDialog(Activity activity) {
        ownerActivity = activity;
        initDialog(activity);
        // onInit runs after all views exist, so subclasses can configure them there.
        onInit();
    }

    public void onInit() {

    }

    public void setTitle(CharSequence title) {
        views.titleText.setText(title);
    }

    public void showButtons() {
        views.leftButton.setVisibility(View.VISIBLE);
        views.dividerLine.setVisibility(View.VISIBLE);
        views.rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * The divider is hidden together with the right button, leaving a single full button.
     */
    public void showLeftButtonOnly() {
        views.leftButton.setVisibility(View.VISIBLE);
        views.dividerLine.setVisibility(View.GONE);
        views.rightButton.setVisibility(View.GONE);
    }


    /**
     * 设置TextView的text
     */
    public int setTextValue(int vId, String text) {
        // Returns 0 when the id is not in the layout and -1 when the view cannot hold text.
        View v = rootView.findViewById(vId);
        if (v == null) {
            return 0;
        }
        // EditText and Button are both TextView subclasses, so in effect this tests for TextView.
        if (!(v instanceof TextView) && !(v instanceof EditText) && !(v instanceof Button)) {
            System.err.println("SetIntValue:" + vId);
            return -1;
        } else {
            ((TextView) v).setText(text);
        }
        return 0;
    }


    public void initDialog(Activity activity) {
        innerDialog = new Dialog(activity, R.style.XMDialogStyle);
        views = new DialogViews();
        rootView = LayoutInflater.from(activity).inflate(R.layout.xmfamily_layout, null);
        views.titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_rl);
        views.contentScroll = (ScrollView) rootView.findViewById(R.id.content);
        // A long-press on the scroll area goes to onLongClick.
        views.contentScroll.setOnLongClickListener(this);
        views.contentFrame = (FrameLayout) rootView.findViewById(R.id.content_fl);
        views.titleText = (TextView) rootView.findViewById(R.id.title);
        views.leftButton = (Button) rootView.findViewById(R.id.left_btn);
        views.leftButton.setOnClickListener(this);
        views.rightButton = (Button) rootView.findViewById(R.id.right_btn);
        views.rightButton.setOnClickListener(this);
        views.backButton = (ImageView) rootView.findViewById(R.id.prompt_back);
        views.backButton.setOnClickListener(this);
        views.closeButton = (ImageView) rootView.findViewById(R.id.prompt_close);
        views.closeButton.setOnClickListener(this);
        views.dividerLine = (TextView) rootView.findViewById(R.id.line);
        views.titleBar = (TextView) rootView.findViewById(R.id.title_bar);
        views.contentTv = (TextView) rootView.findViewById(R.id.dialog_content_tv);
        views.bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_ll);
        views.cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
        views.cancelButton.setOnClickListener(this);
        views.okButton = (Button) rootView.findViewById(R.id.ok_btn);
        views.okButton.setOnClickListener(this);
        innerDialog.setContentView(rootView);
        // The caller's dismiss listener runs first, before the inner dismiss call.
        innerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null)
                    dismissListener.onDismiss(dialog);
                innerDialog.dismiss();
            }
        });
    }

    public void dismiss() {
        // Does nothing when the activity is gone.
        if (AppInstallUtils.isActivityAlive(ownerActivity)) {
            innerDialog.dismiss();
        }

    }

    public boolean isShowing() {
        if (AppInstallUtils.isActivityAlive(ownerActivity)) {
            return innerDialog.isShowing();
        }
        // Reports false once the activity is gone, whatever the dialog object holds.
        return false;
    }

    public void show() {
        if (AppInstallUtils.isActivityAlive(ownerActivity)) {
            innerDialog.show();
        }

    }

    public void showForActivity(Activity activity) {
        // Shows only for the owning activity, and only while it is alive, as show does.
        if (ownerActivity == activity && AppInstallUtils.isActivityAlive(ownerActivity)) {
            innerDialog.show();
        }
    }

    public void setCancelable(boolean flag) {
        innerDialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        innerDialog.setCanceledOnTouchOutside(flag);
    }

    public void setExtraFlag(boolean flag) {
    }

    public void addContentView(View contentView) {
        // Only one container gets the view: the scroll view when it is visible, otherwise the
        // frame when it is visible. If neither is visible, the view is not added.
        if (views.contentScroll.getVisibility() == View.VISIBLE) {
            views.contentScroll.addView(contentView);
        } else if (views.contentFrame.getVisibility() == View.VISIBLE) {
            views.contentFrame.addView(contentView);
        }
    }

    public void setSize(int width, int height) {
        // Width and height go straight into the window layout params, so they may be pixel sizes
        // or the MATCH_PARENT and WRAP_CONTENT constants.
        WindowManager.LayoutParams lp = innerDialog.getWindow().getAttributes();
        lp.height = height;
        lp.width = width;
        innerDialog.getWindow().setAttributes(lp);

    }

    /**
     * One listener receives clicks from all six buttons and must tell them apart by view id.
     */
    public void setContentClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            longClickListener.onLongClick(v);
        }
        // Returns false even after the listener runs, so the long press is not consumed.
        return false;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // This dialog handles no SDK results.
        return 0;
    }

    public class DialogViews {
        public RelativeLayout titleLayout;
        public ScrollView contentScroll;
        public FrameLayout contentFrame;
        public TextView titleText;
        public Button leftButton;
        public Button rightButton;
        public TextView dividerLine;
        public ImageView backButton;
        public ImageView closeButton;
        public TextView titleBar;
        public TextView contentTv;
        public LinearLayout bottomLayout;
        public Button cancelButton;
        public Button okButton;
    }
}
