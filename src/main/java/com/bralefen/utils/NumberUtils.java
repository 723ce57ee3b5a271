package com.bralefen.utils;

/**
 * Number parsing that never throws: a value that doesn't parse gives the caller's default.
 */
public class NumberUtils {

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static final float DISPLAY_SECONDS_PER_GIFT = 0.1f;
    private static final float MIN_DISPLAY_SECONDS = 2f;
    private static final float MAX_DISPLAY_SECONDS = 10f;

    /**
     * Seconds a drawn (doodle) gift of this many gifts stays on screen: a tenth of a second per
     * gift, at least 2 and at most 10.
     */
    public static float calculateDisplayTime(int amount) {
        float seconds = amount * DISPLAY_SECONDS_PER_GIFT;
        return Math.max(MIN_DISPLAY_SECONDS, Math.min(MAX_DISPLAY_SECONDS, seconds));
    }

    /**
     * value with at most `decimals` decimals in units of 万 from 10000 up (12345, 2 → "1.23万"),
     * else as it is; trailing zeros are dropped (20000 → "2万").
     */
    public static String format(long value, int decimals) {
        if (Math.abs(value) < 10000) {
            return String.valueOf(value);
        }
        java.math.BigDecimal wan = java.math.BigDecimal.valueOf(value)
                .divide(java.math.BigDecimal.valueOf(10000), decimals, java.math.RoundingMode.DOWN)
                .stripTrailingZeros();
        return wan.toPlainString() + "万";
    }

    /**
     * A count for display: as it is below 10000, else in units of 万 with one decimal (12345 →
     * "1.2万").
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        long tenths = count / 1000;
        return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10)) + "万";
    }

    /**
     * Full years from a birthday in the given pattern to today; 0 when it can't be read.
     */
    public static int getAge(String pattern, String birthday) {
        try {
            java.util.Calendar born = java.util.Calendar.getInstance();
            born.setTime(new java.text.SimpleDateFormat(pattern, java.util.Locale.US).parse(birthday));
            java.util.Calendar now = java.util.Calendar.getInstance();
            int age = now.get(java.util.Calendar.YEAR) - born.get(java.util.Calendar.YEAR);
            if (now.get(java.util.Calendar.MONTH) < born.get(java.util.Calendar.MONTH)
                    || (now.get(java.util.Calendar.MONTH) == born.get(java.util.Calendar.MONTH)
                    && now.get(java.util.Calendar.DAY_OF_MONTH) < born.get(java.util.Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
