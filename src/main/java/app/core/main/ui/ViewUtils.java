package app.core.main.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import app.util.DisplayUtils;
import app.util.StatusBarUtils;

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

    /** Dark status bar icons over a dialog, or light ones. */
    public static void setLightStatusBar(Dialog dialog, boolean light) {
        StatusBarUtils.setLightMode(dialog.getWindow(), light);
    }

    public static void setTransparentStatusBar(Dialog dialog) {
        dialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Dialog dialog, int colorRes) {
        StatusBarUtils.setColor(dialog.getWindow(), colorRes);
    }

    /** Keeps a view tree below the status bar. */
    public static void setPaddingForStatusBar(ViewGroup root) {
        if (root != null) {
            root.setFitsSystemWindows(true);
        }
    }
}
