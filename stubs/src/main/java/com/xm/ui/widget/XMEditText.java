// Stand-in for the maker's UI widget library (com.xm.ui.widget): a labelled text input.
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class XMEditText extends LinearLayout {
    protected final EditText input;

    public XMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context, attrs);
        input.setId(NO_ID);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The text typed in. */
    public String getEditText() {
        return input.getText().toString();
    }
}
