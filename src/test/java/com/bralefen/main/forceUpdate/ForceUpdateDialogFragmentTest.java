/*
 * Shows ForceUpdateDialogFragment in a bare FragmentActivity with an UpgradeInfo whose forced flag
 * is "Y". The close button must be GONE, the message must hold a line break after its comma, and a
 * back key press sent to the dialog must leave it showing.
 */
package com.bralefen.main.forceUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.upgrade.UpgradeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen update notice that fetchUpgradeInfo shows. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateDialogFragmentTest {

    @Test
    public void forcedNoticeHasNoWayOutAndBreaksItsDefaultMessage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpgradeInfo info = new UpgradeInfo();
        info.forced = "Y";
        info.title = "2.0";
        ForceUpdateDialogFragment fragment = ForceUpdateDialogFragment.newInstance();
        fragment.setUpgradeInfo(info);
        // show() only queues a fragment transaction; the idle on the next line runs it, so
        // getView() below is not null.
        fragment.show(activity.getSupportFragmentManager(), "force_update_dialog");
        shadowOf(Looper.getMainLooper()).idle();

        View view = fragment.getView();
        assertEquals(View.GONE, view.findViewById(R.id.close_btn).getVisibility());
        String message = ((TextView) view.findViewById(R.id.message_tv)).getText().toString();
        assertTrue(message, message.contains("暂停服务，\n点击"));

        // A back press is a down and then an up event, and both are sent because the dialog's key
        // handling may act on either one.
        fragment.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        fragment.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog still showing after the back press is the notice having no way out.
        assertTrue(fragment.getDialog().isShowing());
    }
}
