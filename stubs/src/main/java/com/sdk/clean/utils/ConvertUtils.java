// Stand-in for the cleaning SDK's size formatter (com.sdk.clean.utils.ConvertUtils, not served):
// bytes as a number and a unit, e.g. 13107200 -> "12.5" + "MB".
package com.sdk.clean.utils;

import android.util.Pair;

import java.util.Locale;

public class ConvertUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static Pair<String, String> byte2MemorySize(long bytes) {
        if (bytes < 1024) {
            return new Pair<>(String.valueOf(Math.max(bytes, 0)), UNITS[0]);
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new Pair<>(String.format(Locale.US, "%.1f", value), UNITS[unit]);
    }

    public static String byte2MemorySizeWithUnit(long bytes) {
        Pair<String, String> pair = byte2MemorySize(bytes);
        return pair.first + pair.second;
    }
}
