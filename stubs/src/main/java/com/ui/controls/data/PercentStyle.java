// Stand-in for the maker's UI library (com.ui.controls.data): how a square progress bar writes its
// percentage.
package com.ui.controls.data;

import android.graphics.Paint;

public class PercentStyle {
    public final Paint.Align align;
    public final float textSize;
    public final boolean percentSign;

    public PercentStyle(Paint.Align align, float textSize, boolean percentSign) {
        this.align = align;
        this.textSize = textSize;
        this.percentSign = percentSign;
    }
}
