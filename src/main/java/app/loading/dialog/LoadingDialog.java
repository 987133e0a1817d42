/*
 * Builds a dialog with no title whose vertical, centred layout holds the message text, plus an
 * optional loader view placed above it. It is obtained only through create, and setMessage also
 * opens it.
 */
package app.loading.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.loading.image.ImageLoader;

/**
 * A small dialog with the loading picture and a message; setMessage shows it.
 */
public class LoadingDialog extends Dialog {
    private final LinearLayout content;
    private final TextView messageText;

    private LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        messageText = new TextView(context);
        content.addView(messageText);
        setContentView(content);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public void setBackgroundColor(int color) {
        getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setLoader(ImageLoader<?> loader) {
        // Index 0 puts the loader's picture above the message; each call adds one more view.
        content.addView(loader.getView(), 0);
    }

    public void setMessage(String msg) {
        messageText.setText(msg);
        // Changing the text of a dialog that is already open does not show it a second time.
        if (!isShowing()) {
            show();
        }
    }
}
