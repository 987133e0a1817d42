// Stand-in for the maker's UI widget library (com.xm.ui.widget): a password input.
package com.xm.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class XMPwdEditText extends XMEditText {

    public XMPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
