package com.mobile.myeye.data.fisheye;

import java.util.HashSet;
import java.util.Set;

/**
 * Devices whose fish-eye picture is not to be dewarped, known by their hardware and build time.
 */
public class SpecialFunction {
    private static final SpecialFunction instance = new SpecialFunction();
    /** Hardware (and build time prefix, "hardware@build") that the app shows undewarped; none known. */
    private final Set<String> dontDewarpHardware = new HashSet<>();
    private final Set<String> dontDewarpSerials = new HashSet<>();

    public static SpecialFunction getInstance() {
        return instance;
    }

    public boolean isDontDewarpDevice(String hardware, String buildTime) {
        return dontDewarpHardware.contains(hardware) || dontDewarpHardware.contains(hardware + "@" + buildTime);
    }

    /** Marks the serial of a device whose hardware is not to be dewarped. */
    public void checkDontDewarpDevice(String hardware, String buildTime, String serialNo) {
        if (isDontDewarpDevice(hardware, buildTime)) {
            dontDewarpSerials.add(serialNo);
        }
    }

    public boolean isDontDewarp(String serialNo) {
        return dontDewarpSerials.contains(serialNo);
    }
}
