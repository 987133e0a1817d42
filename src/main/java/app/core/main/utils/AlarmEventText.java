package app.core.main.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.InputFilter;
import android.widget.EditText;

import com.mobile.myeye.MyEyeApplication;

/**
 * Small text, colour and size helpers.
 */
public class AlarmEventText {
    /** Names are stored in 128 bytes of UTF-8: 42 characters of up to 3 bytes fit with the end mark. */
    public static final int NAME_MAX_LENGTH = 42;
    private static long lastClick = Long.MIN_VALUE / 2;

    public static int getColor(int colorRes) {
        return MyEyeApplication.appContext.getResources().getColor(colorRes);
    }

    /** True for a tap less than half a second after the previous one. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now > lastClick && now - lastClick < 500;
        lastClick = now;
        return fast;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The app's language, such as "en". */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /** A name field: limited to what a stored name holds, cursor at the end. */
    public static void setupEditText(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NAME_MAX_LENGTH)});
        editText.setSelection(editText.getText().length());
    }
}
