// Stand-in for the maker's SDK string helper (com.lib.sdk.bean).
package com.lib.sdk.bean;

public class StringUtils {
    public static boolean isStringNULL(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean contrast(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
