package app.common;

/**
 * Time texts for server requests.
 */
public class TimeUtils {

    /** The current time in milliseconds since 1970, as text. */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
