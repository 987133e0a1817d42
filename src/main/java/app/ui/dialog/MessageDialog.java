/*
 * Wraps an AlertDialog that shows a message with up to two optional buttons. The constructor shows
 * the dialog, swaps in the custom layout and hides both buttons and the divider. It then passes
 * the root layout through findRootLayout to translateViews, both inherited from BaseDialog.
 * Setters chain, and the divider appears once both buttons are visible.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.dialog2.BaseDialog;

import com.xm.annkehome.R;

public class MessageDialog extends BaseDialog {
    /**
     * Created and shown in the constructor; every setter acts on it directly.
     */
    private AlertDialog alertDialog;
    private RelativeLayout rootLayout;
    private TextView tipView;
    private RelativeLayout positiveLayout;
    private RelativeLayout negativeLayout;
    private TextView positiveText;
    private TextView negativeText;
    private ImageView dividerView;

    /**
     * bindViews must run before translateViews, since rootLayout is only assigned there.
     */
    public MessageDialog(Context context) {
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_dialog);
        bindViews(window);
        translateViews(findRootLayout(rootLayout));
    }

    public void dismissDialog() {
        // Only hides the dialog; show() can display it again.
        alertDialog.dismiss();
    }

    public String getMessage() {
        // Returns plain text, so any spans set by setSpannedMessage are dropped.
        return tipView.getText().toString();
    }

    private void bindViews(Window window) {
        rootLayout = window.findViewById(R.id.layoutRoot);
        tipView = window.findViewById(R.id.tv_dialog_tip);
        positiveLayout = window.findViewById(R.id.rl_dialog_positive);
        negativeLayout = window.findViewById(R.id.rl_dialog_negative);
        positiveText = window.findViewById(R.id.tv_dialog_positive);
        negativeText = window.findViewById(R.id.tv_dialog_negative);
        dividerView = window.findViewById(R.id.iv_dialog_divider);

        // Both buttons and the divider start hidden, and the button setters reveal them.
        dividerView.setVisibility(View.GONE);
        positiveLayout.setVisibility(View.GONE);
        negativeLayout.setVisibility(View.GONE);
        // Lets long messages scroll inside the tip view.
        tipView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public MessageDialog setCancelable(boolean flag) {
        alertDialog.setCancelable(flag);
        return this;
    }

    public MessageDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeLayout.setVisibility(View.VISIBLE);
        // Both setters run this check, so the divider shows as soon as the second button is set,
        // in either order.
        if (positiveLayout.getVisibility() == View.VISIBLE && negativeLayout.getVisibility() == View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
        }
        negativeText.setText(text);
        // The listener goes on the layout, not the text. The dialog is not dismissed
        // automatically, so the listener must call dismissDialog if the dialog should close.
        negativeLayout.setOnClickListener(listener);
        return this;
    }

    public MessageDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        alertDialog.setOnDismissListener(listener);
        return this;
    }

    public MessageDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveLayout.setVisibility(View.VISIBLE);
        if (positiveLayout.getVisibility() == View.VISIBLE && negativeLayout.getVisibility() == View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
        }
        positiveText.setText(text);
        positiveLayout.setOnClickListener(listener);
        return this;
    }

    public MessageDialog setSpannedMessage(Spanned text) {
        tipView.setText(text);
        // Replaces the scrolling movement method so that links in the spans respond to taps.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public MessageDialog setMessage(String text) {
        tipView.setText(text);
        return this;
    }

    public void show() {
        // The constructor already shows the dialog, so this matters after dismissal. The check
        // avoids calling show on a dialog that is already visible.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }
}
