// Stand-in for the maker's UI library (com.ui.controls.SquareProgressBar): a picture tile with a
// title, a bottom text, a play button and a playing mark; it draws no progress outline.
package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.controls.data.PercentStyle;
import com.xm.ui.widget.ButtonCheck;

public class SquareProgressBar extends FrameLayout {
    /** Listener of the tile's progress. */
    public interface a_2 {
    }

    private final ImageView image;
    private final TextView title;
    private final TextView bottom;
    private final ButtonCheck playBtn;

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        bottom = new TextView(context);
        addView(bottom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        playBtn = new ButtonCheck(context, null);
        addView(playBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playBtn.setVisibility(GONE);
    }

    public void setImageResource(int resId) {
        image.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void setClearOnHundred(boolean clear) {
    }

    public void setColor(String color) {
    }

    public void setPercentStyle(PercentStyle style) {
    }

    public void setWidth(int width) {
    }

    public void setTitleName(String text) {
        title.setText(text);
    }

    public String getTitleName() {
        return title.getText().toString();
    }

    public void setBottomText(String text) {
        bottom.setText(text);
    }

    public ButtonCheck getPlayBtn() {
        return playBtn;
    }

    /** Shows the progress outline or not (none is drawn). */
    public void a(boolean show) {
    }

    /** Hides the percentage. */
    public void g() {
    }

    /** Hides the outline. */
    public void j() {
    }

    /** Clears the selection title style. */
    public void b() {
        title.setSelected(false);
    }

    /** Clears the selection border. */
    public void e() {
        setSelected(false);
    }

    /** Marks the tile playing. */
    public void d() {
        setSelected(true);
        playBtn.setVisibility(VISIBLE);
    }

    /** Marks the tile not playing. */
    public void i() {
        playBtn.setVisibility(GONE);
    }

    /** Marks the tile loading. */
    public void h() {
        bottom.setText("…");
    }
}
