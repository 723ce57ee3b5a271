/*
 * Checks that StudentSettingActivity's toggle asks for confirmation before changing the stored
 * student option. Starting from off, Cancel leaves the option off and the screen open. A second
 * click followed by OK turns the option on, sets RESULT_OK and finishes the activity.
 */
package com.bralefen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Student mode is turned on only after the confirmation; cancelling leaves it off. */
@RunWith(RobolectricTestRunner.class)
public class StudentSettingActivityTest {

    @Test
    public void turningOnWaitsForTheConfirmation() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        // Sets a known starting value, since the option is read back through UserUtils rather than
        // from the screen.
        UserUtils.setStudentOption(false);
        Activity activity = Robolectric.buildActivity(StudentSettingActivity.class).setup().get();

        activity.findViewById(R.id.toggle_student).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dlg_cancle).performClick();
        assertFalse(UserUtils.getStudentOption());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.toggle_student).performClick();
        // getLatestDialog now returns the dialog opened by the second click, not the cancelled
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        assertTrue(UserUtils.getStudentOption());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
