// Stand-in for the maker's UI widget library (com.xm.ui.widget): a two-state button; value 1 is
// checked (drawn selected), 0 is not.
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ButtonCheck extends TextView {
    /** Listener of a click with the state it asks for; a() returning true takes the new state. */
    public interface b_2 {
        boolean a(ButtonCheck buttonCheck, boolean isCheck);
    }

    private int btnValue;
    private int normalBg;
    private int selectedBg;

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getBtnValue() {
        return btnValue;
    }

    public void setBtnValue(int value) {
        btnValue = value;
        setSelected(value == 1);
        int background = value == 1 ? selectedBg : normalBg;
        if (background != 0) {
            setBackgroundResource(background);
        }
    }

    /** The background while the value is 0. */
    public void setNormalBg(int resId) {
        normalBg = resId;
        setBtnValue(btnValue);
    }

    /** The background while the value is 1. */
    public void setSelectedBg(int resId) {
        selectedBg = resId;
        setBtnValue(btnValue);
    }

    /** The word under the button's picture (the button's text here). */
    public void setBottomText(String text) {
        setText(text);
    }

    public void setOnButtonClick(b_2 listener) {
        setOnClickListener(v -> {
            if (listener.a(this, btnValue == 0)) {
                setBtnValue(btnValue == 0 ? 1 : 0);
            }
        });
    }
}
