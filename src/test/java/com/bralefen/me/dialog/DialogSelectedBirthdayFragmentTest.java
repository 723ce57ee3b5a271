/*
 * Shows DialogSelectedBirthdayFragment in a bare FragmentActivity. Pending transactions run and
 * the looper idles before its wheels are reached through getDialog. The test moves the year and
 * day wheels and reads back the date from getBirthday each time. That is how it checks the day is
 * kept inside the chosen month across leap and common years.
 */
package com.bralefen.me.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The birthday wheels start on the given date and keep the day inside the chosen month. */
@RunWith(RobolectricTestRunner.class)
public class DialogSelectedBirthdayFragmentTest {

    @Test
    public void leapDayMovesToTheLastDayOfFebruaryInACommonYear() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogSelectedBirthdayFragment fragment = DialogSelectedBirthdayFragment.newInstance("birthday", "2000-02-29");
        fragment.show(activity.getSupportFragmentManager(), "birthday");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2000-02-29", fragment.getBirthday());

        WheelView years = fragment.getDialog().findViewById(R.id.id_year);
        // The year index is the current year minus the target year, so the wheel counts back from
        // the current year. 1900 is divisible by 100 but not by 400, so it is not a leap year and
        // 29 February becomes 28.
        years.setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) - 1900);
        assertEquals("1900-02-28", fragment.getBirthday());

        // 1996 is a leap year, but the day was already moved to 28, so the day wheel is set again:
        // index 28 is the 29th, since the index starts at 0.
        years.setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) - 1996);
        WheelView days = fragment.getDialog().findViewById(R.id.id_day);
        days.setCurrentItem(28);
        assertEquals("1996-02-29", fragment.getBirthday());
    }
}
