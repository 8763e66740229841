package com.elvetix.app.utils;

import java.util.regex.Pattern;

/**
 * Rules for passwords, phone numbers and invite codes.
 */
public class RegluarUtils {
    private static final Pattern LETTER_DIGIT = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d).{8,16}$");
    private static final Pattern LETTER = Pattern.compile("^[A-Za-z0-9]+$");
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");

    /**
     * 8 to 16 characters holding at least one letter and one digit.
     */
    public static boolean isLetterDigit(String str) {
        return str != null && LETTER_DIGIT.matcher(str).matches();
    }

    public static boolean isMobile(String str) {
        return StringUtils.isMobile(str);
    }

    /**
     * Letters and digits only.
     */
    public static boolean isLetter(String str) {
        return str != null && LETTER.matcher(str).matches();
    }

    /**
     * True for a code made of digits only; such a code is refused as already taken.
     */
    public static boolean isLetterNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }
}
