/*
 * Checks TimeUtils' relative, smart and today-or-tomorrow formats under Robolectric. AppEnvLite is
 * given the application so that the strings come from resources. Relative times are measured
 * against the fixed NOW rather than the clock.
 */
package com.bralefen.utils;

import static org.junit.Assert.assertEquals;

import com.bralefen.env.AppEnvLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Relative time through the strings that aapt compiled under com.bralefen.utils.R's fixed ids. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    private static final long NOW = 1_700_000_000_000L;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
    }

    private static String ago(long seconds) {
        // The past time is passed in seconds and now in milliseconds. For example, ago(300) passes
        // NOW/1000 - 300, which is five minutes before NOW.
        return TimeUtils.formatRelativeTimeDesc(NOW / 1000 - seconds, NOW);
    }

    @Test
    public void relativeTimeReadsEachBandFromResources() {
        // 59 seconds is still under a minute.
        assertEquals("just now", ago(59));
        assertEquals("5 minutes ago", ago(5 * 60));
        assertEquals("3 hours ago", ago(3 * 3600));
        assertEquals("2 days ago", ago(2 * 86400));
        assertEquals("4 months ago", ago(4 * TimeUtils.SECONDS_PER_MONTH));
        assertEquals("2 years ago", ago(24 * TimeUtils.SECONDS_PER_MONTH));
    }

    @Test
    public void smartTimeKeepsMonthDayFormWithinTheYear() {
        long hundredDaysAgo = System.currentTimeMillis() - 100L * 86400000L;
        // formatSmartTime takes only the time, so the expected text is built from the same moment
        // with the default zone and the MM-dd HH:mm pattern.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(hundredDaysAgo)),
                TimeUtils.formatSmartTime(hundredDaysAgo));
    }

    @Test
    public void todayAndTomorrowFollowTheDeviceZone() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            // The first two terms round 1.7e12 ms down to a UTC midnight. Adding 12 hours gives
            // 12:00 UTC, which is 20:00 in GMT+8.
            long serverNow = 1_700_000_000_000L - 1_700_000_000_000L % 86400000L + 12 * 3600000L; // 20:00 in GMT+8
            // Adding 11 hours reaches 07:00 on the next local day, and adding 3 hours reaches
            // 23:00 on the same day.
            assertEquals("Tomorrow 07:00", TimeUtils.formatTomorrowOrNow(serverNow + 11 * 3600000L, serverNow));
            assertEquals("Today 23:00", TimeUtils.formatTomorrowOrNow(serverNow + 3 * 3600000L, serverNow));
        } finally {
            // Restores the default zone so that later tests keep theirs.
            TimeZone.setDefault(saved);
        }
    }
}
