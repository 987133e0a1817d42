package app.core.main.ui;

import android.view.View;
import android.view.ViewGroup;

import app.util.DisplayUtils;

/**
 * Fits an inflated view tree to the screen width: fixed sizes drawn for DESIGN_WIDTH_DP are scaled.
 */
public class ViewUtils {

    public static void adaptLayout(ViewGroup root) {
        float scale = DisplayUtils.screenWidth / (DisplayUtils.density * DisplayUtils.DESIGN_WIDTH_DP);
        if (DisplayUtils.screenWidth > 0 && scale != 1f) {
            scale(root, scale);
        }
    }

    private static void scale(View view, float scale) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = params.width > 0 ? Math.round(params.width * scale) : params.width;
            params.height = params.height > 0 ? Math.round(params.height * scale) : params.height;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scale(((ViewGroup) view).getChildAt(i), scale);
            }
        }
    }
}
