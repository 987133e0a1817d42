package app.core.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts, as the SDK writes them.
 */
public class DateUtils {

    /** A moment in milliseconds as "yyyy-MM-dd HH:mm:ss", in the phone's time zone. */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm:ss" to a date; null when the text is no such date. */
    public static Date parseDateTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" to a calendar; null when the text is neither. */
    public static java.util.Calendar toCalendar(String text) {
        Date date = parseDateTime(text);
        try {
            date = date != null ? date : new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
