/*
 * Stand-in for the house utility library com.library.common (not served): TimeUtils.
 */
package com.library.common.convert;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    private TimeUtils() {
    }

    /** A time stamp as date and time, e.g. "05-26 12:30". */
    public static String allTimeTransDate(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
