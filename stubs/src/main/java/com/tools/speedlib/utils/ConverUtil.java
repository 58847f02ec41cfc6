/*
 * Stand-in for the speed-test library com.tools.speedlib (not served by any registry):
 * turns a speed into a value and its unit.
 */
package com.tools.speedlib.utils;

import java.util.Locale;

public class ConverUtil {

    private static final String[] UNITS = {"B/s", "KB/s", "MB/s", "GB/s"};

    /** {value, unit}, e.g. 1536 gives {"1.50", "KB/s"}; below 1 KB/s the bytes stay whole. */
    public static String[] fomartSpeed(long bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return new String[]{String.valueOf(bytesPerSecond), UNITS[0]};
        }
        double value = bytesPerSecond;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{String.format(Locale.US, "%.2f", value), UNITS[unit]};
    }
}
