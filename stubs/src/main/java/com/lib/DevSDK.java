// Stand-in for the maker's device SDK helpers (com.lib.DevSDK).
package com.lib;

public class DevSDK {
    /** Sets or clears a channel's bit in a hex mask such as "0x00000003". */
    public static String SetSelectHex(String mask, int channel, boolean on) {
        long bits = mask == null || mask.isEmpty() ? 0 : Long.parseLong(mask.replaceFirst("^0[xX]", ""), 16);
        bits = on ? bits | (1L << channel) : bits & ~(1L << channel);
        return String.format("0x%08X", bits);
    }
}
