/*
 * Shows a prompt dialog with a content text line and left and right buttons on top of
 * CommonDialog. initDialog inflates the content layout, stores the activity and makes the right
 * button visible by default. Setters then change the text and button visibility. onInit registers
 * a dismiss listener that writes true under "app_update_enable" in AppPrefs, using the stored
 * activity when the dialog is dismissed.
 */
package app.firmware.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.util.AppPrefs;
import app.ui.dialog2.CommonDialog;
import app.core.main.ui.ViewUtils;

import com.xm.annkehome.R;

public class OperationPromptDialog extends CommonDialog {
    public TextView contentText;
    /**
     * Assigned in initDialog. The dismiss listener reads it only at dismissal time, so it has to
     * be set before the dialog can be dismissed.
     */
    public Activity activity;

    public OperationPromptDialog(Activity activity) {
        super(activity);
    }

    public void setRightButtonVisible(boolean isVisible) {
        if (isVisible) {
            views.rightButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            views.rightButton.setVisibility(View.GONE);
        }
    }

    public void setLeftButtonText(String text) {
        // The text is written to the left button by looking up its view id in the dialog's layout.
        setTextValue(R.id.left_btn, text);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    public void setRightButtonText(String text) {
        setTextValue(R.id.right_btn, text);
    }

    @Override
    public void onInit() {
        super.onInit();

        setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // This runs on every dismissal, whichever button or path closed the dialog.
                AppPrefs.getInstance(activity).putBoolean("app_update_enable", true);
            }
        });
    }

    @Override
    public void initDialog(Activity activity) {
        super.initDialog(activity);

        this.activity = activity;

        View rootView = LayoutInflater.from(activity).inflate(R.layout.operation_prompt, null);
        ViewUtils.adaptLayout(findRootLayout(rootView));

        contentText = (TextView) rootView.findViewById(R.id.content_tv);

        addContentView(rootView);

        showButtons();

        // After showButtons, the right button is forced visible, so it shows unless
        // setRightButtonVisible(false) is called later.
        views.rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentClickListener(View.OnClickListener listener) {
        super.setContentClickListener(listener);
    }
}
