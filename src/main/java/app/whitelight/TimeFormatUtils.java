package app.whitelight;

/**
 * Time text for the white-light schedule.
 */
public class TimeFormatUtils {

    /** Two digits: 7 gives "07". */
    public static String format(int value) {
        return String.format(java.util.Locale.US, "%02d", value);
    }
}
