/*
 * Maps between the index numbers used for video codecs and resolutions and their text names, both
 * ways, and keeps a pixel count for each resolution index. codecName and codecToIndex cover 0 to 9
 * and fall back to 7, "H.264"; resolutionName covers 0 to 31 and falls back to "D1", while
 * resolutionToIndex returns -1 for a name it does not know. The two arrays line up by index with
 * each other and, apart from indexes 10 and 12, with resolutionName.
 */
package app.ui.settings.data;

public class ResolutionCodes {
    /**
     * 32 pixel counts in resolutionNames order, e.g. index 14 (1080P) holds 2073600 = 1920 × 1080.
     * Values repeat (indexes 1 and 2 both hold 202752, 7 and 27 both hold 230400), so a pixel
     * count does not identify one index.
     */
    public static final int[] resolutionPixels = {405504, 202752, 202752, 101376, 25344, 307200, 76800, 230400, 20480, 46080, 534528, 921600, 1228800, 1920000, 2073600, 2304000, 2635776, 3145728, 4915200, 1019520, 3686400, 6291456, 7990272, 12000000, 8294400, 460800, 589824, 230400, 1572864, 1843200, 2457600, 4147200};
    /**
     * At indexes 10 and 12 these names are "960H" and "960", while resolutionName gives "650TVL"
     * and "1_3M"; resolutionToIndex knows only the latter, so "960H" or "960" maps to -1.
     */
    public static final String[] resolutionNames = {"D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "ND1", "960H", "720P", "960", "UXGA", "1080P", "WUXGA", "2_5M", "3M", "5M", "1080N", "4M", "6M", "8M", "12M", "4K", "720N", "WSVGA", "NHD", "3M_N", "4M_N", "5M_N", "4K_N"};

    public static String codecName(int i) {
        switch (i) {
            case 0:
                return "DIVX";
            case 1:
                return "MS";
            case 2:
                return "MPEG2";
            case 3:
                return "MPEG1";
            case 4:
                return "H.263";
            case 5:
                return "MJPG";
            case 6:
                return "FCC";
            // Case 7 falls through with default, so any number outside 0 to 9, negatives included,
            // returns "H.264".
            case 7:
            default:
                return "H.264";
            case 8:
                return "H.265";
            case 9:
                return "NR";
        }
    }

    /**
     * Each test calls equals on the literal, so a null str reaches the final line and returns 7,
     * the same as any unknown name.
     */
    public static int codecToIndex(String str) {
        if ("DIVX".equals(str)) {
            return 0;
        }
        if ("MS".equals(str)) {
            return 1;
        }
        if ("MPEG2".equals(str)) {
            return 2;
        }
        if ("MPEG1".equals(str)) {
            return 3;
        }
        if ("H.263".equals(str)) {
            return 4;
        }
        if ("MJPG".equals(str)) {
            return 5;
        }
        if ("FCC".equals(str)) {
            return 6;
        }
        // "H.265X" maps to 7 together with "H.264", not to 8, so codecName(codecToIndex("H.265X"))
        // gives "H.264".
        if ("H.264".equals(str) || "H.265X".equals(str)) {
            return 7;
        }
        if ("H.265".equals(str)) {
            return 8;
        }
        return "NR".equals(str) ? 9 : 7;
    }

    public static String resolutionName(int i) {
        switch (i) {
            case 0:
                return "D1";
            case 1:
                return "HD1";
            case 2:
                return "BCIF";
            case 3:
                return "CIF";
            case 4:
                return "QCIF";
            case 5:
                return "VGA";
            case 6:
                return "QVGA";
            case 7:
                return "SVCD";
            case 8:
                return "QQVGA";
            case 9:
                return "ND1";
            case 10:
                return "650TVL";
            case 11:
                return "720P";
            case 12:
                return "1_3M";
            case 13:
                return "UXGA";
            case 14:
                return "1080P";
            case 15:
                return "WUXGA";
            case 16:
                return "2_5M";
            case 17:
                return "3M";
            case 18:
                return "5M";
            case 19:
                return "1080N";
            case 20:
                return "4M";
            case 21:
                return "6M";
            case 22:
                return "8M";
            case 23:
                return "12M";
            case 24:
                return "4K";
            case 25:
                return "720N";
            case 26:
                return "WSVGA";
            case 27:
                return "NHD";
            case 28:
                return "3M_N";
            case 29:
                return "4M_N";
            case 30:
                return "5M_N";
            case 31:
                return "4K_N";
            // Negative indexes and 32 or more land here and read as "D1", the same as index 0, so
            // the result alone cannot tell a bad index from D1.
            default:
                return "D1";
        }
    }

    /**
     * Calls str.equals, so a null str throws NullPointerException, unlike codecToIndex. An
     * unmatched name gives -1, which would throw ArrayIndexOutOfBoundsException if used to index
     * resolutionPixels or resolutionNames.
     */
    public static int resolutionToIndex(String str) {
        if (str.equals("D1")) {
            return 0;
        }
        if (str.equals("HD1")) {
            return 1;
        }
        if (str.equals("BCIF")) {
            return 2;
        }
        if (str.equals("CIF")) {
            return 3;
        }
        if (str.equals("QCIF")) {
            return 4;
        }
        if (str.equals("VGA")) {
            return 5;
        }
        if (str.equals("QVGA")) {
            return 6;
        }
        if (str.equals("SVCD")) {
            return 7;
        }
        if (str.equals("QQVGA")) {
            return 8;
        }
        if (str.equals("ND1")) {
            return 9;
        }
        if (str.equals("650TVL")) {
            return 10;
        }
        if (str.equals("720P")) {
            return 11;
        }
        if (str.equals("1_3M")) {
            return 12;
        }
        if (str.equals("UXGA")) {
            return 13;
        }
        if (str.equals("1080P")) {
            return 14;
        }
        if (str.equals("WUXGA")) {
            return 15;
        }
        if (str.equals("2_5M")) {
            return 16;
        }
        if (str.equals("3M")) {
            return 17;
        }
        if (str.equals("5M")) {
            return 18;
        }
        if (str.equals("1080N")) {
            return 19;
        }
        if (str.equals("4M")) {
            return 20;
        }
        if (str.equals("6M")) {
            return 21;
        }
        if (str.equals("8M")) {
            return 22;
        }
        if (str.equals("12M")) {
            return 23;
        }
        if (str.equals("4K")) {
            return 24;
        }
        if (str.equals("720N")) {
            return 25;
        }
        if (str.equals("WSVGA")) {
            return 26;
        }
        if (str.equals("NHD")) {
            return 27;
        }
        if (str.equals("3M_N")) {
            return 28;
        }
        if (str.equals("4M_N")) {
            return 29;
        }
        if (str.equals("5M_N")) {
            return 30;
        }
        return str.equals("4K_N") ? 31 : -1;
    }
}
