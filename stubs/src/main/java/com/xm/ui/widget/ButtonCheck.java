// Stand-in for the maker's UI widget library (com.xm.ui.widget): a two-state button; value 1 is
// checked (drawn selected), 0 is not.
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ButtonCheck extends TextView {
    private int btnValue;

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getBtnValue() {
        return btnValue;
    }

    public void setBtnValue(int value) {
        btnValue = value;
        setSelected(value == 1);
    }
}
