/*
 * Stand-in for the house utility library com.library.common (not served): SizeUtils.
 */
package com.library.common.convert;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class SizeUtils {
    private SizeUtils() {
    }

    /** value rounded half up to the given number of decimals. */
    public static float getRoundOff(double value, int digits) {
        return new BigDecimal(Double.toString(value)).setScale(digits, RoundingMode.HALF_UP).floatValue();
    }
}
