/*
 * Inflates dlg_sweet_alert in the constructor and keeps its title and two buttons. Each setter
 * returns the dialog, so the text and listener calls can be chained before show.
 */
package com.mobile.myeye.view.sweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xm.annkehome.R;

/**
 * A question dialog: a title with a cancel and a confirm button, each with its own listener.
 */
public class SweetAlertDialog extends Dialog {
    private final TextView titleText;
    private final Button cancelButton;
    private final Button confirmButton;

    public SweetAlertDialog(Context context) {
        super(context, R.style.SimpleDialog);
        setContentView(R.layout.dlg_sweet_alert);
        titleText = findViewById(R.id.sweet_title);
        cancelButton = findViewById(R.id.sweet_cancel);
        confirmButton = findViewById(R.id.sweet_confirm);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        // A click does not close the dialog; the listener receives the dialog so it can dismiss
        // it.
        cancelButton.setOnClickListener(v -> listener.onClick(this));
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmButton.setOnClickListener(v -> listener.onClick(this));
        return this;
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog);
    }
}
