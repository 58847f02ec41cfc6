/*
 * Converts Celsius to Fahrenheit. 36.6 gives 97.9, and Locale.US keeps a dot as the decimal
 * separator.
 */
package com.dorrito.mrtq.util;

import java.util.Locale;

public class TemperatureUtils {

    /**
     * 摄氏度转华氏度，保留一位小数
     */
    public static String celsius2Fahrenheit(float celsius) {
        return String.format(Locale.US, "%.1f", celsius * 9 / 5 + 32);
    }
}
