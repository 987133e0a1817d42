package app.core.main.utils;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.InputFilter;
import android.widget.EditText;

import com.lib.bean.HandleConfigData;
import com.lib.entity.RemoteDeviceInfo;
import com.mobile.myeye.MyEyeApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

    /** A channel's config or command name: "name.[channel]". */
    public static String formatChannelName(String name, int channel) {
        return HandleConfigData.getFullName(name, channel);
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

    /** The parameters of a URL's query, or of a bare "a=1&b=2" text, with their values URL-decoded. */
    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /** Whether text is a device serial number: 16 hexadecimal digits in lower case. */
    public static boolean isDevSn(String text) {
        return text != null && text.matches("[0-9a-f]{16}");
    }

    /** The accessories of a device's "Consumer.AddedAlarmDev" config reply; none when it holds no list. */
    public static List<RemoteDeviceInfo> parseDeviceList(String json) {
        HandleConfigData<List<RemoteDeviceInfo>> data = new HandleConfigData<>();
        return data.getDataObj(json, RemoteDeviceInfo.class) ? data.getObj() : new ArrayList<>();
    }

    /** The text shown for an alarm's event name. */
    public static String getEventText(String event) {
        return event == null ? "" : com.lib.FunSDK.TS(event);
    }

    /** Where a downloaded file of a device is kept: <media>/<prefix>_<begin yyyyMMddHHmmss>.mp4. */
    public static String getFilePath(String prefix, com.lib.sdk.entity.H264_DVR_FILE_DATA file) {
        com.lib.sdk.entity.SDK_SYSTEM_TIME t = file.st_3_beginTime;
        return String.format(java.util.Locale.ROOT, "%s/%s_%04d%02d%02d%02d%02d%02d.mp4", MyEyeApplication.fileRootPath,
                prefix, t.st_0_year, t.st_1_month, t.st_2_day, t.st_4_hour, t.st_5_minute, t.st_6_second);
    }

    public static String formatTwoDigits(int value) {
        return String.format(java.util.Locale.ENGLISH, "%02d", value);
    }
}
