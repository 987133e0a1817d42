package app.core.ui.text;

/**
 * String checks.
 */
public class StringUtils2 {

    /** True when both are null or both hold the same text. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** A serial number that names no device: null or blank. */
    public static boolean isExcluded(String sn) {
        return sn == null || sn.trim().isEmpty();
    }
}
