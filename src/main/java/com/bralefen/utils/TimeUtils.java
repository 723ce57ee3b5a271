/*
 * Converts between epoch timestamps, "yyyy-MM-dd HH:mm:ss" text and second counts, and renders
 * them as display text: relative "ago" phrases, today/yesterday/weekday labels, clock strings such
 * as 01:02:05, unit durations and GMT offset labels. Every method is static, and the only shared
 * state is the set of final constants. Each method that parses or formats builds its own
 * SimpleDateFormat, usually in the device zone. Localized words come from
 * StringUtilsLite.getString with R.string ids, and counts are passed as format arguments. Several
 * methods accept seconds or milliseconds and tell them apart by size or digit count before
 * comparing with the device clock or a caller-given current time.
 */
package com.bralefen.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils extends TimeUtilsLite {
    /**
     * Day, hour and minute lengths in milliseconds and in seconds. A "month" here is a fixed 30
     * days (30 × 86400 = 2592000), and the relative formatters treat 12 such months, 360 days, as
     * a year.
     */
    public static final long MILLIS_PER_DAY = 86400000L;
    public static final long MILLIS_PER_HOUR = 3600000L;
    public static final long MILLIS_PER_MINUTE = 60000L;
    public static final long SECONDS_PER_DAY = 86400L;
    public static final long SECONDS_PER_HOUR = 3600L;
    public static final long SECONDS_PER_MINUTE = 60L;
    public static final long SECONDS_PER_MONTH = 2592000L;

    /**
     * Formats a millisecond timestamp in the zone looked up from the given ID, not the device
     * zone, so the text does not depend on where the device is.
     */
    public static String formatGmtTime(final long timestamp, final String format) {
        final SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT00:00:00"));
        return sdf.format((timestamp));
    }

    /**
     * Like formatGmtTime, but the caller chooses the zone. A null pattern or an invalid pattern
     * makes the SimpleDateFormat constructor throw.
     */
    public static String formatTimeInZone(final long timestamp, final String format, final TimeZone timeZone) {
        final SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(timeZone);
        return sdf.format((timestamp));
    }

    /**
     * Reads dateString as "yyyy-MM-dd HH:mm:ss" in the device zone and writes it again with
     * newFormat. Text that does not parse becomes 0 millis, so the epoch instant is formatted, not
     * the input.
     */
    public static String reformatDateString(final String dateString, final String newFormat) {
        final long milliSeconds = parseDateTimeToMillis(dateString);
        final SimpleDateFormat sdf = new SimpleDateFormat(newFormat);
        return sdf.format(milliSeconds);
    }

    /**
     * Mixed units: timestamp is in seconds and currentTime in milliseconds. That is why only
     * timestamp is scaled by 1000 before the difference is taken back to seconds. Example:
     * currentTime − timestamp×1000 = 7,200,000 ms gives 7200 s, which falls in the hour branch as
     * 2.
     */
    public static String formatRelativeTimeDesc(final long timestamp, final long currentTime) {
        final long seconds = (currentTime - timestamp * 1000) / 1000;

        // Each branch takes the first bucket the gap fits. The count is the gap divided by that
        // bucket's unit, truncated, and a future timestamp gives a negative gap that lands in
        // "just now".
        if (seconds < SECONDS_PER_MINUTE) {
            return StringUtilsLite.getString(R.string.utils_just_now);
        } else if (seconds < SECONDS_PER_HOUR) {
            return StringUtilsLite.getString(R.string.utils_min_before, String.valueOf((seconds / SECONDS_PER_MINUTE)));
        } else if (seconds < SECONDS_PER_DAY) {
            return StringUtilsLite.getString(R.string.utils_hour_before, String.valueOf((seconds / SECONDS_PER_HOUR)));
        } else if (seconds < SECONDS_PER_MONTH) {
            return StringUtilsLite.getString(R.string.utils_day_before, String.valueOf((seconds / SECONDS_PER_DAY)));
        } else if (seconds < SECONDS_PER_MONTH * 12) {
            return StringUtilsLite.getString(R.string.utils_mouth_before, String.valueOf((seconds / SECONDS_PER_MONTH)));
        } else {
            // Years are counted as 12 thirty-day months, so 400 days gives 34560000 / 2592000 / 12
            // = 1.
            return StringUtilsLite.getString(R.string.utils_year_before, String.valueOf((seconds / SECONDS_PER_MONTH / 12)));
        }
    }

    /**
     * Pads a timestamp with trailing zeros until it has as many digits as the current millisecond
     * clock. For example, the 10-digit seconds value 1700000000 becomes the 13-digit
     * 1700000000000.
     */
    public static long normalizeToCurrentDigits(long num) {
        String currentDateTime = Long.toString(System.currentTimeMillis());
        final int currentDigitCount = currentDateTime.length();
        // Zero must return early: 0 × 10 stays 0 with one digit, so the loop below would never
        // end.
        if (num == 0) {
            return num;
        }
        while (Long.toString(num).length() < currentDigitCount) {
            num *= 10;
        }
        return num;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device zone and describes how long ago it was. Under 10
     * s gives "just now", then seconds, minutes and hours. From 24 hours on, the same text is
     * given as "yyyy-MM-dd HH:mm".
     */
    public static String formatTimeAgo(final String recordTime) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeagoStr;
        try {
            // The ParsePosition overload returns null instead of throwing on bad text. The
            // following getTime then throws NullPointerException, which the catch turns into
            // returning recordTime unchanged.
            final Date recordDateTime = sdf.parse((recordTime), new ParsePosition(0));
            Date curDateTime = new Date();
            long diff = curDateTime.getTime() - recordDateTime.getTime();
            // A record time in the future is clamped to a zero gap, so it reads as "just now"
            // rather than a negative count.
            if (diff < 0) {
                diff = 0;
            }
            if ((diff / 1000) < 10 && (diff / 1000) >= 0) {
                timeagoStr = StringUtilsLite.getString(R.string.utils_just_now);
            } else if ((diff / 1000) < 60 && (diff / 1000) > 0) {
                // The remainder keeps the seconds within the current minute. For gaps of 10–59 s
                // this equals diff/1000, e.g. 42500 ms gives 42.
                final int second = (int) ((diff % 60000) / 1000);
                timeagoStr = StringUtilsLite.getString(R.string.utils_second_before, "" + second);
            } else if ((diff / 60000) < 60 && (diff / 60000) > 0) {
                // Example: diff = 125000 ms gives diff/60000 = 2, and (125000 % 3600000)/60000 = 2
                // minutes.
                final int minute = (int) ((diff % 3600000) / 60000);
                timeagoStr = StringUtilsLite.getString(R.string.utils_min_before, "" + minute);
            } else if ((diff / 3600000) < 24 && (diff / 3600000) >= 0) {
                final int hour = (int) (diff / 3600000);
                timeagoStr = StringUtilsLite.getString(R.string.utils_hour_before, "" + hour);
            } else {
                // Reparsing with the shorter pattern reads only the minute fields, so the output
                // drops the seconds of the record.
                final SimpleDateFormat oldsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                timeagoStr = oldsdf.format(oldsdf.parse((recordTime), new ParsePosition(0)));
            }
        } catch (Exception e) {
            timeagoStr = recordTime;
        }
        return timeagoStr;
    }

    /**
     * Same buckets as formatTimeAgo up to 24 hours, but longer gaps give a whole-day count instead
     * of a date string. Parse failures return the input text.
     */
    public static String formatTimeAgoWithDays(final String recordTime) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeagoStr;
        try {
            final Date recordDateTime = sdf.parse((recordTime), new ParsePosition(0));
            final Date curDateTime = new Date();
            final long diff = curDateTime.getTime() - recordDateTime.getTime();
            if ((diff / 1000) < 10 && (diff / 1000) >= 0) {
                timeagoStr = StringUtilsLite.getString(R.string.utils_just_now);
            } else if ((diff / 1000) < 60 && (diff / 1000) > 0) {
                final int second = (int) ((diff % 60000) / 1000);
                timeagoStr = StringUtilsLite.getString(R.string.utils_second_before, "" + second);
            } else if ((diff / 60000) < 60 && (diff / 60000) > 0) {
                final int minute = (int) ((diff % 3600000) / 60000);
                timeagoStr = StringUtilsLite.getString(R.string.utils_min_before, "" + minute);
            } else if ((diff / 3600000) < 24 && (diff / 3600000) >= 0) {
                final int hour = (int) (diff / 3600000);
                timeagoStr = StringUtilsLite.getString(R.string.utils_hour_before, "" + hour);
            } else {
                // Whole days by truncation: 50 hours (180,000,000 ms) gives 180000000 / 3600000 /
                // 24 = 2.
                final int day = (int) (diff / 3600000 / 24);
                timeagoStr = StringUtilsLite.getString(R.string.utils_day_before, "" + day);
            }
        } catch (Exception e) {
            timeagoStr = recordTime;
        }
        return timeagoStr;
    }

    /**
     * One day in milliseconds as an int. 86,400,000 still fits in an int.
     */
    private static final int MILLIS_PER_DAY_INT = 86400000;
    /**
     * The 365L literal makes the product a long. 365 × 86,400,000 = 31,536,000,000 exceeds
     * Integer.MAX_VALUE, so int arithmetic would overflow.
     */
    private static final long RECENT_WINDOW_MILLIS = 365L * MILLIS_PER_DAY_INT;

    /**
     * Local midnight of today in the device's default zone and calendar. Clearing hour, minute,
     * second and millisecond leaves only the date. The day labels below measure their offsets from
     * this.
     */
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 格式化智能时间戳。
     * 无论什么时候都会把时间戳转换成正确的时间字
     * 昨天、前天、03-12 17:53
     */
    public static String formatSmartTime(long timeStamp) {
        // Values below 9999999999 (ten digits or fewer) are taken as seconds and scaled to
        // milliseconds. For example, 1700000000 becomes 1700000000000, while a 13-digit
        // millisecond value is left as is.
        if (timeStamp < 9999999999L) timeStamp = timeStamp * 1000;
        long todayTimeStamp = getTodayStartMillis();
        long diff = timeStamp - todayTimeStamp;

        String result = "";
        // diff is measured from local midnight, not from now. Any time from 00:00 today onward,
        // including future times, shows only HH:mm.
        if (diff >= 0) {
            result = new SimpleDateFormat("HH:mm").format(new Date(timeStamp));
        } else if (-MILLIS_PER_DAY <= diff && diff < 0) {
            result = StringUtilsLite.getString(R.string.utils_yesterdays, new SimpleDateFormat("HH:mm").format(new Date(timeStamp)));
        } else if (-(2 * MILLIS_PER_DAY) <= diff && diff < -(MILLIS_PER_DAY)) {
            result = StringUtilsLite.getString(R.string.utils_the_day_before_yesterday, new SimpleDateFormat("HH:mm").format(new Date(timeStamp)));
        } else if (-(RECENT_WINDOW_MILLIS) <= diff && diff < -(2 * MILLIS_PER_DAY)) {
            result = new SimpleDateFormat("MM-dd HH:mm").format(new Date(timeStamp));
        } else {
            result = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timeStamp));
        }
        return result;
    }

    /**
     * Accepts seconds or milliseconds, with the same ten-digit test as formatSmartTime, and
     * compares with the device clock. Minute, hour and day counts are used under 30 days, and a
     * plain "yyyy-MM-dd" date after that.
     */
    public static String formatRelativeOrDate(long timeStamp) {
        if (timeStamp < 9999999999L) timeStamp = timeStamp * 1000;
        long diff = System.currentTimeMillis() - timeStamp;
        long sec = diff / 1000;
        // A future timestamp gives a negative sec and reads as "just now".
        if (sec < 60) {
            return StringUtilsLite.getString(R.string.utils_just_now);
        } else if (sec < SECONDS_PER_HOUR) {
            return StringUtilsLite.getString(R.string.utils_min_before, String.valueOf(sec / 60));
        } else if (sec < SECONDS_PER_DAY) {
            return StringUtilsLite.getString(R.string.utils_hour_before, String.valueOf(sec / 60 / 60));
        } else if (sec < SECONDS_PER_MONTH) {
            return StringUtilsLite.getString(R.string.utils_day_before, String.valueOf(sec / 60 / 60 / 24));
        } else {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(timeStamp));
        }
    }

    /**
     * Labels a time for list display: HH:mm for today, the yesterday word for the day before, a
     * weekday name for up to seven days before midnight, and "yyyy/MM/dd" for anything older.
     */
    public static String formatDayLabel(long timeStamp) {
        if (timeStamp < 9999999999L) timeStamp = timeStamp * 1000;
        long todayTimeStamp = getTodayStartMillis();
        long diff = timeStamp - todayTimeStamp;

        String result = "";
        if (diff >= 0) {
            result = new SimpleDateFormat("HH:mm").format(new Date(timeStamp));
        } else if (-MILLIS_PER_DAY <= diff && diff < 0) {
            result = StringUtilsLite.getString(R.string.utils_yesterday);
        } else if (-(7 * MILLIS_PER_DAY) <= diff && diff < -(MILLIS_PER_DAY)) {
            result = getWeekdayName(timeStamp);
        } else {
            result = new SimpleDateFormat("yyyy/MM/dd").format(new Date(timeStamp));
        }
        return result;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK in the default zone to a localized name. Calendar numbers the days
     * 1 = Sunday through 7 = Saturday.
     */
    public static String getWeekdayName(long timeMillis) {
        // week stays 0 if the Calendar lookup throws. No branch matches 0, so the method then
        // returns null.
        int week = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(timeMillis));
            week = calendar.get(Calendar.DAY_OF_WEEK);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String result = null;
        if (week == 1) {
            result = StringUtilsLite.getString(R.string.utils_sunday);
        } else if (week == 2) {
            result = StringUtilsLite.getString(R.string.utils_monday);
        } else if (week == 3) {
            result = StringUtilsLite.getString(R.string.utils_tuesday);
        } else if (week == 4) {
            result = StringUtilsLite.getString(R.string.utils_wednesday);
        } else if (week == 5) {
            result = StringUtilsLite.getString(R.string.utils_thursday);
        } else if (week == 6) {
            result = StringUtilsLite.getString(R.string.utils_friday);
        } else if (week == 7) {
            result = StringUtilsLite.getString(R.string.utils_saturday);
        }
        return result;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device zone into epoch milliseconds. Any Throwable,
     * including text that does not parse, is logged and gives 0, which callers get instead of an
     * exception.
     */
    public static long parseDateTimeToMillis(final String recordTime) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long ts;
        try {
            final Date recordDateTime = sdf.parse((recordTime));
            ts = recordDateTime.getTime();
        } catch (Throwable e) {
            e.printStackTrace();
            ts = 0;
        }
        return ts;
    }

    /**
     * Relative text with coarser buckets: under 60 s "just now", then minutes, hours and days up
     * to 30 days. After that comes the date alone as "yyyy-MM-dd". Parse failures return the
     * input.
     */
    public static String formatTimeAgoOrDay(final String recordTime) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeagoStr;
        try {
            final Date recordDateTime = sdf.parse((recordTime), new ParsePosition(0));
            Date curDateTime = new Date();
            long diff = curDateTime.getTime() - recordDateTime.getTime();
            // There is no lower bound, so a record time in the future (negative diff) also reads
            // "just now".
            if ((diff / 1000) < 60) {
                timeagoStr = StringUtilsLite.getString(R.string.utils_just_now);
            } else if ((diff / 1000) < 3600) {
                final int minute = (int) ((diff / 1000) / 60);
                timeagoStr = StringUtilsLite.getString(R.string.utils_min_before, String.valueOf(minute));
            } else if ((diff / 1000) < 86400) {
                // Example: a gap of 9000 s gives 9000 / 60 / 60 = 2 hours.
                final int hour = (int) ((diff / 1000) / 60 / 60);
                timeagoStr = StringUtilsLite.getString(R.string.utils_hour_before, String.valueOf(hour));
            } else if ((diff / 1000) < 86400 * 30) {
                final int day = (int) ((diff / 1000) / 60 / 60 / 24);
                timeagoStr = StringUtilsLite.getString(R.string.utils_day_before, String.valueOf(day));
            } else {
                final SimpleDateFormat oldsdf = new SimpleDateFormat("yyyy-MM-dd");
                // Reparsing with "yyyy-MM-dd" reads only the date fields, so the output keeps the
                // day and drops the time.
                timeagoStr = oldsdf.format(oldsdf.parse((recordTime), new ParsePosition(0)));
            }
        } catch (Exception e) {
            timeagoStr = recordTime;
        }
        return timeagoStr;
    }

    /**
     * Same buckets as formatTimeAgo, with an added day count from 24 hours up to 30 days. Only
     * older records fall back to "yyyy-MM-dd HH:mm".
     */
    public static String formatTimeAgoOrDateTime(final String recordTime) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeagoStr;
        try {
            final Date recordDateTime = sdf.parse((recordTime), new ParsePosition(0));
            Date curDateTime = new Date();
            final long diff = curDateTime.getTime() - recordDateTime.getTime();
            if ((diff / 1000) < 10 && (diff / 1000) >= 0) {
                timeagoStr = StringUtilsLite.getString(R.string.utils_just_now);
            } else if ((diff / 1000) < 60 && (diff / 1000) > 0) {
                final int second = (int) ((diff % 60000) / 1000);
                timeagoStr = StringUtilsLite.getString(R.string.utils_second_before, "" + second);
            } else if ((diff / 60000) < 60 && (diff / 60000) > 0) {
                final int minute = (int) ((diff % 3600000) / 60000);
                timeagoStr = StringUtilsLite.getString(R.string.utils_min_before, "" + minute);
            } else if ((diff / 3600000) < 24 && (diff / 3600000) >= 0) {
                final int hour = (int) (diff / 3600000);
                timeagoStr = StringUtilsLite.getString(R.string.utils_hour_before, "" + hour);
            } else if (diff / 3600000 >= 24 && (diff / 3600000) < 30 * 24) {
                final int day = (int) ((diff / 3600000) / 24);
                timeagoStr = StringUtilsLite.getString(R.string.utils_day_before, day);
            } else {
                final SimpleDateFormat oldsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                timeagoStr = oldsdf.format(oldsdf.parse((recordTime), new ParsePosition(0)));
            }
        } catch (final Exception e) {
            timeagoStr = recordTime;
        }
        return timeagoStr;
    }

    /**
     * Clock text from seconds. The hour part appears only when non-zero, and minute and second are
     * always two digits. 3725 gives "01:02:05", and 125 gives "02:05".
     */
    public static String formatElapsedClock(long seconds) {
        int minute = (int) ((seconds / 60) % 60);
        int hour = (int) (seconds / 3600);

        StringBuffer buffer = new StringBuffer();
        if (hour > 0) {
            if (hour < 10) {
                buffer.append("0");
            }
            buffer.append(hour);
            buffer.append(":");
        }
        if (minute < 10) {
            buffer.append("0");
        }
        buffer.append(minute);
        buffer.append(":");
        int second = (int) (seconds % 60);
        if (second < 10) {
            buffer.append("0");
        }
        buffer.append(second);

        return buffer.toString();
    }

    /**
     * "m:ss" with an unpadded minute. Minutes wrap at 60 and hours are not shown, so 3725 s gives
     * "2:05".
     */
    public static String formatMinutesSeconds(int seconds) {
        int minute = (seconds / 60) % 60;

        StringBuffer buffer = new StringBuffer();

        buffer.append(minute);
        buffer.append(":");
        int second = seconds % 60;
        if (second < 10) {
            buffer.append("0");
        }
        buffer.append(second);

        return buffer.toString();
    }

    /**
     * "mm:ss" with both parts zero-padded. Minutes wrap at 60, so 3725 s gives "02:05".
     */
    public static String formatMinutesSecondsLong(long time) {
        long minute = (time / 60) % 60;

        StringBuffer buffer = new StringBuffer();

        if (minute < 10) {
            buffer.append("0");
        }
        buffer.append(minute);
        buffer.append(":");
        long second = time % 60;
        if (second < 10) {
            buffer.append("0");
        }
        buffer.append(second);

        return buffer.toString();
    }

    /**
     * 计算距今已过去的时间，用 {@link #formatDurationWithUnits} 格式化
     */
    public static String formatElapsedSince(final String recordTime) {
        // Parses "yyyy-MM-dd HH:mm:ss" in the device zone and measures whole seconds from then to
        // now. A null parse result throws inside the try, so bad text returns recordTime
        // unchanged.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long startSecond = 0;
        try {
            final Date recordDateTime = sdf.parse((recordTime), new ParsePosition(0));
            long endSecond = System.currentTimeMillis();
            startSecond = recordDateTime.getTime();

            long second = (endSecond - startSecond) / 1000;
            return formatDurationWithUnits(second);
        } catch (Exception e) {
            return recordTime;
        }
    }

    /**
     * 10小时10分
     * 10分钟10秒
     * 10秒
     */
    public static String formatDurationWithUnits(long second) {
        // Hours and minutes are taken independently. Minutes are the remainder within the hour, so
        // 3725 s gives hour 1 and minute 2.
        StringBuffer buffer = new StringBuffer();
        int hour = (int) (second / 3600);
        int minute = (int) ((second / 60) % 60);
        // Once there is at least one hour, the result stops at minutes and seconds are left out,
        // e.g. 1 hour + 2 min for 3725.
        if (hour > 0) {
            buffer.append(hour);
            buffer.append(StringUtilsLite.getString(R.string.utils_hour));
            buffer.append(minute);
            buffer.append(StringUtilsLite.getString(R.string.utils_min));
            return buffer.toString();
        } else if (minute > 0) {
            buffer.append(minute);
            buffer.append(StringUtilsLite.getString(R.string.utils_min));
        }
        // Under an hour, seconds follow any minute part: 65 gives 1 min + 5 s, and 5 gives only 5
        // s.
        int sec = (int) (second % 60);
        if (sec >= 0) {
            buffer.append(sec);
            buffer.append(StringUtilsLite.getString(R.string.utils_second));
        }
        return buffer.toString();
    }

    /**
     * Always "HH:mm:ss" with every field at least two digits. Hours do not wrap at 24, so 90061 s
     * gives "25:01:01".
     */
    public static String formatClockHms(long second) {
        int minute = (int) ((second / 60) % 60);
        int hour = (int) (second / 3600);

        StringBuffer buffer = new StringBuffer();

        if (hour < 10) {
            buffer.append("0");
        }
        buffer.append(hour);
        buffer.append(":");

        if (minute < 10) {
            buffer.append("0");
        }
        buffer.append(minute);
        buffer.append(":");

        int sec = (int) (second % 60);
        if (sec < 10) {
            buffer.append("0");
        }
        buffer.append(sec);

        return buffer.toString();
    }

    /**
     * "HH:mm" from seconds. Hours are not wrapped and seconds are dropped, so 3725 gives "01:02".
     */
    public static String formatClockHm(long second) {
        int minute = (int) ((second / 60) % 60);
        int hour = (int) (second / 3600);

        StringBuffer buffer = new StringBuffer();

        if (hour < 10) {
            buffer.append("0");
        }
        buffer.append(hour);
        buffer.append(":");

        if (minute < 10) {
            buffer.append("0");
        }
        buffer.append(minute);

        return buffer.toString();
    }

    /**
     * Parses recordTime in the device zone into epoch seconds and subtracts currentTime, which
     * must also be in seconds. The result is the seconds from currentTime until the record time,
     * floored at 0. Unparseable text gives null from parse, so getTime throws NullPointerException
     * to the caller.
     */
    public static long getSecondsSince(String recordTime, long currentTime) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long startSecond = 0;
        final Date startTime = sdf.parse((recordTime), new ParsePosition(0));
        startSecond = startTime.getTime() / 1000;

        long second = startSecond - currentTime;
        if (second < 0) {
            second = 0;
        }
        return second;
    }

    /**
     * Negative input gives an empty string. Each numeric field is preceded by padZero, so fields
     * show at least two digits.
     */
    public static String formatDurationCompact(long second) {
        if (second < 0) {
            return "";
        }
        // Despite the name, hour holds whole days and hour2 the hours left within the day.
        int hour = (int) ((second / 3600) / 24);
        int hour2 = (int) ((second / 3600) % 24);
        int minute = (int) ((second / 60) % 60);
        int sec = (int) (second % 60);
        StringBuilder builder = new StringBuilder();
        // From two days up, the days are folded back into total hours: 180000 s gives hour = 2 and
        // hour2 = 2, so 50 hours, then 00 minutes and 00 seconds.
        if (hour > 1) {
            return builder.append(hour2 + hour * 24).append(StringUtilsLite.getString(R.string.utils_hour)).append(padZero(minute))
                    .append(minute).append(StringUtilsLite.getString(R.string.utils_utils_minute)).append(padZero(sec))
                    .append(sec).append(StringUtilsLite.getString(R.string.utils_second)).toString();
        }
        // Below that threshold, the format starts at the largest non-zero unit among hours,
        // minutes and seconds. 125 s gives 02 minutes 05 seconds.
        if (hour2 > 0) {
            return builder.append(padZero(hour2)).append(hour2).append(StringUtilsLite.getString(R.string.utils_hour))
                    .append(padZero(minute)).append(minute).append(StringUtilsLite.getString(R.string.utils_utils_minute))
                    .append(padZero(sec)).append(sec).append(StringUtilsLite.getString(R.string.utils_second)).toString();
        } else if (minute > 0) {
            return builder.append(padZero(minute)).append(minute).append(StringUtilsLite.getString(R.string.utils_utils_minute))
                    .append(padZero(sec)).append(sec).append(StringUtilsLite.getString(R.string.utils_second)).toString();
        }
        if (sec >= 0) {
            builder.append(padZero(sec));
            builder.append(sec);
            builder.append(StringUtilsLite.getString(R.string.utils_second));
        }
        return builder.toString();
    }

    /**
     * Returns the leading zero needed to make a non-negative single-digit value two digits wide,
     * or an empty string when the value is 10 or more.
     */
    @NonNull
    private static String padZero(int time) {
        if (time <= 9) {
            return "0";
        }
        return "";
    }

    /**
     * Whole hours plus minutes from a second count. day × 24 + hours within the day equals second
     * / 3600, so hours are never wrapped. With isClock true, 3725 gives "1:02". Otherwise the same
     * values get unit words and the minute is unpadded. Zero or negative input gives "".
     */
    public static String formatHoursMinutes(long second, boolean isClock) {
        try {
            if (second <= 0) return "";
            StringBuffer buffer = new StringBuffer();
            int day = (int) ((second / 3600) / 24);
            buffer.append((int) ((second / 3600) % 24) + day * 24);
            if (isClock) {
                buffer.append(":");
            } else {
                buffer.append(StringUtilsLite.getString(R.string.utils_hour));
            }
            int minute = (int) ((second / 60) % 60);
            if (isClock) {
                if (minute < 10) {
                    buffer.append("0");
                }
            }
            buffer.append(minute);
            if (!isClock) {
                buffer.append(StringUtilsLite.getString(R.string.utils_min));
            }
            return buffer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Countdown text that gets finer as the deadline nears. Two or more days show only days. One
     * day shows days and hours, or the one-day word when the hours are zero. Under a day it shows
     * hours and minutes, then minutes alone. Zero or negative input, or less than a minute left,
     * gives the deadline text.
     */
    public static String formatRemainingTime(long seconds) {
        try {
            if (seconds <= 0) return StringUtilsLite.getString(R.string.utils_ready_for_deadline);

            int day = (int) ((seconds / 3600) / 24);
            String strDay = day + StringUtilsLite.getString(R.string.utils_day);

            // Example: 180000 s is 2 days, so the hours computed below are never reached.
            if (day >= 2) return strDay;

            int hour = (int) ((seconds / 3600) % 24);
            strDay += hour + StringUtilsLite.getString(R.string.utils_hour);

            // 90061 s gives day = 1 and hour = 1, so the day and hour string built above is
            // returned. At exactly 86400 s, hour is 0, so the one-day text is used instead.
            if (day == 1 && hour > 0) return strDay;
            if (day == 1 && hour == 0) return StringUtilsLite.getString(R.string.utils_one_day);

            int minute = (int) ((seconds / 60) % 60);

            // 3660 s gives 1 hour and 1 minute. 3600 s has minute 0 and goes to the hour-only case
            // below.
            if (day == 0 && hour > 0 && minute > 0) {
                String strHour = hour + StringUtilsLite.getString(R.string.utils_hour)
                        + minute + StringUtilsLite.getString(R.string.utils_minute);
                return strHour;
            }
            if (day == 0 && hour > 0 && minute == 0) {
                String strHour = hour + StringUtilsLite.getString(R.string.utils_hour);
                return strHour;
            }

            if (minute >= 1) {
                String strMinute = minute + StringUtilsLite.getString(R.string.utils_minute);
                return strMinute;
            }

            return StringUtilsLite.getString(R.string.utils_ready_for_deadline);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 格式化时间，特殊格式需求(00:00:00)
     */
    public static String formatSecondsWithSeparator(long second, String split) {
        // Zero or negative input gives "0". The hour part is unpadded and appears only when
        // non-zero, while minute and second are two digits. With ":", 3725 gives "1:02:05" and 65
        // gives "01:05".
        try {
            if (second <= 0) return "0";

            StringBuffer strB = new StringBuffer();
            int hour = (int) (second / 3600);
            if (hour > 0) {
                strB.append(hour);
                strB.append(split);
            }
            int minute = (int) ((second / 60) % 60);
            if (minute < 10) {
                strB.append("0" + minute);
            } else {
                strB.append(minute);
            }
            strB.append(split);
            int sec = (int) (second % 60);
            if (sec > 0 || minute > 0 || hour > 0) {
                if (sec < 10) {
                    strB.append("0" + sec);
                } else {
                    strB.append(sec);
                }
            }
            return strB.toString();
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Zero-padded "HH:mm:ss" from seconds. Hours do not wrap at 24.
     */
    public static String formatHmsTime(long seconds) {
        int minute = (int) ((seconds / 60) % 60);
        int hour = (int) (seconds / 3600);
        StringBuffer buffer = new StringBuffer();
        if (hour < 10) {
            buffer.append("0");
        }
        buffer.append(hour);
        buffer.append(":");
        if (minute < 10) {
            buffer.append("0");
        }
        buffer.append(minute);
        buffer.append(":");
        int second = (int) (seconds % 60);
        if (second < 10) {
            buffer.append("0");
        }
        buffer.append(second);
        return buffer.toString();
    }

    /**
     * 解析GMT时区时间
     *
     * @param dateFormat 时间format
     */
    public static long parseGmtToMillis(String dateTime, String dateFormat) {
        // millis stays 0 when parsing fails, so callers cannot tell a failure from the epoch
        // itself.
        long millis = 0;
        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT00:00:00"));
        try {
            Date recordDateTime = sdf.parse(dateTime);
            millis = recordDateTime.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * 解析GMT+8时区时间
     *
     * @param dateFormat 时间format
     */
    public static long parseGmt8ToMillis(String dateTime, String dateFormat) {
        long millis = 0;
        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // The text is read as wall-clock time at UTC+8, regardless of the device zone. For
        // example, "1970-01-01 08:00:00" gives 0.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date recordDateTime = sdf.parse(dateTime);
            millis = recordDateTime.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Epoch millis as "yyyy-MM-dd HH:mm:ss" in the device zone, the same pattern the parsers above
     * read.
     */
    public static String formatFullDateTime(long timeMillis) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(timeMillis));
    }

    public static String formatWithPattern(long timeMillis, String format) {
        final SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(timeMillis));
    }

    /**
     * Wall-clock hour and minute of the timestamp in the device zone.
     */
    public static String formatHourMinute(long timeMillis) {
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(timeMillis));
    }

    /**
     * 格式化时间
     */
    public static String formatChineseDuration(long seconds) {
        // Breaks seconds into years, months, days, hours and minutes, using 30-day months and
        // 12-month (360-day) years. Zero-valued units are left out, except minutes.
        try {
            StringBuffer buffer = new StringBuffer();
            // Example: 90061 s gives 0 years, 0 months, day 1, hour 1 and minute 1, i.e. 1 day 1
            // hour 1 min.
            int year = (int) (seconds / 3600 / 24 / 30 / 12);
            if (year > 0) {
                buffer.append(year);
                buffer.append(StringUtilsLite.getString(R.string.utils_year));
            }

            int month = (int) (seconds / 3600 / 24 / 30 % 12);
            if (month > 0) {
                buffer.append(month);
                buffer.append(StringUtilsLite.getString(R.string.utils_month));
            }

            int day = (int) (seconds / 3600 / 24 % 30);
            if (day > 0) {
                buffer.append(day);
                buffer.append(StringUtilsLite.getString(R.string.utils_day));
            }

            int hour = (int) ((seconds / 3600) % 24);
            if (hour > 0) {
                buffer.append(hour);
                buffer.append(StringUtilsLite.getString(R.string.utils_hour));
            }

            int minute = (int) ((seconds / 60) % 60);
            // The minute part is never below 1, so 30 s, and even 0 s, still shows 1 min.
            if (minute < 1) {
                minute = 1;
            }
            buffer.append(minute);
            buffer.append(StringUtilsLite.getString(R.string.utils_min));
            return buffer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and rewrites it with the month-day pattern held in a string
     * resource. Any exception, including a null parse result, returns the input text.
     */
    public static String formatMonthDay(final String recordTime) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = recordTime;
        try {
            final Date recordDateTime = sdf.parse((recordTime), new ParsePosition(0));
            final SimpleDateFormat oldsdf = new SimpleDateFormat(StringUtilsLite.getString(R.string.utils_month_day_unit));
            dateStr = oldsdf.format(recordDateTime);
        } catch (Exception e) {
            dateStr = recordTime;
        }
        return dateStr;
    }

    /**
     * The device zone's raw offset, without daylight saving, as a "GMT±hh:mm" label.
     */
    public static String getCurrentGmtOffset() {
        return formatGmtOffset(true, true, TimeZone.getDefault().getRawOffset());
    }

    /**
     * Builds a ±hh:mm label from an offset in milliseconds, optionally prefixed with GMT and
     * optionally without the colon. −18000000 gives "GMT-05:00", and 19800000 without the colon
     * gives "+0530".
     */
    public static String formatGmtOffset(boolean gmtBefore, boolean withColon, int rawOffsetInMills) {
        int rawOffsetInMins = rawOffsetInMills / 60 / 1000;

        int absoluteAmount;
        final char sign;
        // Sign and magnitude are split first so that hours and minutes are formatted from a
        // positive value. −330 minutes becomes "-" with hours 5 and minutes 30.
        if (rawOffsetInMins < 0) {
            sign = '-';
            absoluteAmount = -rawOffsetInMins;
        } else {
            sign = '+';
            absoluteAmount = rawOffsetInMins;
        }
        //GMT length 3 + sign 1 + hh:mm 5
        StringBuilder stringBuilder = new StringBuilder(9);
        //if not gmtBefore no GMT string will be append
        if (gmtBefore) stringBuilder.append("GMT");
        stringBuilder.append(sign);
        int hours = absoluteAmount / 60;
        appendPadded(stringBuilder, 2, hours);
        //time format zone will not have separator
        if (withColon) stringBuilder.append(':');
        int minutes = absoluteAmount % 60;
        appendPadded(stringBuilder, 2, minutes);
        return stringBuilder.toString();
    }

    /**
     * Left-pads the decimal form of toAppend with zeros up to charCount characters. Longer numbers
     * are appended whole, so 7 becomes "07" and 123 stays "123".
     */
    private static void appendPadded(StringBuilder modifiableBuffer, int charCount, int toAppend) {
        String str = Integer.toString(toAppend);
        for (int i = 0; i < charCount - str.length(); i++) {
            modifiableBuffer.append('0');
        }
        modifiableBuffer.append(str);
    }

    /**
     * compare if a time stamp is belong today
     */
    public static boolean isToday(long date) {
        // Both Calendars use the default zone, so "today" means the same local date as the device
        // clock.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        Calendar nowTimeCalender = Calendar.getInstance();
        nowTimeCalender.setTimeInMillis(date);
        return isSameCalendarDay(c, nowTimeCalender);
    }

    /**
     * Same local day means equal year, month and day-of-month fields. Comparing DATE alone would
     * match the same day number in other months.
     */
    private static boolean isSameCalendarDay(Calendar nowCalendar, Calendar nowTimeCalender) {
        return nowTimeCalender.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && nowTimeCalender.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                && nowTimeCalender.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE);

    }

    /**
     * True only for past instants less than seven calendar days ago. The timestamp is moved
     * forward seven days, and the result is whether it is still after now.
     */
    public static boolean isWithinLastWeek(long timestamp) {
        long currentTimeMillis = System.currentTimeMillis();
        // Equal or future timestamps are rejected before any calendar work.
        if (timestamp >= currentTimeMillis) {
            return false;
        }
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(currentTimeMillis);
        Calendar pastCal = Calendar.getInstance();
        pastCal.setTimeInMillis(timestamp);
        // DAY_OF_YEAR addition rolls over month and year boundaries. Example: a time 3 days ago
        // plus 7 days is 4 days ahead, so the result is true, while one 8 days ago lands 1 day
        // behind, so the result is false.
        pastCal.add(Calendar.DAY_OF_YEAR, 7);
        return pastCal.compareTo(currentCal) > 0;
    }

    /**
     * Player-style time from milliseconds. Negative input or more than 10 hours gives the fixed
     * "00:00/00:00" text.
     */
    public static String formatMediaProgress(long milliseconds) {
        if (milliseconds < 0) {
            return "00:00/00:00";
        }
        long timeS = milliseconds / 1000;
        long timeM = timeS / 60;
        long timeH = timeM / 60;// 小时
        int second = (int) (timeS % 60);
        int minute = (int) (timeM % 60);
        int hour = (int) timeH;
        if (hour > 10) {
            return "00:00/00:00";
        }
        DecimalFormat format = new DecimalFormat("00");
        String result;
        // With at least one hour, the format is "h:mm:ss", so 3725000 ms gives "1:02:05".
        // Otherwise it is "m:ss", so 125000 ms gives "2:05". Minutes are unpadded when they come
        // first.
        if (timeH > 0) {
            result = hour + ":" + format.format(minute) + ":" + format.format(second);
        } else {
            result = minute + ":" + format.format(second);
        }
        return result;
    }

    /**
     * Hours and minutes from milliseconds with unit words. Hours wrap at 24 and are left out when
     * zero, while minutes are always shown. 3725000 ms gives 1 hour 2 minutes, and 90000000 ms (25
     * h) shows 1 hour.
     */
    public static String formatHoursMinutesUnits(long milliseconds) {
        int second = (int) (milliseconds / 1000);
        int timeS = second % 60;
        int timeM = second / 60;
        int minute = timeM % 60;
        int hour = timeM / 60 % 24;
        StringBuilder buffer = new StringBuilder();
        if (hour > 0) {
            buffer.append(hour);
            buffer.append(StringUtilsLite.getString(R.string.utils_hour));
        }
        if (minute >= 0) {
            buffer.append(minute);
            buffer.append(StringUtilsLite.getString(R.string.utils_utils_minute));
        }
        return buffer.toString();
    }

    /**
     * Coarse relative text with thresholds in milliseconds. Under a minute gives "just now", then
     * minutes, then hours, and a single fixed "one day before" text for anything from 24 hours on.
     * Unparseable text makes parse throw, and the method then returns null rather than the input.
     */
    public static String formatTimeAgoOrNull(final String recordTime) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeagoStr;
        try {
            long recordTimeMills = sdf.parse((recordTime)).getTime();
            Date curDateTime = new Date();
            long diff = curDateTime.getTime() - recordTimeMills;
            if (diff < 1000 * SECONDS_PER_MINUTE) {
                timeagoStr = StringUtilsLite.getString(R.string.utils_just_now);
            } else if (diff < 1000 * SECONDS_PER_HOUR) {
                final int minute = (int) ((diff) / 1000 / 60);
                timeagoStr = StringUtilsLite.getString(R.string.utils_min_before, "" + minute);
            } else if (diff < 1000 * SECONDS_PER_DAY) {
                final int hour = (int) ((diff) / 1000 / 60 / 60);
                timeagoStr = StringUtilsLite.getString(R.string.utils_hour_before, "" + hour);
            } else {
                timeagoStr = StringUtilsLite.getString(R.string.utils_one_day_before);
            }
        } catch (Exception e) {
            return null;
        }
        return timeagoStr;
    }

    /**
     * timestamp is in epoch seconds. A currentTimeSeconds of 0 or less falls back to the device
     * clock in seconds. Gaps of 30 days or more show the date as "yyyy-MM-dd", and any exception
     * gives null.
     */
    public static String formatRelativeToNow(long timestamp, long currentTimeSeconds) {
        try {
            long currentSeconds;
            if (currentTimeSeconds > 0) {
                currentSeconds = currentTimeSeconds;
            } else {
                currentSeconds = System.currentTimeMillis() / 1000;
            }

            long seconds = currentSeconds - timestamp;
            String timeDesc;
            if (seconds < SECONDS_PER_MINUTE) {
                timeDesc = StringUtilsLite.getString(R.string.utils_just_now);
            } else if (seconds < SECONDS_PER_HOUR) {
                final int minute = (int) (seconds / SECONDS_PER_MINUTE);
                timeDesc = StringUtilsLite.getString(R.string.utils_min_before, "" + minute);
            } else if (seconds < SECONDS_PER_DAY) {
                final long hour = (seconds / SECONDS_PER_HOUR);
                timeDesc = StringUtilsLite.getString(R.string.utils_hour_before, hour);
            } else if (seconds < SECONDS_PER_MONTH) {
                final long day = (seconds / SECONDS_PER_DAY);
                timeDesc = StringUtilsLite.getString(R.string.utils_day_before, day);
            } else {
                // Scaled back to milliseconds because formatWithPattern expects millis.
                timeDesc = formatWithPattern(timestamp * 1000, "yyyy-MM-dd");
            }

            return timeDesc;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Day of the month, 1–31, in the device zone via the Date API. For example, a timestamp on the
     * 5th returns "5".
     */
    public static String getDayOfMonth(long millis) {
        Date date = new Date();
        date.setTime(millis);
        int day = date.getDate();
        return String.valueOf(day);
    }

    /**
     * @param time seconds
     */
    public static String formatMmSs(long time) {
        // Minutes are not wrapped at 60, so 3725 s gives "62:05". Both parts are padded to two
        // digits, and 0 gives "00:00".
        long mm = time / 60;
        long ss = time % 60;
        String desc = "";
        if (mm > 0) {
            if (mm >= 10) {
                desc += mm + ":";
            } else {
                desc += "0" + mm + ":";
            }
        } else {
            desc += "00:";
        }
        if (ss > 0) {
            if (ss >= 10) {
                desc += String.valueOf(ss);
            } else {
                desc += "0" + String.valueOf(ss);
            }
        } else {
            desc += "00";
        }
        return desc;
    }

    /**
     * 与服务器时间同一天时用 utils_now 文案显示 HH:mm，
     * 次日用 utils_tomorrow 文案显示 HH:mm，其余按月日格式显示
     */
    public static String formatTomorrowOrNow(long targetCurrentTime, long serverCurrentTimeMills) {
        // Both arguments are in milliseconds. Days are counted by dividing epoch milliseconds moved
        // by the device zone's offset, so they are local days, as the HH:mm shown. Past days and
        // days after tomorrow use the month-day pattern.
        TimeZone zone = TimeZone.getDefault();
        // Adding the zone offset before the whole-day division counts midnights in local time. In
        // a UTC+8 zone, 16:00 UTC already belongs to the next day number.
        long day = ((serverCurrentTimeMills + zone.getOffset(serverCurrentTimeMills)) / (24 * 60 * 60 * 1000));
        long targetDay = ((targetCurrentTime + zone.getOffset(targetCurrentTime)) / (24 * 60 * 60 * 1000));
        // i is the number of local days from the server's current day to the target. 0 means the
        // same day, 1 means the next day, and anything else, including negative values, uses the
        // month-day pattern.
        long i = targetDay - day;
        if (i == 0) {
            return StringUtilsLite.getString(R.string.utils_now, formatWithPattern(targetCurrentTime, "HH:mm"));
        } else if (i == 1) {
            return StringUtilsLite.getString(R.string.utils_tomorrow, formatWithPattern(targetCurrentTime, "HH:mm"));
        } else {
            return formatWithPattern(targetCurrentTime, StringUtilsLite.getString(R.string.utils_month_day_unit));
        }
    }

    /**
     * The string is read as UTC+8 wall time before the day comparison. Text that fails to parse
     * becomes 0 millis and is then treated as an ordinary, long-past date.
     */
    public static String formatDayLabelFromString(String timestamp, long serverCurrentTimeMills) {
        long target = parseGmt8ToMillis(timestamp, "yyyy-MM-dd HH:mm:ss");
        return formatTomorrowOrNow(target, serverCurrentTimeMills);
    }

    /**
     * Same parsing as parseDateTimeToMillis, but only ParseException is caught and turned into 0.
     * Any other exception reaches the caller.
     */
    public static long parseDateTimeSafe(final String recordTime) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            final Date recordDateTime = sdf.parse((recordTime));
            return recordDateTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The raw offset is truncated toward zero to whole hours, so +5:30 gives "+5" and −3:30 gives
     * "-3". "%+d" always prints a sign, so UTC gives "+0".
     */
    public static String getTimezoneOffsetHours() {
        TimeZone timezone = TimeZone.getDefault();
        int offsetSeconds = timezone.getRawOffset() / 1000;
        int offsetMinutes = offsetSeconds / 60;
        int offsetHours = offsetMinutes / 60;
        return String.format("%+d", offsetHours);
    }

    public static long getMaxTime(long time1, long time2) {
        return Math.max(time1, time2);
    }

    /**
     * Checks whether this timestamp is a 10 digit timestamp
     */
    public static boolean isTenDigitTimestamp(long timestamp) {
        // Counts decimal characters, so a seconds-range value such as 1700000000 passes while a
        // 13-digit millisecond value does not.
        try {
            return String.valueOf(timestamp).length() == 10;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 得到生日年份与 createTime 所在年份的差距
     *
     * @param birthday   前四位为年份，可为空
     */
    public static int getYearDiff(long createTime, String birthday) {

        // An empty birthday or a zero createTime yields 0 rather than a difference.
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }
        if (createTime == 0) {
            return 0;
        }
        // The birth year is read from the first four characters of birthday.
        String birthYearStr = StringUtilsLite.substring(birthday, 0, 4);
        SimpleDateFormat formater = new SimpleDateFormat("yyyy");
        // createTime is padded with trailing zeros until it has as many digits as current millis,
        // as in normalizeToCurrentDigits. A seconds value is therefore read as milliseconds before
        // its year is taken in the device zone.
        int digitCount = Long.toString(System.currentTimeMillis()).length();
        while (Long.toString(createTime).length() < digitCount) createTime *= 10;
        String currentYearStr = formater.format(new Date(createTime));
        int birthYear = NumberUtils.parseInt(birthYearStr, 0);
        int currentYear = NumberUtils.parseInt(currentYearStr, 0);
        int yearDiff = 0;
        // The difference is produced only when both years parsed to non-zero values and the birth
        // year is not later. Every other case returns 0.
        if (birthYear != 0 && currentYear != 0 && currentYear >= birthYear) {
            yearDiff = currentYear - birthYear;
        }
        return yearDiff;
    }

    /**
     * 提供播放时间的格式化函数，自动根据时间选择{@link #formatClockHm}和{@link #formatMinutesSecondsLong}
     * @param second 秒数
     */
    public static String formatDurationAuto(long second) {
        // Over an hour, the text switches to "HH:mm" and seconds are dropped, so 4000 gives
        // "01:06". Otherwise it is "mm:ss", so 125 gives "02:05".
        String time = second > 3600 ? formatClockHm(second) : formatMinutesSecondsLong(second);
        return time;
    }

    /**
     * Parses with a caller-supplied pattern in the device zone. A ParseException gives 0 instead
     * of propagating.
     */
    public static long parseLocalDateToMillis(final String timeString, final String dateFormat) {
        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        try {
            final Date recordDateTime = sdf.parse((timeString));
            return recordDateTime.getTime();
        } catch (final ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Both values are in milliseconds. The test is strict, so a gap of exactly 180000 ms, three
     * minutes, returns false.
     */
    public static boolean isOverThreeMinutes(long oldTime, long newTime) {
        return newTime - oldTime > MILLIS_PER_MINUTE * 3;
    }
}
