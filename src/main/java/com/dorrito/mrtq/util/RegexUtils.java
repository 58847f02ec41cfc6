/*
 * Validates phone numbers and e-mail addresses with precompiled, fully anchored patterns; null
 * input returns false.
 */
package com.dorrito.mrtq.util;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * Exactly eleven digits: a 1, one digit from 3 to 9, then nine more.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * 中国大陆手机号
     */
    public static boolean isPhoneNumber(String input) {
        return input != null && PHONE.matcher(input).matches();
    }

    public static boolean isEmail(String input) {
        return input != null && EMAIL.matcher(input).matches();
    }
}
