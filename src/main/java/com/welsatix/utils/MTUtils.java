package com.welsatix.utils;

/**
 * Checks of the engine layer.
 */
public class MTUtils {
    /** A string is valid when it is not null and holds something besides white space. */
    public static boolean isValidString(String s) {
        return s != null && s.trim().length() > 0;
    }
}
