// Stand-in for the maker's UI widget library (com.xm.ui.widget): a title bar with a back button on
// the left and a title in the middle.
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XTitleBar<T> extends FrameLayout {

    /** Listener of the left (back) button. */
    public interface g_2 {
        void J();
    }

    private final Button leftButton;
    private final TextView titleText;

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleText = new TextView(context);
        titleText.setTextSize(18);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        leftButton = new Button(context);
        leftButton.setText("<");
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public void setLeftClick(g_2 listener) {
        leftButton.setOnClickListener(v -> listener.J());
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public String getTitle() {
        return titleText.getText().toString();
    }
}
