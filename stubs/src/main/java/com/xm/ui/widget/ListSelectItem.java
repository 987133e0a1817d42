// Stand-in for the maker's UI widget library (com.xm.ui.widget): a list row with a title, a tip
// below it and a text on the right.
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListSelectItem<A, B> extends LinearLayout {
    private final TextView titleText;
    private final TextView tipText;
    private final TextView rightText;

    public ListSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleText = new TextView(context);
        titleText.setTextSize(16);
        tipText = new TextView(context);
        texts.addView(titleText);
        texts.addView(tipText);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightText = new TextView(context);
        addView(rightText);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTip(String tip) {
        tipText.setText(tip);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }
}
