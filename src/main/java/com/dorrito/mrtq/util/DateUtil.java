/*
 * Parses and formats dates with a new SimpleDateFormat on each call, using the China locale and
 * the default time zone, so no formatter is shared between threads.
 */
package com.dorrito.mrtq.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。getYear/getMonth/getDay give digits (month 1-12) that callers turn into numbers.
 */
public class DateUtil {

    /**
     * A text that does not match the pattern gives null.
     */
    public static Date stringToDate(String text, String pattern) {
        try {
            // parse reads from the start and ignores trailing text after a valid date. It is
            // lenient by default, so an out-of-range day rolls into the next month instead of
            // giving null.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 是否是今天
     */
    public static boolean isNow(Date date) {
        // Compares formatted calendar days, so any two times on the same local day match, whatever
        // the hour.
        return format(date, "yyyy-MM-dd").equals(format(new Date(), "yyyy-MM-dd"));
    }

    public static String getYear(Date date) {
        return format(date, "yyyy");
    }

    public static String getMonth(Date date) {
        return format(date, "MM");
    }

    public static String getDay(Date date) {
        return format(date, "dd");
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
