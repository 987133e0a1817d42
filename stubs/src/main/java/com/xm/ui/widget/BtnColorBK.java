// Stand-in for the maker's UI widget library (com.xm.ui.widget): a button on a coloured background.
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BtnColorBK extends Button {

    public BtnColorBK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
