/*
 * Base for dialogs that share a host activity, a Dialog and a FunSDK handle. Its helpers translate
 * view texts through FunSDK.TS, find a root layout, and style the status bar. onClick and
 * OnFunSDKResult do nothing here and are meant to be overridden. findRootLayout needs activity to
 * be set, and applyWindowStyle does nothing until dialog is set.
 */
package app.ui.dialog2;

import android.app.Dialog;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.core.main.ui.ViewUtils;

import app.base.BaseActivity;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.annkehome.R;

public abstract class BaseDialog implements View.OnClickListener, IFunSDKResult {

    public BaseActivity activity;

    public Dialog dialog;

    public int handleId;

    /**
     * Walks the tree depth first, recursing into each ViewGroup and translating its leaf views in
     * place; a null root does nothing.
     */
    public void translateViews(ViewGroup rootView) {
        if (rootView == null) {
            return;
        }
        int childCount = rootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = rootView.getChildAt(i);
            if (v instanceof ViewGroup) {
                translateViews((ViewGroup) v);
            } else {
                if (v instanceof TextView) {
                    TextView view = (TextView) v;
                    // The current text is used as the key and replaced by its translation, so a
                    // second pass sends already translated text to TS.
                    view.setText(FunSDK.TS(view.getText().toString()));
                }
                // A field or button without a hint keeps none.
                if (v instanceof AutoCompleteTextView && ((TextView) v).getHint() != null) {
                    AutoCompleteTextView view = (AutoCompleteTextView) v;
                    view.setHint(FunSDK.TS(view.getHint().toString()));
                }
                if (v instanceof EditText && ((TextView) v).getHint() != null) {
                    EditText view = (EditText) v;
                    view.setHint(FunSDK.TS(view.getHint().toString()));
                }
                // EditText and Button both extend TextView, so their text is translated above and
                // only their hint is handled here.
                if (v instanceof Button && ((TextView) v).getHint() != null) {
                    Button view = (Button) v;
                    view.setHint(FunSDK.TS(view.getHint().toString()));
                }
            }
        }
    }

    public ViewGroup findRootLayout(View rootView) {
        // The layoutRoot id is tried first; the fallback below depends on the activity having a
        // focused view and otherwise returns null.
        ViewGroup layout = (ViewGroup) rootView.findViewById(R.id.layoutRoot);
        if (layout == null) {
            // Fall back to the topmost parent of the focused view
            View view = activity.getCurrentFocus();
            if (view != null) {
                ViewParent viewParent = view.getParent();
                if (viewParent != null) {
                    layout = (ViewGroup) viewParent;
                    viewParent = viewParent.getParent();
                    // Climbs to the outermost view group above the focused view; the window's
                    // own top parent is no view.
                    while (viewParent instanceof ViewGroup) {
                        layout = (ViewGroup) viewParent;
                        viewParent = viewParent.getParent();
                    }
                } else {
                    // A focused view with no parent is used as the root itself and is cast to
                    // ViewGroup.
                    layout = (ViewGroup) view;
                }
            }
        }
        return layout;
    }

    public void applyWindowStyle(ViewGroup rootLayout) {
        if (dialog == null) {
            return;
        }
        try {
            // From API 23 the status bar is made light and transparent; older versions get a black
            // status bar.
            if (Build.VERSION.SDK_INT >= 23) {
                ViewUtils.setLightStatusBar(dialog, true);
                ViewUtils.setTransparentStatusBar(dialog);
            } else {
                ViewUtils.setStatusBarColor(dialog, R.color.black);
            }
            ViewUtils.setPaddingForStatusBar(rootLayout);
        } catch (Exception e) {
            // A failure in any step is only printed, and status bar padding is skipped if an
            // earlier step threw.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
