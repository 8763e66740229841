package com.elvetix.app.utils;

import java.util.regex.Pattern;

/**
 * Plain text checks used by the forms.
 */
public class StringUtils {
    private static final Pattern ID_NUMBER = Pattern.compile("^\\d{17}[0-9Xx]$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 18-digit resident ID: 17 digits and a last digit or X.
     */
    public static boolean isIDNumber(String str) {
        return str != null && ID_NUMBER.matcher(str).matches();
    }

    /**
     * Mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }
}
